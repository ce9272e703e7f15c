/*
 * Lists OCR language data files that the user can download or delete, and shows the progress of
 * running downloads. The list comes from parallel arrays on the application object, minus a fixed
 * set of names, and is sorted by name. Tapping a row either confirms and deletes an installed
 * .traineddata file, or checks free space, current status and network before asking
 * DownloadService to start a download. A cancel icon asks the service to stop. The Handler is
 * registered on the application object in onCreate and cleared in onDestroy. Its messages carry an
 * original array index, which getSort_position maps to a sorted row before that row is redrawn
 * from the "SimpleScannerPro" preferences.
 */
package com.zalravan.ocralbum;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravan.scanocr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The deprecation warnings suppressed here come from calls such as the no-argument Handler
 * constructor, NetworkInfo and StatFs.getBlockSize.
 */
@SuppressWarnings("deprecation")
public class OCRLanguageDowloadActivity extends BaseActivity {

    /**
     * Refers to this activity, so anonymous listeners and dialog callbacks can use it as their
     * Context and call its methods.
     */
    private OCRLanguageDowloadActivity mActivity;

    /**
     * Supplies countriesName, countries_shorthand and languageSize, which are indexed alike, so
     * index i in one matches index i in the others. It also holds the download handler this screen
     * registers.
     */
    private MyApplication mapp;

    private ImageView ocrlanguagedowloadactivity_back;

    private ListView ocrlanguagedowloadactivity_listview;

    /**
     * Stays null until onCreate has filled languageList, which is why deleteLanguagedData checks
     * it before notifying.
     */
    private languageBaseAdapter adapter;

    /**
     * Holds one entry per shown language, sorted by name. Each entry keeps its array index in
     * position, so a row index and an array index usually differ and must not be mixed up.
     */
    private ArrayList<LanguageDao> languageList = new ArrayList<LanguageDao>();

    /**
     * Writes the OCR_* flags that deleteLanguagedData clears. It is created once from preferences
     * and committed after each deletion.
     */
    private SharedPreferences.Editor editor;

    /**
     * Opened in onCreate. Every status and progress read on this screen goes through it.
     */
    private SharedPreferences preferences;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds the
     * activity, the main thread, so handleMessage may touch views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is acted on. Its obj must be an Integer array index. For example, obj
            // 5 is mapped by getSort_position to whichever row has position 5, say row 2 after
            // sorting. That row's three fields are then re-read from preferences and only that row
            // is redrawn.
            if (msg.what == 1) {
                // Preference keys: name + index holds the progress, name + (index + 10000) the download status
                languageList.get(getSort_position((Integer) msg.obj)).setIsDowload(OCRTools.isDowloading(mActivity, preferences, mapp.countriesName[(Integer) msg.obj]));
                languageList.get(getSort_position((Integer) msg.obj)).setDowloadStatus(preferences.getInt(mapp.countriesName[(Integer) msg.obj] + ((Integer) msg.obj + 10000), 0));
                languageList.get(getSort_position((Integer) msg.obj)).setProgress(preferences.getInt(mapp.countriesName[(Integer) msg.obj] + (Integer) msg.obj, 0));
                // Redraws just the affected row instead of calling notifyDataSetChanged, so
                // frequent progress messages do not rebind the whole list.
                updateView(getSort_position((Integer) msg.obj));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actiivty_ocrlanguagedowload);
        // Adds this activity to the application-wide activityList held on MyApplication.
        MyApplication.activityList.add(this);
        mActivity = this;
        mapp = MyApplication.getApplication(mActivity);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // All status and progress keys read later, and the OCR_* flags written on delete, live in
        // this preferences file.
        preferences = mActivity.getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The handler is registered before the list and adapter exist. This works because messages
        // for it queue on the main thread, which is busy inside onCreate, and they run only after
        // the adapter is set below.
        mapp.setDowLoadHandler(mHandler);
        initView();
        // Must run before the adapter is attached, since getCount and getView read languageList.
        addLanguageData();
        adapter = new languageBaseAdapter();
        ocrlanguagedowloadactivity_listview.setAdapter(adapter);

        // From Android 6.0 on, storage permissions are granted at run time. isPermissionGranted
        // comes from BaseActivity and gates row taps. Below that level the flag is never set here,
        // and the tap handler skips the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            } else {
                requestPermission();
            }
        }
    }

    /**
     * Rebuilds languageList from the application arrays. The clear at the start keeps entries from
     * doubling when this runs again after a deletion.
     */
    private void addLanguageData() {
        languageList.clear();
        for (int i = 0; i < mapp.countriesName.length; i++) {
            // Any name in this list is never shown. The loop index still counts these entries, so
            // later languages keep their true array index.
            if (mapp.countriesName[i].equals("Arabic") || mapp.countriesName[i].equals("Hindi") || mapp.countriesName[i].equals("Thai") ||
                    mapp.countriesName[i].equals("Assamese") || mapp.countriesName[i].equals("Burmese") || mapp.countriesName[i].equals("Central Khmer") ||
                    mapp.countriesName[i].equals("Dzongkha") || mapp.countriesName[i].equals("Bengali") || mapp.countriesName[i].equals("Gujarati") ||
                    mapp.countriesName[i].equals("Kurdish") || mapp.countriesName[i].equals("Malayalam") || mapp.countriesName[i].equals("Pushto") ||
                    mapp.countriesName[i].equals("Oriya") || mapp.countriesName[i].equals("Nepali") || mapp.countriesName[i].equals("Marathi") ||
                    mapp.countriesName[i].equals("Kannada") || mapp.countriesName[i].equals("Persian") || mapp.countriesName[i].equals("Panjabi") ||
                    mapp.countriesName[i].equals("Lao") || mapp.countriesName[i].equals("Urdu") || mapp.countriesName[i].equals("Syriac") ||
                    mapp.countriesName[i].equals("Sinhala") || mapp.countriesName[i].equals("Sanskrit") || mapp.countriesName[i].equals("Tibetan") ||
                    mapp.countriesName[i].equals("Tamil") || mapp.countriesName[i].equals("Uighur") ||
                    mapp.countriesName[i].equals("Telugu") || mapp.countriesName[i].equals("Santali")) {
                continue;
            } else {
                // The entry is built from array slot i: name, code, download address, saved state,
                // size and the index itself.
                LanguageDao languageDao = new LanguageDao();
                languageDao.setCountryName(mapp.countriesName[i]);
                languageDao.setCountryCode(mapp.countries_shorthand[i]);
                // Only the code "sat" takes a different base address. Every other code uses the
                // common tessdata path, with the code plus ".traineddata" appended.
                if (mapp.countries_shorthand[i].equals("sat")) {
                    languageDao.setDataURI("https://raw.githubusercontent.com/indic-ocr/tessdata/master/sat/" + mapp.countries_shorthand[i] + ".traineddata");
                } else {
                    languageDao.setDataURI("https://raw.githubusercontent.com/tesseract-ocr/tessdata/master/" + mapp.countries_shorthand[i] + ".traineddata");
                }
                // Whether the language counts as installed is taken from OCRTools.isDowloading.
                // When true, the row shows a delete icon and a tap offers deletion.
                languageDao.setIsDowload(OCRTools.isDowloading(mActivity, preferences, mapp.countriesName[i]));
                // Uses the key scheme from the handler. For a name Dutch at index 12, status is
                // read from key "Dutch10012" and progress from "Dutch12". A missing key gives 0.
                languageDao.setDowloadStatus(preferences.getInt(mapp.countriesName[i] + (i + 10000), 0));
                languageDao.setProgress(preferences.getInt(mapp.countriesName[i] + i, 0));
                // Keeps the array index so that handler messages and the languageSize lookups in
                // the tap handler can find their data after sorting.
                languageDao.setPosition(i);
                languageDao.setLanguageSize(mapp.languageSize[i]);
                languageDao.setIsStop(false);
                languageList.add(languageDao);
            }
        }
        // String.compareTo orders names by UTF-16 code units, so an uppercase initial sorts before
        // a lowercase one and accented letters come after plain ones. After this sort, row i no
        // longer equals array index i.
        Collections.sort(languageList, new Comparator<LanguageDao>() {
            @Override
            public int compare(LanguageDao lhs, LanguageDao rhs) {
                return lhs.getCountryName().compareTo(rhs.getCountryName());
            }
        });
    }

    /**
     * Does a linear search for the row whose stored array index equals position. It returns the
     * first match, or -1 when none exists, for example for the index of a skipped language. The
     * handler calls it four times per message, and each call costs a scan of the list.
     */
    private int getSort_position(int position) {
        int k = -1;
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).getPosition() == position) {
                k = i;
                break;
            }
        }
        return k;
    }

    @Override
    protected void onResume() {
        // Nothing is refreshed here. The list changes only through handler messages and after a
        // deletion.
        super.onResume();
    }

    private void initView() {
        // The back image simply finishes the activity.
        ocrlanguagedowloadactivity_back = (ImageView) findViewById(R.id.ocrlanguagedowloadactivity_back);
        ocrlanguagedowloadactivity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ocrlanguagedowloadactivity_listview = (ListView) findViewById(R.id.ocrlanguagedowloadactivity_listview);
        // position here is a row in the sorted list, not an array index. Size and status lookups
        // below therefore go through getPosition.
        ocrlanguagedowloadactivity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On Android 6.0 and later, taps do nothing but re-request permission until
                // storage access is granted. Older versions run the same flow without that check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionGranted) {
                        // An installed language offers deletion after a confirmation dialog.
                        // Otherwise a download is considered.
                        if (languageList.get(position).getIsDowload()) {
                            AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle(mActivity.getResources().getString(R.string.deletelanguage_title)).setMessage(mActivity.getResources().getString(R.string.areyousurecurrentlanguage))
                                    .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // Deletion happens only after OK is pressed. Cancel
                                            // just closes the dialog.
                                            deleteLanguagedData(getStorageDirectory(), languageList.get(position).getCountryCode(), languageList.get(position).getCountryName());
                                        }
                                    }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                            // Showing a dialog while the activity is finishing can fail because
                            // its window is going away, so the dialog is only shown while the
                            // activity is alive.
                            if (!mActivity.isFinishing()) {
                                alert.show();
                            }
                        } else {
                            // languageSize holds megabytes as text and is parsed with
                            // Double.valueOf, which throws on non-numeric text. For "10.5", 10.5 ×
                            // 1024 × 1024 = 11,010,048 bytes, and free space must be strictly
                            // greater than that.
                            if (SDCardScanner.getAvailableExternalMemorySize() > Double.valueOf(mapp.languageSize[languageList.get(position).getPosition()]) * 1024 * 1024) {
                                // A status of 0 means no download is under way for this language.
                                // Any other value shows "please wait" instead of starting a second
                                // one.
                                if (preferences.getInt(languageList.get(position).getCountryName() + (languageList.get(position).getPosition() + 10000), 0) == 0) {
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    // getActiveNetworkInfo returns null when no network is active,
                                    // so both the null test and isConnected must pass before a
                                    // download starts.
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        Intent downintent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                        // The whole LanguageDao goes to the service as an extra,
                                        // so LanguageDao must be a type putExtra accepts, such as
                                        // Serializable or Parcelable.
                                        downintent.putExtra("LANGUAGEDAO", languageList.get(position));
                                        downintent.setAction(DownloadService.ACTION_START);
                                        // The service receives the start action together with the
                                        // selected entry, including its address and array index.
                                        startService(downintent);
                                    } else {
                                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.phonenotenoughstorage), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Asks for storage permission again. Nothing else happens on this tap.
                        requestPermission();
                    }
                } else {
                    // Same steps as the branch above, but with no permission check on versions
                    // before Android 6.0.
                    if (languageList.get(position).getIsDowload()) {
                        AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle(mActivity.getResources().getString(R.string.deletelanguage_title)).setMessage(mActivity.getResources().getString(R.string.areyousurecurrentlanguage))
                                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        deleteLanguagedData(getStorageDirectory(), languageList.get(position).getCountryCode(), languageList.get(position).getCountryName());
                                    }
                                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        if (!mActivity.isFinishing()) {
                            alert.show();
                        }
                    } else {
                        // Size is again looked up by array index through getPosition, because
                        // position here is a sorted row.
                        if (SDCardScanner.getAvailableExternalMemorySize() > Double.valueOf(mapp.languageSize[languageList.get(position).getPosition()]) * 1024 * 1024) {
                            if (preferences.getInt(languageList.get(position).getCountryName() + (languageList.get(position).getPosition() + 10000), 0) == 0) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    Intent downintent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                    downintent.putExtra("LANGUAGEDAO", languageList.get(position));
                                    downintent.setAction(DownloadService.ACTION_START);
                                    startService(downintent);
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.phonenotenoughstorage), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes tessdata/<code>.traineddata under the given directory if it exists; the result of
     * delete() is ignored. It then clears the one OCR_* flag whose resource string equals
     * countryName, commits, rebuilds the list and refreshes the adapter. If no resource string
     * matches, no flag changes, but the file is still deleted and the list still rebuilt.
     */
    private void deleteLanguagedData(File externalFilesDir, String countryCode, String countryName) {
        // The directory is turned into a string and joined with "tessdata", so the file lookup
        // follows whatever getStorageDirectory returned.
        File tessdatafile = new File(new File(externalFilesDir + File.separator + "tessdata"), countryCode + ".traineddata");
        if (tessdatafile.exists()) {
            tessdatafile.delete();
        }
        // The chain compares localized resource strings with the name from countriesName. A match
        // needs identical text, and only the first match writes a flag.
        if (mActivity.getResources().getString(R.string.english).equals(countryName)) {
            editor.putBoolean("OCR_ENGLISH", false);
        } else if (mActivity.getResources().getString(R.string.japanese).equals(countryName)) {
            editor.putBoolean("OCR_JAPANESE", false);
        } else if (mActivity.getResources().getString(R.string.korean).equals(countryName)) {
            editor.putBoolean("OCR_KOREAN", false);
        } else if (mActivity.getResources().getString(R.string.french).equals(countryName)) {
            editor.putBoolean("OCR_FRENCH", false);
        } else if (mActivity.getResources().getString(R.string.spanish).equals(countryName)) {
            editor.putBoolean("OCR_SPANISH", false);
        } else if (mActivity.getResources().getString(R.string.polish).equals(countryName)) {
            editor.putBoolean("OCR_POLISH", false);
        } else if (mActivity.getResources().getString(R.string.portuguese).equals(countryName)) {
            editor.putBoolean("OCR_PORTUGUESE", false);
        } else if (mActivity.getResources().getString(R.string.romanian).equals(countryName)) {
            editor.putBoolean("OCR_ROMANIAN", false);
        } else if (mActivity.getResources().getString(R.string.german).equals(countryName)) {
            editor.putBoolean("OCR_GERMAN", false);
        } else if (mActivity.getResources().getString(R.string.italian).equals(countryName)) {
            editor.putBoolean("OCR_ITALIAN", false);
        } else if (mActivity.getResources().getString(R.string.dutch).equals(countryName)) {
            editor.putBoolean("OCR_DUTCH", false);
        } else if (mActivity.getResources().getString(R.string.swedish).equals(countryName)) {
            editor.putBoolean("OCR_SWEDISH", false);
        } else if (mActivity.getResources().getString(R.string.finnish).equals(countryName)) {
            editor.putBoolean("OCR_FINNISH", false);
        } else if (mActivity.getResources().getString(R.string.danish).equals(countryName)) {
            editor.putBoolean("OCR_DANISH", false);
        } else if (mActivity.getResources().getString(R.string.norwegian).equals(countryName)) {
            editor.putBoolean("OCR_NORWEGIAN", false);
        } else if (mActivity.getResources().getString(R.string.hungarian).equals(countryName)) {
            editor.putBoolean("OCR_HUNGARIAN", false);
        } else if (mActivity.getResources().getString(R.string.turkish).equals(countryName)) {
            editor.putBoolean("OCR_TURKISH", false);
        } else if (mActivity.getResources().getString(R.string.chinese1).equals(countryName)) {
            // chinese1 maps to the simplified flag and chinese2 to the traditional one.
            editor.putBoolean("OCR_CHINESE(SIMPLIFIED)", false);
        } else if (mActivity.getResources().getString(R.string.chinese2).equals(countryName)) {
            editor.putBoolean("OCR_CHINESE(TRADITIONAL)", false);
        } else if (mActivity.getResources().getString(R.string.russian).equals(countryName)) {
            editor.putBoolean("OCR_RUSSIAN", false);
        } else if (mActivity.getResources().getString(R.string.icelandic).equals(countryName)) {
            editor.putBoolean("OCR_ICELANDIC", false);
        } else if (mActivity.getResources().getString(R.string.serbian).equals(countryName)) {
            // The serbian resource clears OCR_SERBIAN_LATIN, while serbian_ser further down clears
            // OCR_SERBIAN.
            editor.putBoolean("OCR_SERBIAN_LATIN", false);
        } else if (mActivity.getResources().getString(R.string.slovak).equals(countryName)) {
            editor.putBoolean("OCR_SLOVAK", false);
        } else if (mActivity.getResources().getString(R.string.slovenian).equals(countryName)) {
            editor.putBoolean("OCR_SLOVENIAN", false);
        } else if (mActivity.getResources().getString(R.string.vietnamese).equals(countryName)) {
            editor.putBoolean("OCR_VIETNAMESE", false);
        } else if (mActivity.getResources().getString(R.string.ukrainian).equals(countryName)) {
            editor.putBoolean("OCR_UKRAINIAN", false);
        } else if (mActivity.getResources().getString(R.string.thai).equals(countryName)) {
            editor.putBoolean("OCR_THAI", false);
        } else if (mActivity.getResources().getString(R.string.lithuanian).equals(countryName)) {
            editor.putBoolean("OCR_LITHUANIAN", false);
        } else if (mActivity.getResources().getString(R.string.hindi).equals(countryName)) {
            editor.putBoolean("OCR_HINDI", false);
        } else if (mActivity.getResources().getString(R.string.indonesian).equals(countryName)) {
            editor.putBoolean("OCR_INDONESIAN", false);
        } else if (mActivity.getResources().getString(R.string.greek).equals(countryName)) {
            editor.putBoolean("OCR_GREEK", false);
        } else if (mActivity.getResources().getString(R.string.czech).equals(countryName)) {
            editor.putBoolean("OCR_CZECH", false);
        } else if (mActivity.getResources().getString(R.string.croatian).equals(countryName)) {
            editor.putBoolean("OCR_CROATIAN", false);
        } else if (mActivity.getResources().getString(R.string.bulgarian).equals(countryName)) {
            editor.putBoolean("OCR_BULGARIAN", false);
        } else if (mActivity.getResources().getString(R.string.estonian).equals(countryName)) {
            editor.putBoolean("OCR_ESTONIAN", false);
        } else if (mActivity.getResources().getString(R.string.georgian).equals(countryName)) {
            editor.putBoolean("OCR_GEORGIAN", false);
        } else if (mActivity.getResources().getString(R.string.latvian).equals(countryName)) {
            editor.putBoolean("OCR_LATVIAN", false);
        } else if (mActivity.getResources().getString(R.string.malayalam).equals(countryName)) {
            editor.putBoolean("OCR_MALAYALAM", false);
        } else if (mActivity.getResources().getString(R.string.hebrew).equals(countryName)) {
            editor.putBoolean("OCR_HEBREW", false);
        } else if (mActivity.getResources().getString(R.string.arabic).equals(countryName)) {
            editor.putBoolean("OCR_ARABIC", false);
        } else if (mActivity.getResources().getString(R.string.catalan).equals(countryName)) {
            editor.putBoolean("OCR_CATALAN", false);
        } else if (mActivity.getResources().getString(R.string.kazakh).equals(countryName)) {
            editor.putBoolean("OCR_KAZAKH", false);
        } else if (mActivity.getResources().getString(R.string.gujarati).equals(countryName)) {
            editor.putBoolean("OCR_GUJARATI", false);
        } else if (mActivity.getResources().getString(R.string.welsh).equals(countryName)) {
            editor.putBoolean("OCR_WELSH", false);
        } else if (mActivity.getResources().getString(R.string.tajik).equals(countryName)) {
            editor.putBoolean("OCR_TAJIK", false);
        } else if (mActivity.getResources().getString(R.string.kurdish).equals(countryName)) {
            editor.putBoolean("OCR_KURDISH", false);
        } else if (mActivity.getResources().getString(R.string.latin).equals(countryName)) {
            editor.putBoolean("OCR_LATIN", false);
        } else if (mActivity.getResources().getString(R.string.belarusian).equals(countryName)) {
            editor.putBoolean("OCR_BELARUSIAN", false);
        } else if (mActivity.getResources().getString(R.string.azerbaijani).equals(countryName)) {
            editor.putBoolean("OCR_AZERBAIJANI", false);
        } else if (mActivity.getResources().getString(R.string.urdu).equals(countryName)) {
            editor.putBoolean("OCR_URDU", false);
        } else if (mActivity.getResources().getString(R.string.syriac).equals(countryName)) {
            editor.putBoolean("OCR_SYRIAC", false);
        } else if (mActivity.getResources().getString(R.string.swahili).equals(countryName)) {
            editor.putBoolean("OCR_SWAHILI", false);
        } else if (mActivity.getResources().getString(R.string.albanian).equals(countryName)) {
            editor.putBoolean("OCR_ALBANIAN", false);
        } else if (mActivity.getResources().getString(R.string.sinhala).equals(countryName)) {
            editor.putBoolean("OCR_SINHALA", false);
        } else if (mActivity.getResources().getString(R.string.sanskrit).equals(countryName)) {
            editor.putBoolean("OCR_SANSKRIT", false);
        } else if (mActivity.getResources().getString(R.string.pushto).equals(countryName)) {
            editor.putBoolean("OCR_PUSHTO", false);
        } else if (mActivity.getResources().getString(R.string.oriya).equals(countryName)) {
            editor.putBoolean("OCR_ORIYA", false);
        } else if (mActivity.getResources().getString(R.string.nepali).equals(countryName)) {
            editor.putBoolean("OCR_NEPALI", false);
        } else if (mActivity.getResources().getString(R.string.burmese).equals(countryName)) {
            editor.putBoolean("OCR_BURMESE", false);
        } else if (mActivity.getResources().getString(R.string.malay).equals(countryName)) {
            editor.putBoolean("OCR_MALAY", false);
        } else if (mActivity.getResources().getString(R.string.maltese).equals(countryName)) {
            editor.putBoolean("OCR_MALTESE", false);
        } else if (mActivity.getResources().getString(R.string.macedonian).equals(countryName)) {
            editor.putBoolean("OCR_MACEDONIAN", false);
        } else if (mActivity.getResources().getString(R.string.marathi).equals(countryName)) {
            editor.putBoolean("OCR_MARATHI", false);
        } else if (mActivity.getResources().getString(R.string.kirghiz).equals(countryName)) {
            editor.putBoolean("OCR_KIRGHIZ", false);
        } else if (mActivity.getResources().getString(R.string.central_khmer).equals(countryName)) {
            editor.putBoolean("OCR_CENTRAL_KHMER", false);
        } else if (mActivity.getResources().getString(R.string.kannada).equals(countryName)) {
            editor.putBoolean("OCR_KANNADA", false);
        } else if (mActivity.getResources().getString(R.string.javanese).equals(countryName)) {
            editor.putBoolean("OCR_JAVANESE", false);
        } else if (mActivity.getResources().getString(R.string.haitian_creole).equals(countryName)) {
            editor.putBoolean("OCR_HAITIAN_CREOLE", false);
        } else if (mActivity.getResources().getString(R.string.galician).equals(countryName)) {
            editor.putBoolean("OCR_GALICIAN", false);
        } else if (mActivity.getResources().getString(R.string.frankish).equals(countryName)) {
            editor.putBoolean("OCR_FRANKISH", false);
        } else if (mActivity.getResources().getString(R.string.persian).equals(countryName)) {
            editor.putBoolean("OCR_PERSIAN", false);
        } else if (mActivity.getResources().getString(R.string.basque).equals(countryName)) {
            editor.putBoolean("OCR_BASQUE", false);
        } else if (mActivity.getResources().getString(R.string.dzongkha).equals(countryName)) {
            editor.putBoolean("OCR_DZONGKHA", false);
        } else if (mActivity.getResources().getString(R.string.bosnian).equals(countryName)) {
            editor.putBoolean("OCR_BOSNIAN", false);
        } else if (mActivity.getResources().getString(R.string.tibetan).equals(countryName)) {
            editor.putBoolean("OCR_TIBETAN", false);
        } else if (mActivity.getResources().getString(R.string.bengali).equals(countryName)) {
            editor.putBoolean("OCR_BENGALI", false);
        } else if (mActivity.getResources().getString(R.string.amharic).equals(countryName)) {
            editor.putBoolean("OCR_AMHARIC", false);
        } else if (mActivity.getResources().getString(R.string.afrikaans).equals(countryName)) {
            editor.putBoolean("OCR_AFRIKAANS", false);
        } else if (mActivity.getResources().getString(R.string.uzbek).equals(countryName)) {
            editor.putBoolean("OCR_UZBEK", false);
        } else if (mActivity.getResources().getString(R.string.uzbek_cyrilic).equals(countryName)) {
            editor.putBoolean("OCR_UZBEK_CYRILIC", false);
        } else if (mActivity.getResources().getString(R.string.tamil).equals(countryName)) {
            editor.putBoolean("OCR_TAMIL", false);
        } else if (mActivity.getResources().getString(R.string.yiddish).equals(countryName)) {
            editor.putBoolean("OCR_YIDDISH", false);
        } else if (mActivity.getResources().getString(R.string.uighur).equals(countryName)) {
            editor.putBoolean("OCR_UIGHUR", false);
        } else if (mActivity.getResources().getString(R.string.tigrinya).equals(countryName)) {
            editor.putBoolean("OCR_TIGRINYA", false);
        } else if (mActivity.getResources().getString(R.string.tagalog).equals(countryName)) {
            editor.putBoolean("OCR_TAGALOG", false);
        } else if (mActivity.getResources().getString(R.string.telugu).equals(countryName)) {
            editor.putBoolean("OCR_TELUGU", false);
        } else if (mActivity.getResources().getString(R.string.serbian_ser).equals(countryName)) {
            editor.putBoolean("OCR_SERBIAN", false);
        } else if (mActivity.getResources().getString(R.string.panjabi).equals(countryName)) {
            editor.putBoolean("OCR_PANJABI", false);
        } else if (mActivity.getResources().getString(R.string.lao).equals(countryName)) {
            editor.putBoolean("OCR_LAO", false);
        } else if (mActivity.getResources().getString(R.string.inuktitut).equals(countryName)) {
            editor.putBoolean("OCR_INUKTITUT", false);
        } else if (mActivity.getResources().getString(R.string.irish).equals(countryName)) {
            editor.putBoolean("OCR_IRISH", false);
        } else if (mActivity.getResources().getString(R.string.esperanto).equals(countryName)) {
            editor.putBoolean("OCR_ESPERANTO", false);
        } else if (mActivity.getResources().getString(R.string.cherokee).equals(countryName)) {
            editor.putBoolean("OCR_CHEROKEE", false);
        } else if (mActivity.getResources().getString(R.string.assamese).equals(countryName)) {
            editor.putBoolean("OCR_ASSAMESE", false);
        } else if (mActivity.getResources().getString(R.string.santali).equals(countryName)) {
            editor.putBoolean("OCR_SANTALI", false);
        }
        // commit writes synchronously, so the cleared flag is already stored before
        // addLanguageData reads state again through preferences.
        editor.commit();
        // The list is rebuilt rather than patched, so every row's installed state and status are
        // re-read after the deletion.
        addLanguageData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws one list row in place. getChildAt counts only the rows on screen, so the row index
     * is shifted by the first visible position. For example, row 12 with row 9 at the top gives
     * child 3.
     */
    private void updateView(int position) {
        int visiblepos = position - ocrlanguagedowloadactivity_listview.getFirstVisiblePosition();
        // Rows scrolled above the screen give a negative value and are skipped. Rows below it give
        // an index past the last child, getChildAt returns null there, and adapter.updateView
        // returns at once.
        if (visiblepos >= 0) {
            View view = ocrlanguagedowloadactivity_listview.getChildAt(visiblepos);
            adapter.updateView(view, position);
        }
    }

    /**
     * Caches the child views of one list row. It is stored as the row view's tag, so recycled rows
     * skip repeated findViewById calls.
     */
    public final class ViewHolder {
        public TextView country_language_textview;

        public ImageView country_dowlaod_imageview;

        public ImageView country_delete_imageview;

        public TextView country_language_progressBar_textview;

        public ProgressBar country_language_progressBar;

        public ImageView country_cancel_imageview;

        public RelativeLayout country_language_progressBar_layout;
    }

    /**
     * Adapts languageList to the ListView. Row indexes here follow the sorted list order.
     */
    class languageBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageList.size();
        }

        @Override
        public Object getItem(int position) {
            return languageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflates with a null parent, so the row is not attached here; the ListView adds
                // it itself.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.ocr_dowloadlanguage_item, null);
                holder.country_language_textview = (TextView) convertView.findViewById(R.id.country_language_textview);
                holder.country_dowlaod_imageview = (ImageView) convertView.findViewById(R.id.country_dowlaod_imageview);
                holder.country_delete_imageview = (ImageView) convertView.findViewById(R.id.country_delete_imageview);
                holder.country_language_progressBar_textview = (TextView) convertView.findViewById(R.id.country_language_progressBar_textview);
                holder.country_language_progressBar = (ProgressBar) convertView.findViewById(R.id.country_language_progressBar);
                holder.country_cancel_imageview = (ImageView) convertView.findViewById(R.id.country_cancel_imageview);
                holder.country_language_progressBar_layout = (RelativeLayout) convertView.findViewById(R.id.country_language_progressBar_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LanguageDao languageDao = languageList.get(position);
            // The label shows the name and the size in megabytes, for example "Dutch (10.5M)".
            holder.country_language_textview.setText(languageDao.getCountryName() + " (" + languageDao.getLanguageSize() + "M)");
            // Status 1 means a download is under way, shown as the cancel icon plus a percentage
            // with the download and delete icons hidden. Any other status shows either delete or
            // download, depending on whether the language is installed.
            if (languageList.get(position).getDowloadStatus() == 1) {
                holder.country_dowlaod_imageview.setVisibility(View.GONE);
                holder.country_delete_imageview.setVisibility(View.GONE);
                holder.country_cancel_imageview.setVisibility(View.VISIBLE);
                holder.country_language_progressBar_layout.setVisibility(View.VISIBLE);
                holder.country_language_progressBar_textview.setText(languageDao.getProgress() + "%");
            } else {
                if (languageList.get(position).getIsDowload()) {
                    holder.country_dowlaod_imageview.setVisibility(View.GONE);
                    holder.country_delete_imageview.setVisibility(View.VISIBLE);
                } else {
                    holder.country_dowlaod_imageview.setVisibility(View.VISIBLE);
                    holder.country_delete_imageview.setVisibility(View.GONE);
                }
                holder.country_cancel_imageview.setVisibility(View.GONE);
                holder.country_language_progressBar_layout.setVisibility(View.GONE);
            }
            // The listener is set on every bind because a recycled row still carries the listener
            // from its previous item. Capturing this row's languageDao ties the click to the row
            // now shown.
            holder.country_cancel_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is re-read from preferences at click time rather than taken from the
                    // cached entry, so nothing happens if the download has already ended.
                    if (preferences.getInt(languageDao.getCountryName() + (languageDao.getPosition() + 10000), 0) == 1) {
                        AlertDialog alert = new AlertDialog.Builder(mActivity).setTitle(mActivity.getResources().getString(R.string.warning)).setMessage(mActivity.getResources().getString(R.string.areyousurecancellanguage))
                                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent downintent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                        downintent.putExtra("LANGUAGEDAO", languageDao);
                                        // Sends the stop action with this row's entry, so the
                                        // service can tell which download to stop.
                                        downintent.setAction(DownloadService.ACTION_stop);
                                        startService(downintent);
                                    }
                                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        if (!mActivity.isFinishing()) {
                            alert.show();
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Applies the same visibility rules as getView, but leaves out the label and cancel
         * listener. It is used only for in-place refreshes of a row that is already bound.
         */
        private void setData(ViewHolder holder, int position) {
            LanguageDao languageDao = languageList.get(position);
            if (languageDao.getDowloadStatus() == 1) {
                holder.country_dowlaod_imageview.setVisibility(View.GONE);
                holder.country_delete_imageview.setVisibility(View.GONE);
                holder.country_cancel_imageview.setVisibility(View.VISIBLE);
                holder.country_language_progressBar_layout.setVisibility(View.VISIBLE);
                holder.country_language_progressBar_textview.setText(languageDao.getProgress() + "%");
            } else {
                if (languageDao.getIsDowload()) {
                    holder.country_dowlaod_imageview.setVisibility(View.GONE);
                    holder.country_delete_imageview.setVisibility(View.VISIBLE);
                } else {
                    holder.country_dowlaod_imageview.setVisibility(View.VISIBLE);
                    holder.country_delete_imageview.setVisibility(View.GONE);
                }
                holder.country_cancel_imageview.setVisibility(View.GONE);
                holder.country_language_progressBar_layout.setVisibility(View.GONE);
            }
        }


        /**
         * Does nothing for a null view, which is what off-screen rows produce. Otherwise it takes
         * the holder from the tag set in getView, looks up its child views again and applies
         * setData.
         */
        public void updateView(View view, int position) {
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.country_language_textview = (TextView) view.findViewById(R.id.country_language_textview);
            holder.country_dowlaod_imageview = (ImageView) view.findViewById(R.id.country_dowlaod_imageview);
            holder.country_delete_imageview = (ImageView) view.findViewById(R.id.country_delete_imageview);
            holder.country_language_progressBar_textview = (TextView) view.findViewById(R.id.country_language_progressBar_textview);
            holder.country_language_progressBar = (ProgressBar) view.findViewById(R.id.country_language_progressBar);
            holder.country_cancel_imageview = (ImageView) view.findViewById(R.id.country_cancel_imageview);
            holder.country_language_progressBar_layout = (RelativeLayout) view.findViewById(R.id.country_language_progressBar_layout);
            setData(holder, position);
        }
    }

    /**
     * Returns the app-specific external files directory when external storage is mounted; in every
     * other case it logs the reason and returns null. The type argument is the MEDIA_MOUNTED
     * constant, so the result is a subdirectory named by that constant's value inside the app's
     * external files directory. deleteLanguagedData looks for tessdata under that subdirectory.
     */
    private File getStorageDirectory() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (RuntimeException e) {
            Log.i("TAG", "Is the SD card visible?", e);
        }
        // The mounted test queries the storage state again instead of using state.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                return mActivity.getExternalFilesDir(Environment.MEDIA_MOUNTED);
            } catch (NullPointerException e) {
                Log.i("TAG", "External storage is unavailable");
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.i("TAG", "External storage is read-only");
        } else {
            Log.i("TAG", "External storage is unavailable");
        }
        return null;
    }

    /**
     * Clearing the handler on the application object stops later messages from reaching this
     * destroyed activity and its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapp.setDowLoadHandler(null);
    }

    /**
     * Returns free bytes on primary external storage as available blocks × block size, for example
     * 1,000 × 4,096 = 4,096,000. It returns 0 when Utils.isExistSDCard is false. Both factors are
     * long, so the product does not overflow int.
     */
    public static long getAvailableExternalMemorySize() {
        if (Utils.isExistSDCard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }
}
