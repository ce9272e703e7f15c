/*
 * Runs Tesseract on a background thread with the engine it is given and writes the text through
 * OCRTools.writeSDFile. It then reports back on the UI thread through the handler.
 */
package com.zalravan.ocralbum;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recognizes the text of a photo and saves it as SimpleOCR/yyyyMMddHHmmss.txt: message 100 with the
 * file's path, 102 on failure.
 */
public class OcrRecognizeAsyncTask extends AsyncTask<Void, Void, String> {

    private Handler handler;
    private TessBaseAPI baseApi;
    private String imagefilepath;

    public OcrRecognizeAsyncTask(Handler handler, Activity activity, TessBaseAPI baseApi, String imagefilepath,
                                 SharedPreferences preferences) {
        this.handler = handler;
        this.baseApi = baseApi;
        this.imagefilepath = imagefilepath;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The engine must already be initialized with a language; setImage and getUTF8Text run
        // here, off the UI thread.
        baseApi.setImage(new File(imagefilepath));
        String text = baseApi.getUTF8Text();
        if (text == null) {
            return null;
        }
        // The file is named by the local time to the second: 14 digits followed by .txt.
        String txtpath = Environment.getExternalStorageDirectory() + "/SimpleOCR/"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".txt";
        OCRTools.writeSDFile(text, txtpath);
        return txtpath;
    }

    @Override
    protected void onPostExecute(String txtpath) {
        Message message = new Message();
        // Checking that the file exists turns a write that produced no file into message 102 as
        // well.
        if (txtpath != null && new File(txtpath).exists()) {
            message.what = 100;
            message.obj = txtpath;
        } else {
            message.what = 102;
        }
        handler.sendMessage(message);
    }
}
