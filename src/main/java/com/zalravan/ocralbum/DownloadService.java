/*
 * Downloads each requested language file on its own thread, with one download per list position at
 * a time. Intents carry a LanguageDao, and the running one stays in downloads until its thread
 * ends. A stop intent only sets that object's isStop flag, which the copy loop checks between
 * buffers. Every state change goes to the preferences and, if a handler is set, to MyApplication's
 * handler through update.
 */
package com.zalravan.ocralbum;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a language's tessdata file into getExternalFilesDir(Environment.MEDIA_MOUNTED)/tessdata,
 * keeping its status (name + (position + 10000), 1 while downloading) and progress (name + position)
 * in the preferences.
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_stop = "ACTION_stop";

    /**
     * Concurrent because the main thread adds and looks up entries while download threads remove
     * them.
     */
    private final Map<Integer, LanguageDao> downloads = new ConcurrentHashMap<Integer, LanguageDao>();
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getSerializableExtra("LANGUAGEDAO") != null) {
            final LanguageDao languageDao = (LanguageDao) intent.getSerializableExtra("LANGUAGEDAO");
            // A repeated start for a position already in downloads is ignored, so two threads
            // don't write the same file.
            if (ACTION_START.equals(intent.getAction()) && !downloads.containsKey(languageDao.getPosition())) {
                languageDao.setIsStop(false);
                downloads.put(languageDao.getPosition(), languageDao);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(languageDao);
                    }
                }).start();
            } else if (ACTION_stop.equals(intent.getAction())) {
                // The flag is set on the object the download thread reads, found by position, not
                // on the object carried by this intent.
                LanguageDao running = downloads.get(languageDao.getPosition());
                if (running != null) {
                    running.setIsStop(true);
                }
            }
        }
        return START_NOT_STICKY;
    }

    private void download(LanguageDao languageDao) {
        String name = languageDao.getCountryName();
        int position = languageDao.getPosition();
        File tessdata = new File(getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata");
        tessdata.mkdirs();
        File file = new File(tessdata, languageDao.getCountryCode() + ".traineddata");
        update(name, position, 1, 0);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(languageDao.getDataURI()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when no length is sent; the length > 0 check below then skips percentage
            // updates until the end.
            long length = connection.getContentLength();
            long done = 0;
            int progress = 0;
            try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    // The stop is thrown as an IOException so it takes the same cleanup path as a
                    // network failure: the partial file is deleted and status and progress are set
                    // to 0.
                    if (languageDao.getIsStop()) {
                        throw new IOException("stopped");
                    }
                    os.write(buffer, 0, n);
                    done += n;
                    // Progress is published only when the whole percentage changes: with length
                    // 20,000,000, progress becomes 1 once done reaches 200,000.
                    if (length > 0 && (int) (done * 100 / length) != progress) {
                        progress = (int) (done * 100 / length);
                        update(name, position, 1, progress);
                    }
                }
            }
            // The key is built from the name, so Serbian Latin gives OCR_SERBIAN_LATIN; the
            // language also becomes the current OCR language.
            preferences.edit()
                    .putBoolean("OCR_" + name.toUpperCase(Locale.US).replace(" ", "_"), true)
                    .putString(OCRTools.OCR_CURRENT_LANGUAGE, name)
                    .putString(OCRTools.OCR_CURRENT_LANGUAGE_CODE, languageDao.getCountryCode())
                    .commit();
            update(name, position, 0, 100);
        } catch (IOException e) {
            Log.i("TAG", "download of " + name + " ended: " + e.getMessage());
            file.delete();
            update(name, position, 0, 0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Frees the position in every outcome, so a later start for it is accepted.
            downloads.remove(position);
        }
    }

    /**
     * For English at position 0 the keys are English10000 (status) and English0 (progress); the
     * handler gets message 1 with the position as obj.
     */
    private void update(String name, int position, int status, int progress) {
        preferences.edit().putInt(name + (position + 10000), status).putInt(name + position, progress).commit();
        Handler handler = MyApplication.getApplication(this).getDowLoadHandler();
        if (handler != null) {
            handler.obtainMessage(1, position).sendToTarget();
        }
    }
}
