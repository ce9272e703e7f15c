/*
 * Application object shared by all screens. It makes the SimpleOCR/temporary folder at start and
 * holds the OCR engine with its init result, the handler DownloadService notifies, a static list
 * of created activities, and three index-matched language tables.
 */
package com.zalravan.ocralbum;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {

    /**
     * MainActivity and OCRTextActivity add themselves here in onCreate; because the list is
     * static, it belongs to the process rather than to this object.
     */
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();

    /**
     * countriesName, countries_shorthand and languageSize have 95 entries each and match by index:
     * index 0 is English, eng, 23.5, and index 17 is Chinese(Simplified), chi_sim, 42.3. Adding a
     * language means adding to all three at the same index.
     */
    public final String[] countriesName = {
            "English", "Japanese", "Korean", "French", "Spanish", "Polish", "Portuguese", "Romanian",
            "German", "Italian", "Dutch", "Swedish", "Finnish", "Danish", "Norwegian", "Hungarian",
            "Turkish", "Chinese(Simplified)", "Chinese(Traditional)", "Russian", "Croatian", "Czech",
            "Greek", "Indonesian", "Hindi", "Lithuanian", "Thai", "Ukrainian", "Vietnamese", "Slovenian",
            "Slovak", "Serbian Latin", "Icelandic", "Bulgarian", "Estonian", "Georgian", "Latvian",
            "Malayalam", "Hebrew", "Arabic", "Catalan", "Kazakh", "Gujarati", "Welsh", "Tajik", "Kurdish",
            "Latin", "Belarusian", "Azerbaijani", "Urdu", "Syriac", "Swahili", "Albanian", "Sinhala",
            "Sanskrit", "Pushto", "Oriya", "Nepali", "Burmese", "Malay", "Maltese", "Macedonian", "Marathi",
            "Kirghiz", "Central Khmer", "Kannada", "Javanese", "Haitian Creole", "Galician", "Frankish",
            "Persian", "Basque", "Dzongkha", "Bosnian", "Tibetan", "Bengali", "Amharic", "Afrikaans",
            "Uzbek", "Uzbek Cyrilic", "Tamil", "Yiddish", "Uighur", "Tigrinya", "Tagalog", "Telugu",
            "Serbian", "Panjabi", "Lao", "Inuktitut", "Irish", "Esperanto", "Cherokee", "Assamese",
            "Santali"
    };

    /**
     * Codes in the form Tesseract uses for its data files, some with a script suffix such as
     * chi_sim or srp_latn.
     */
    public final String[] countries_shorthand = {
            "eng", "jpn", "kor", "fra", "spa", "pol", "por", "ron", "deu", "ita", "nld", "swe", "fin", "dan",
            "nor", "hun", "tur", "chi_sim", "chi_tra", "rus", "hrv", "ces", "ell", "ind", "hin", "lit",
            "tha", "ukr", "vie", "slv", "slk", "srp_latn", "isl", "bul", "est", "kat", "lav", "mal", "heb",
            "ara", "cat", "kaz", "guj", "cym", "tgk", "kur", "lat", "bel", "aze", "urd", "syr", "swa", "sqi",
            "sin", "san", "pus", "ori", "nep", "mya", "msa", "mlt", "mkd", "mar", "kir", "khm", "kan", "jav",
            "hat", "glg", "frk", "fas", "eus", "dzo", "bos", "bod", "ben", "amh", "afr", "uzb", "uzb_cyrl",
            "tam", "yid", "uig", "tir", "tgl", "tel", "srp", "pan", "lao", "iku", "gle", "epo", "chr", "asm",
            "sat"
    };

    // approximate size in MB of each language's tessdata file
    public final String[] languageSize = {
            "23.5", "35.6", "15.3", "36.5", "39.0", "15.6", "14.9", "11.2", "15.3", "25.4", "24.2", "12.2",
            "19.6", "12.6", "12.2", "13.3", "18.9", "42.3", "56.7", "37.9", "11.9", "12.5", "9.2", "9.5",
            "25.3", "13.0", "11.2", "13.1", "10.4", "8.2", "14.2", "8.4", "8.8", "9.4", "17.7", "12.0",
            "11.1", "8.2", "8.1", "1.4", "7.1", "15.3", "6.6", "5.2", "2.7", "3.7", "22.2", "12.9", "11.3",
            "12.9", "8.4", "5.6", "7.4", "7.0", "24.6", "4.3", "8.3", "9.1", "14.5", "8.3", "8.8", "3.7",
            "15.6", "22.4", "28.0", "11.0", "8.8", "3.6", "12.6", "7.1", "0.4", "7.9", "3.2", "9.4", "19.2",
            "0.8", "5.2", "9.9", "18.2", "5.5", "8.2", "5.0", "12.8", "1.8", "6.4", "8.0", "8.5", "6.2",
            "20.3", "3.3", "7.2", "13.8", "0.4", "4.8", "0.5"
    };

    /**
     * Read by DownloadService.update on its download threads; while it is null, progress goes only
     * to the preferences.
     */
    private Handler dowLoadHandler;
    /**
     * The engine and its init result live on the application so every screen reaches the same
     * instance through getApplication; until set, they stay null and false.
     */
    private TessBaseAPI tessBaseAPI;
    private boolean ocrInit_result;

    /**
     * Works from any Context of this app, since the application context is this class.
     */
    public static MyApplication getApplication(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mkdirs returns false quietly when storage is not writable yet; BaseActivity makes the
        // same folder again after permissions are granted.
        new File(Environment.getExternalStorageDirectory() + "/SimpleOCR/temporary").mkdirs();
    }

    public Handler getDowLoadHandler() {
        return dowLoadHandler;
    }

    public void setDowLoadHandler(Handler dowLoadHandler) {
        this.dowLoadHandler = dowLoadHandler;
    }

    public TessBaseAPI getTessBaseAPI() {
        return tessBaseAPI;
    }

    public void setTessBaseAPI(TessBaseAPI tessBaseAPI) {
        this.tessBaseAPI = tessBaseAPI;
    }

    public boolean getOcrInit_result() {
        return ocrInit_result;
    }

    public void setOcrInit_result(boolean ocrInit_result) {
        this.ocrInit_result = ocrInit_result;
    }
}
