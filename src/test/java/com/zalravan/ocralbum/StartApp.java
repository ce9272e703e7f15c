/*
 * Opens the app rather than checking it, and has no assertion. It sets a real host folder as
 * external storage, taken from the ocralbum.storage system property or by default target/sdcard
 * and made absolute. It grants the storage permissions and launches the activity that the manifest
 * names as launcher. It then walks the window's views and prints every TextView's text, so the
 * first screen can be read in a console.
 */
package com.zalravan.ocralbum;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The start (README): Robolectric launches the manifest's launcher activity with the folder
 * -Docralbum.storage (default target/sdcard) as external storage, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("ocralbum.storage", "target/sdcard")).getAbsoluteFile();
        // SimpleOCR is created under the folder so the main list has a directory to read; text
        // files already there show up as rows.
        new File(storage, "SimpleOCR").mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher is looked up from the manifest instead of being named in code, so this
        // starts whatever entry point the manifest declares.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(activity.getClass().getSimpleName() + " on " + storage);
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Walks the views depth-first. A ListView is populated before its children are read, because
     * its rows exist only after that. Each nested ListView indents its rows two more spaces, while
     * other groups keep the indent. Buttons and edit fields are TextViews, so their text is
     * printed as well.
     */
    private static void print(View view, String indent) {
        if (view instanceof ListView) {
            shadowOf((ListView) view).populateItems();
        }
        if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "  " : indent);
            }
        }
    }
}
