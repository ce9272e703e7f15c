/*
 * Checks two helper classes under Robolectric. SDCardScanner must report the external storage path
 * and its free space only while storage is mounted. OCRTools.writeSDFile must leave a file that
 * holds only the newest text written to it.
 */
package com.zalravan.ocralbum;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void storagePathsAndFreeSpaceOnlyWhileMounted() {
        File storage = Environment.getExternalStorageDirectory();
        // The stats give 1000 total, 300 free and 200 available blocks. The assertion below
        // expects 200 times the shadow block size, so it is the available count, not the free
        // count, that must be reported.
        ShadowStatFs.registerStats(storage, 1000, 300, 200);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Collections.singletonList(storage.getAbsolutePath()),
                SDCardScanner.getExtSDCardPaths(RuntimeEnvironment.getApplication()));
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, SDCardScanner.getAvailableExternalMemorySize());

        // The same stats stay registered here, so the 0 below can only come from the unmounted
        // state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(Collections.emptyList(), SDCardScanner.getExtSDCardPaths(RuntimeEnvironment.getApplication()));
        assertEquals(0L, SDCardScanner.getAvailableExternalMemorySize());
    }

    @Test
    public void writeSDFileReplacesAnEarlierText() throws Exception {
        File txt = File.createTempFile("result", ".txt");
        // The earlier text is longer than the new one, so a write that did not truncate the file
        // would leave the earlier tail behind and fail the equality.
        Files.write(txt.toPath(), "an earlier and longer text".getBytes());
        OCRTools.writeSDFile("Hello OCR Album", txt.getPath());
        String written = new String(Files.readAllBytes(txt.toPath()));
        assertEquals("Hello OCR Album", written);

        OCRTools.writeSDFile("OK", txt.getPath());
        written = new String(Files.readAllBytes(txt.toPath()));
        // The file is deleted before the assertion, so a failure still removes the temp file.
        txt.delete();
        assertEquals("OK", written);
    }
}
