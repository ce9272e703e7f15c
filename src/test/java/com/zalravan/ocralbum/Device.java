package com.zalravan.ocralbum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** The host's device state that the tests set: storage, permissions, background work. */
final class Device {

    static final File DEBIAN_ENG = new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata");

    static MyApplication ready() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Puts Debian's English pack where the app keeps its packs. */
    static void installEnglishPack(MyApplication app) throws Exception {
        File tessdata = new File(app.getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata");
        tessdata.mkdirs();
        Files.copy(DEBIAN_ENG.toPath(), new File(tessdata, "eng.traineddata").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
