/*
 * Runs Recognize_Image_Activity with the real OCR engine. The host's English pack is copied into
 * the app's tessdata, the current language is written to SimpleScannerPro preferences, and a
 * two-line PNG from the test resources is opened by file URI or by content URI. The recognize
 * helper waits for the app's engine init flag, clicks the button, and reads the TXT file that the
 * started OCRTextActivity intent names. Other tests cover rotating a sideways photo, read errors,
 * a missing language or pack, and the keys that do or do not leave the screen.
 */
package com.zalravan.ocralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalravan.scanocr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecognizeImageActivityTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = Device.ready();
    }

    /**
     * Both the name key and the code key are written.
     */
    private void useLanguage(String name, String code) {
        app.getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE).edit()
                .putString("OCR_CURRENT_LANGUAGE", name).putString("OCR_CURRENT_LANGUAGE_CODE", code).commit();
    }

    /**
     * Each call reads the resource again and returns fresh bytes; the leading slash resolves it
     * from the root of the test resources.
     */
    private static byte[] photo() throws Exception {
        try (InputStream is = RecognizeImageActivityTest.class.getResourceAsStream("/two_lines.png")) {
            return is.readAllBytes();
        }
    }

    /**
     * The intrinsic width of the displayed drawable tells which way the shown picture is turned:
     * 420 for the upright photo, 110 for the sideways one.
     */
    private static int shownWidth(Recognize_Image_Activity activity) {
        return ((ImageView) activity.findViewById(R.id.imageview1)).getDrawable().getIntrinsicWidth();
    }

    /** Clicks recognize once the engine is ready; returns the text of the TXT file that OCRTextActivity is opened on. */
    private String recognize(Recognize_Image_Activity activity) throws Exception {
        // Polls the app's init flag while the main looper runs, and clicks only once it reports
        // true.
        Device.waitFor(app::getOcrInit_result);
        activity.findViewById(R.id.recognizetext_button).performClick();
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OCRTextActivity.class.getName(), next.getComponent().getClassName());
        File txt = new File(next.getStringExtra("TXTDATAPATH"));
        // The result must be saved directly under SimpleOCR, the folder that MainActivity lists.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SimpleOCR"), txt.getParentFile());
        return new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void recognizesThePhotoAndSavesTheText() throws Exception {
        Device.installEnglishPack(app);
        useLanguage("English", "eng");
        File file = new File(Environment.getExternalStorageDirectory(), "two_lines.png");
        Files.write(file.toPath(), photo());

        Recognize_Image_Activity activity = Robolectric.buildActivity(Recognize_Image_Activity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        // A photo given as a file URI is already shown by the time setup returns, at its upright
        // width of 420.
        assertEquals(420, shownWidth(activity));

        assertEquals("Hello OCR Album\nSecond line of text", recognize(activity));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The saved result must appear as the only row of a freshly built MainActivity.
        assertEquals(1, ((android.widget.ListView) main.findViewById(R.id.main_txtlist)).getAdapter().getCount());
    }

    @Test
    public void rotateTurnsTheContentPhotoAndRecognitionReadsTheTurnedOne() throws Exception {
        Device.installEnglishPack(app);
        useLanguage("English", "eng");
        Bitmap upright = BitmapFactory.decodeByteArray(photo(), 0, photo().length);
        Matrix matrix = new Matrix();
        // Turning the photo by 270 degrees makes it 110 wide and 420 tall, so the screen starts
        // with a sideways picture.
        matrix.postRotate(270f);
        ByteArrayOutputStream sideways = new ByteArrayOutputStream();
        Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), matrix, true)
                .compress(Bitmap.CompressFormat.PNG, 100, sideways);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(sideways.toByteArray()));

        Recognize_Image_Activity activity = Robolectric.buildActivity(Recognize_Image_Activity.class,
                new Intent().setData(uri)).setup().get();
        // A content URI photo is loaded in the background, so the test waits until a drawable is
        // set.
        Device.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageview1)).getDrawable() != null);
        assertEquals(110, shownWidth(activity));

        // The rotate click must write the turned photo to SimpleOCR/temporary/temp.jpg. Going from
        // 110 x 420 back to 420 x 110 shows a quarter turn, and the screen must then show the 420
        // width.
        activity.findViewById(R.id.edit_photo_rotate).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), "SimpleOCR/temporary/temp.jpg");
        // The progress bar hides once the rotation is done, and the turned file is read only after
        // that.
        Device.waitFor(() -> activity.findViewById(R.id.edit_photo_pb).getVisibility() != android.view.View.VISIBLE);
        Bitmap turned = BitmapFactory.decodeFile(temp.getPath());
        assertEquals(420, turned.getWidth());
        assertEquals(110, turned.getHeight());
        assertEquals(420, shownWidth(activity));

        // The recognized text equals the upright result, so recognition reads the turned photo
        // rather than the sideways original.
        assertEquals("Hello OCR Album\nSecond line of text", recognize(activity));
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "two_lines.png");
        Files.write(file.toPath(), photo());
        Intent intent = new Intent().setData(Uri.fromFile(file));

        // a photo that can't be read
        Robolectric.buildActivity(Recognize_Image_Activity.class,
                new Intent().setData(Uri.parse("content://media/external/images/media/404"))).setup();
        // No stream is registered for media/404, so reading the photo fails and the dataerror
        // toast must appear.
        Device.waitFor(() -> app.getString(R.string.dataerror).equals(ShadowToast.getTextOfLatestToast()));

        // a photo whose copy breaks off: the error, and no photo shown
        ShadowToast.reset();
        // The first stream yields the whole PNG, and then the next read throws. Even a copy that
        // got every byte must still end in the error and show no picture.
        Uri broken = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStream(broken, new SequenceInputStream(
                new ByteArrayInputStream(photo()), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection lost");
                    }
                }));
        Recognize_Image_Activity copied = Robolectric.buildActivity(Recognize_Image_Activity.class,
                new Intent().setData(broken)).setup().get();
        Device.waitFor(() -> app.getString(R.string.dataerror).equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and idle give any late background step time to post a picture, so the null
        // below is not just a load that had not finished yet.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) copied.findViewById(R.id.imageview1)).getDrawable());

        // no current language: the tips dialog leads to the language packs
        Recognize_Image_Activity activity = Robolectric.buildActivity(Recognize_Image_Activity.class, intent).setup().get();
        // With no current language set, recognize opens the tips dialog, and its positive button
        // must start the language pack screen.
        activity.findViewById(R.id.recognizetext_button).performClick();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tips);
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OCRLanguageDowloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a current language whose pack is gone
        useLanguage("English", "eng");
        // English is set as current, but no pack was installed in this test, so the pack-missing
        // toast must appear without any click.
        Robolectric.buildActivity(Recognize_Image_Activity.class, intent).setup();
        Device.waitFor(() -> app.getString(R.string.languagepacknotexist).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backKeyReturnsToMainActivity() throws Exception {
        // The activity is built with no intent data at all.
        Recognize_Image_Activity activity = Robolectric.buildActivity(Recognize_Image_Activity.class).setup().get();
        // Volume-up must neither start an activity nor finish this one; back must do both, going
        // to MainActivity.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
