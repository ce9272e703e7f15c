/*
 * Static helpers that report whether external storage is mounted and decode an image file into a
 * Bitmap.
 */
package com.zalravan.ocralbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class Utils {

    public static boolean isExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Bitmap getSDCardImg(String imagePath) {
        // Returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(imagePath);
    }
}
