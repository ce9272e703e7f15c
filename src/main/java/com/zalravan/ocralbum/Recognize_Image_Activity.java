/*
 * Shows one photo from the launching intent in a zoomable view, lets the user turn it in 90-degree
 * steps, and starts text recognition on its file. When recognition succeeds, it opens
 * OCRTextActivity with the path of the text file. Slow work runs on plain threads: copying a
 * content stream to a file, rotating, and re-saving. These threads report back only through the
 * handler's integer message codes. The handler is also passed to OCRTools and
 * OcrRecognizeAsyncTask, and it turns their progress, result and failure codes into dialog updates
 * and navigation. imagefilepath and saveBitmap are the shared state, and the file imagefilepath
 * names when recognition starts is the one that gets read.
 */
package com.zalravan.ocralbum;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zalravan.scanocr.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Recognize_Image_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this. It is set in onCreate before initView, so the click listeners
     * registered there are never null.
     */
    private Recognize_Image_Activity mActivity;
    private ImageView edit_photo_back, edit_photo_rotate;

    private ImageViewTouch imageview1;
    private RadioButton recognizetext_button;
    /**
     * File that recognition reads. It starts as the picked or copied image and becomes the
     * rewritten temp.jpg after any successful rotation.
     */
    private String imagefilepath;
    private ProgressBar edit_photo_pb;
    /**
     * Running rotation total in degrees, kept between 0 and 270. Each tap adds 90 and wraps, so
     * 270 becomes 0.
     */
    private float degree = 0;// 顺时间旋转角度
    /**
     * Bitmap currently shown. Each rotation replaces it, and onDestroy recycles it.
     */
    private Bitmap saveBitmap;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Intent intent;
    private OCRTools ocrTools;
    private MyApplication mapp;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_photo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MyApplication.activityList.add(Recognize_Image_Activity.this);
        mActivity=Recognize_Image_Activity.this;

        mapp = MyApplication.getApplication(mActivity);

        // Private preferences shared with the OCR helpers. They hold the current language name and
        // code read in onResume.
        preferences = getSharedPreferences("SimpleScannerPro", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        initView();

        // From Android 6 on, the photo loads only if isPermissionGranted is true at the check
        // below. This branch sets it when both storage permissions are already held, and otherwise
        // asks for them. Older versions always load the photo directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted=true;
            } else {
                requestPermission();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionGranted){
                loadIntentPhoto();
            }
        } else {
            loadIntentPhoto();
        }
    }

    private void initView() {
        edit_photo_back = (ImageView) findViewById(R.id.edit_photo_back);
        edit_photo_rotate = (ImageView) findViewById(R.id.edit_photo_rotate);
        edit_photo_pb = (ProgressBar) findViewById(R.id.edit_photo_pb);
        edit_photo_pb.setVisibility(View.GONE);
        recognizetext_button = (RadioButton) findViewById(R.id.recognizetext_button);
        imageview1 = (ImageViewTouch) findViewById(R.id.imageview1);
        // FIT_TO_SCREEN scales the whole image into the view whatever its pixel size.
        imageview1.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageview1.setBackgroundResource(R.drawable.white);
        edit_photo_back.setOnClickListener(mActivity);
        edit_photo_rotate.setOnClickListener(mActivity);
        recognizetext_button.setOnClickListener(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_photo_back:
                finish();
                break;
            case R.id.edit_photo_rotate:
                // The bar stays visible until message 77 arrives from the worker, which sends it
                // on success and on failure.
                edit_photo_pb.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            degree = degree + 90f;
                            degree %= 360;
                            Matrix matrix = new Matrix();
                            // Always turns the current bitmap by a fixed 90 degrees clockwise
                            // rather than by degree, because saveBitmap already carries the
                            // earlier turns. Four taps return the original orientation.
                            matrix.postRotate(90f);
                            // Builds a new rotated bitmap with filtering. A W×H image comes back
                            // H×W, so 800×600 becomes 600×800.
                            saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0,
                                    saveBitmap.getWidth(), saveBitmap.getHeight(),
                                    matrix, true);
                            // Writes the rotated image to disk and repoints imagefilepath, because
                            // recognition reads the file, not the view.
                            save(saveBitmap);

                            // 76 makes the view show the new bitmap on the main thread. It is sent
                            // before 77, so the image changes before the spinner hides.
                            Message msg = new Message();
                            msg.what = 76;
                            handler.sendMessage(msg);

                            Message msg1 = new Message();
                            msg1.what = 77;
                            handler.sendMessage(msg1);
                        } catch (Exception e) {
                            e.printStackTrace();

                            Message msg = new Message();
                            msg.what = 77;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
                break;
            case R.id.recognizetext_button:
                // Stores the view's current pixel size as floats. commit writes synchronously, so
                // the values exist before recognition starts.
                editor.putFloat("photoswidth", imageview1.getWidth());
                editor.putFloat("photosheight", imageview1.getHeight());
                editor.commit();
                OCRRecognizeText();
                break;
            default:
                break;
        }
    }


    @SuppressLint("SimpleDateFormat")
    public void save(Bitmap bitmap) {

        // Without a card, only a toast is shown and imagefilepath keeps its earlier value.
        if (Utils.isExistSDCard()) {
            String savepath = Environment.getExternalStorageDirectory() + "/SimpleOCR/temporary";

            // The name is fixed, so each rotation overwrites the previous temporary image.
            imagefilepath = savepath + "/temp.jpg";
            File file = new File(imagefilepath);
            if (file.exists()) {
                file.delete();
            }
            try {

                OutputStream outputStream = new BufferedOutputStream(
                        new FileOutputStream(file));
                // Output is always JPEG at quality 100, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null and isRecycled guards let this run even when no bitmap was ever loaded.
        if (saveBitmap != null && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
        }
        saveBitmap = null;
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there and may touch
     * views. This class itself sends codes 76, 77, 78 and 102.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint({"DefaultLocale", "InflateParams", "InlinedApi", "NewApi"})
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 76:
                    imageview1.setImageBitmap(saveBitmap);
                    break;
                case 77:
                    edit_photo_pb.setVisibility(View.GONE);
                    break;
                case 78:
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    // 101 carries an Integer progress value in msg.obj. The message text repeats
                    // the current language name.
                    showProgressDialog("", mActivity.getResources().getString(R.string.processin) + " " + preferences.getString("OCR_CURRENT_LANGUAGE", "") + "...", (Integer) msg.obj);
                    break;
                case 100:
                    hideProgressDialog();
                    // 100 carries the recognized text file's path in msg.obj. This screen
                    // finishes, so leaving the text screen does not come back here.
                    Intent intent = new Intent(mActivity, OCRTextActivity.class);
                    intent.putExtra("TXTDATAPATH", (String) msg.obj);
                    startActivity(intent);
                    finish();
                    break;
                case 102:
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.processin) + " " + getResources().getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    // 103 clears ocrTools, so the next recognize tap shows the language download
                    // tips instead.
                    ocrTools = null;
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.languagepacknotexist), Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both name and code must be non-empty: a stored name with an empty code still leaves
        // ocrTools null. The check reruns on every resume, so a language chosen on the download
        // screen is picked up on return.
        if (!"".equals(preferences.getString("OCR_CURRENT_LANGUAGE", "")) && !"".equals(preferences.getString("OCR_CURRENT_LANGUAGE_CODE", ""))) {
            ocrTools = new OCRTools(mActivity, mapp, preferences.getString("OCR_CURRENT_LANGUAGE_CODE", ""), preferences.getString("OCR_CURRENT_LANGUAGE", ""), handler);
            ocrTools.initOCR();
        } else {
            ocrTools = null;
        }
    }

    /**
     * A URI that resolves to a filesystem path is decoded directly on the main thread. One that
     * does not resolve, such as a content URI with no DATA column, has its stream copied on a
     * worker thread into a timestamped file, which is then decoded.
     */
    private void loadIntentPhoto() {
        intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                // A resolved path whose file does not exist leaves the view empty without any
                // message.
                if (getRealFilePath(mActivity, uri) != null) {
                    if (new File(getRealFilePath(mActivity, intent.getData())).exists()) {
                        imagefilepath = getRealFilePath(mActivity, intent.getData());
                        saveBitmap = Utils.getSDCardImg(imagefilepath);
                        imageview1.setImageBitmap(saveBitmap);
                    }
                } else {
                    edit_photo_pb.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OutputStream output = null;
                            File img = null;
                            try {
                                InputStream is = mActivity.getContentResolver().openInputStream(intent.getData());
                                Timestamp ts = new Timestamp(System.currentTimeMillis());
                                // The pattern yields 14 digits with one-second resolution, so two
                                // copies in the same second write the same file.
                                String tsStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(ts);
                                img = new File(Environment.getExternalStorageDirectory() + "/SimpleOCR/temporary/" + tsStr + ".jpg");
                                output = new FileOutputStream(img);
                                // Copies in 1 MiB chunks until read returns -1 at end of stream.
                                byte[] buffer = new byte[1024 * 1024];
                                int length;
                                while ((length = is.read(buffer)) != -1) {
                                    output.write(buffer, 0, length);
                                }
                                output.flush();
                                output.close();
                            } catch (Exception e) {
                                img = null;
                                Message msg2 = new Message();
                                msg2.what = 77;
                                handler.sendMessage(msg2);

                                Message msg3 = new Message();
                                msg3.what = 78;
                                handler.sendMessage(msg3);

                                e.printStackTrace();
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            }
                            // On success the bitmap is decoded on this thread. Then 76 and 77 tell
                            // the handler to show it and hide the spinner.
                            if (img != null) {

                                imagefilepath = img.getPath();
                                saveBitmap = Utils.getSDCardImg(imagefilepath);

                                Message msg = new Message();
                                msg.what = 76;
                                handler.sendMessage(msg);

                                Message msg1 = new Message();
                                msg1.what = 77;
                                handler.sendMessage(msg1);
                            } else {
                                Message msg = new Message();
                                msg.what = 78;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // Closed only when the query returned a cursor.
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private void OCRRecognizeText() {

        // Checks run in order: a language must be loaded, engine init must have succeeded, and an
        // engine object must exist. If the engine object is null, nothing happens at all: no
        // dialog and no message.
        if (ocrTools == null) {
            showTips();
        } else if (mapp.getOcrInit_result()) {
            if (mapp.getTessBaseAPI() != null) {
                // The dialog opens before the task. When there is no image path, message 102
                // dismisses it again with an error toast.
                showProgressDialog("", mActivity.getResources().getString(R.string.processin) + " " + preferences.getString("OCR_CURRENT_LANGUAGE", "") + "...", 0);
                if (imagefilepath != null) {
                    new OcrRecognizeAsyncTask(handler, mActivity, mapp.getTessBaseAPI(), imagefilepath, preferences).execute();
                } else {
                    Message msg = new Message();
                    msg.what = 102;
                    handler.sendMessage(msg);
                }
            }
        } else {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.initocrenginemode), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String title, String message, int progress) {
        // The first call creates and shows the dialog without applying progress. Later calls
        // update title, text, max 100 and progress only while it is showing. The dialog is not
        // cancelable, so Back cannot close it during recognition.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress);
        }
        // Skipped while the activity is finishing, so no window is shown for a closing activity.
        if (!mActivity.isFinishing())
            progressDialog.show();
    }

    public void hideProgressDialog() {
        // Dismisses only while this activity is still running and the dialog is actually on
        // screen.
        if (!mActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showTips() {
        // Offers to open the language download screen. Both buttons close the dialog first.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.tips))
                .setMessage(mActivity.getResources().getString(R.string.tips_ocrlanguage))
                .setPositiveButton(mActivity.getResources().getString(R.string.gotodownload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(mActivity, OCRLanguageDowloadActivity.class);
                        mActivity.startActivity(intent);
                    }
                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        if (!mActivity.isFinishing())
            alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity and finishes this screen. The event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
