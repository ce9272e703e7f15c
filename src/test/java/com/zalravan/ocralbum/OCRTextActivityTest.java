/*
 * Checks that OCRTextActivity shows the whole content, line break included, of the text file whose
 * path comes in the TXTDATAPATH extra.
 */
package com.zalravan.ocralbum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zalravan.scanocr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OCRTextActivityTest {

    @Test
    public void showsTheTextOfTheFileNamedByTheExtra() throws Exception {
        File txt = File.createTempFile("result", ".txt");
        Files.write(txt.toPath(), "First line\nSecond line".getBytes());

        Intent intent = new Intent().putExtra("TXTDATAPATH", txt.getPath());
        OCRTextActivity activity = Robolectric.buildActivity(OCRTextActivity.class, intent).setup().get();
        // The file is deleted right after setup, so the assertion also shows that the text was
        // read while the activity was being created.
        txt.delete();
        assertEquals("First line\nSecond line",
                ((TextView) activity.findViewById(R.id.ocrtext_textview)).getText().toString());
    }
}
