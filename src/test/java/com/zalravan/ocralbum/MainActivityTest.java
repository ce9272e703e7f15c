/*
 * Drives MainActivity in Robolectric. It covers the list of saved text results under SimpleOCR on
 * external storage, the case with no saved results, and the two buttons that start the photo
 * picker and the language pack screen. Each test prepares files before building the activity, so
 * the list is read from whatever is on disk when the activity is created.
 */
package com.zalravan.ocralbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravan.scanocr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsSavedResultsNewestFirstAndOpensOne() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "SimpleOCR");
        dir.mkdirs();
        File older = new File(dir, "20260101120000.txt");
        Files.write(older.toPath(), "old text".getBytes());
        // Only the older file gets a fixed past time. The newer file keeps its write time, which
        // is later, so newest-first order must put 20260102120000.txt at row 0.
        older.setLastModified(1000000000000L);
        File newer = new File(dir, "20260102120000.txt");
        Files.write(newer.toPath(), "new text here".getBytes());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.main_txtlist);
        // populateItems lays out the rows; without it, getChildAt would find no row views.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("20260102120000.txt", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        // "new text here" is 13 bytes long, so the row must show the size as "13 B".
        assertEquals(13 + " B", ((TextView) first.findViewById(R.id.txtsize_textview)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The click passes the file path under the TXTDATAPATH extra, which is the extra that
        // OCRTextActivityTest shows OCRTextActivity reading.
        assertEquals(newer.getPath(), next.getStringExtra("TXTDATAPATH"));
    }

    @Test
    public void opensWithAnEmptyListWithoutSavedResults() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The temporary subfolder is removed first because File.delete only removes an empty
        // directory. If other files remain, both deletes just return false, and the count below
        // would not be 0.
        new File(Environment.getExternalStorageDirectory(), "SimpleOCR/temporary").delete();
        new File(Environment.getExternalStorageDirectory(), "SimpleOCR").delete();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.main_txtlist)).getAdapter().getCount());
    }

    @Test
    public void buttonsLeadToAPickedPhotoAndToTheLanguagePacks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity main = shadowOf(activity);
        activity.findViewById(R.id.main_pickphoto).performClick();
        Intent pick = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // receiveResult feeds back a content URI as if the picker had returned OK. The activity
        // must pass that same URI as the data of the intent it starts for
        // Recognize_Image_Activity.
        main.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent recognize = main.getNextStartedActivity();
        assertEquals(Recognize_Image_Activity.class.getName(), recognize.getComponent().getClassName());
        assertEquals(photo, recognize.getData());

        activity.findViewById(R.id.main_languages).performClick();
        assertEquals(OCRLanguageDowloadActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }
}
