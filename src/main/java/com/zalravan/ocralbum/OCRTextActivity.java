/*
 * Reads the whole file named by TXTDATAPATH into memory in one go, decodes it as UTF-8 and shows
 * it, or shows the dataerror text if reading fails.
 */
package com.zalravan.ocralbum;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalravan.scanocr.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Shows the text of the TXT file named by the extra "TXTDATAPATH". */
public class OCRTextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ocrtext);
        MyApplication.activityList.add(this);
        TextView ocrtext_textview = (TextView) findViewById(R.id.ocrtext_textview);
        File txt = new File(getIntent().getStringExtra("TXTDATAPATH"));
        try (DataInputStream in = new DataInputStream(new FileInputStream(txt))) {
            // The buffer is sized from the file length cast to int; readFully then throws
            // EOFException, an IOException, if the file shrank in between.
            byte[] bytes = new byte[(int) txt.length()];
            in.readFully(bytes);
            ocrtext_textview.setText(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            ocrtext_textview.setText(R.string.dataerror);
        }
    }
}
