/*
 * Lists every .txt file found directly in a SimpleOCR folder on each storage path SDCardScanner
 * reports, and rebuilds that list on each resume. Tapping a row opens its text in OCRTextActivity.
 * The pick button sends a chosen image's URI to Recognize_Image_Activity, and the languages button
 * opens the download screen. Storage permission is requested at start if reading is not yet
 * allowed.
 */
package com.zalravan.ocralbum;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalravan.scanocr.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/** The start: the saved results (TXT files under SimpleOCR), newest first, and the way to the other screens. */
public class MainActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to tell the image picker's answer apart.
     */
    private static final int PICK_PHOTO = 1;

    private ListView main_txtlist;
    /**
     * Kept in the same order as the adapter, so a row's position indexes straight into it.
     */
    private ArrayList<TXTDao> txtList = new ArrayList<TXTDao>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        MyApplication.activityList.add(this);
        main_txtlist = (ListView) findViewById(R.id.main_txtlist);
        main_txtlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, OCRTextActivity.class);
                intent.putExtra("TXTDATAPATH", txtList.get(position).getTxtpath());
                startActivity(intent);
            }
        });
        findViewById(R.id.main_pickphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
            }
        });
        findViewById(R.id.main_languages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, OCRLanguageDowloadActivity.class));
            }
        });
        // Only reading is checked, but requestPermission asks for read and write together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission();
        }
    }

    /**
     * Rebuilt on every resume so that a file saved on another screen shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<File> txtFiles = new ArrayList<File>();
        for (String path : SDCardScanner.getExtSDCardPaths(this)) {
            File[] files = new File(path, "SimpleOCR").listFiles();
            // listFiles gives null when the folder is missing or unreadable, and the loop
            // condition skips such paths.
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().endsWith(".txt")) {
                    txtFiles.add(files[i]);
                }
            }
        }
        Collections.sort(txtFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // The arguments are reversed so that a larger lastModified sorts first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Cleared first, or each resume would append the same files again.
        txtList.clear();
        for (File file : txtFiles) {
            TXTDao txtDao = new TXTDao();
            txtDao.setName(file.getName());
            txtDao.setTxtpath(file.getPath());
            txtDao.setLastModificationTime(format.format(new Date(file.lastModified())));
            txtDao.setFilesize(Formatter.formatFileSize(this, file.length()));
            txtList.add(txtDao);
        }
        main_txtlist.setAdapter(new TXTBaseAdapter(this, txtList));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty picks do nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            startActivity(new Intent(this, Recognize_Image_Activity.class).setData(data.getData()));
        }
    }
}
