package com.zalravan.ocralbum;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalravan.scanocr.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Shows the text of the TXT file named by the extra "TXTDATAPATH". */
public class OCRTextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ocrtext);
        MyApplication.activityList.add(this);
        TextView ocrtext_textview = (TextView) findViewById(R.id.ocrtext_textview);
        try {
            ocrtext_textview.setText(new String(Files.readAllBytes(Paths.get(getIntent().getStringExtra("TXTDATAPATH"))),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            ocrtext_textview.setText(R.string.dataerror);
        }
    }
}
