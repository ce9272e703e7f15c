/*
 * Shared base for the app's screens: it asks for read and write access to external storage and,
 * once every requested permission comes back granted, records that in isPermissionGranted and
 * creates the SimpleOCR/temporary folder.
 */
package com.zalravan.ocralbum;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class BaseActivity extends Activity {

    protected boolean isPermissionGranted = false;

    protected void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, counts as not granted, and a single
        // denial among the results also clears the flag.
        isPermissionGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false;
            }
        }
        if (isPermissionGranted) {
            new File(Environment.getExternalStorageDirectory() + "/SimpleOCR/temporary").mkdirs();
        }
    }
}
