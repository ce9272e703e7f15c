/*
 * Drives the language pack screen end to end. A local HTTP server serves the host's English pack.
 * The tests tap rows, run DownloadService by hand with its URL pointed at that server, and then
 * check the rows, the pack file and SimpleScannerPro preferences. The server sends the first half
 * of the pack, then holds back the second half until the secondHalf latch is counted down, so a
 * test can watch a download in progress or cancel it. setUp ends by opening the activity, so every
 * test starts on a populated list.
 */
package com.zalravan.ocralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalravan.scanocr.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// a screen tall enough for every row
@Config(qualifiers = "h4000dp")
@RunWith(RobolectricTestRunner.class)
public class OCRLanguageDowloadActivityTest {

    private MyApplication app;
    private SharedPreferences preferences;
    private HttpServer server;
    /**
     * This latch is counted down once, either by a test to let a download finish or by tearDown.
     */
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private byte[] pack;
    private OCRLanguageDowloadActivity activity;
    private ListView list;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        app = Device.ready();
        preferences = app.getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        // The stats give 200000 blocks in every count, enough for the real pack to pass the
        // free-space check. The cancel test later shrinks them to make that check fail.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 200000, 200000);
        // The real pack is used so that the downloaded file can be compared by length with the
        // bytes that were served.
        pack = Files.readAllBytes(Device.DEBIAN_ENG.toPath());
        // serves the pack in two halves, the second once the test lets it
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full length is announced up front, so the client can show a percentage while
            // only the first half has arrived.
            exchange.sendResponseHeaders(200, pack.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(pack, 0, pack.length / 2);
                // The flush pushes the first half to the client before the handler blocks on the
                // latch.
                body.flush();
                // The wait is capped at 60 seconds, which matches the timeout of Device.waitFor.
                secondHalf.await(60, TimeUnit.SECONDS);
                body.write(pack, pack.length / 2, pack.length - pack.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        open();
    }

    @After
    public void tearDown() {
        // The latch is released before the stop, so a handler still waiting finishes its response
        // instead of blocking until the 60-second cap.
        secondHalf.countDown();
        server.stop(0);
    }

    private void open() {
        // Building a new activity rereads the preferences and the files. The tests call this after
        // changing either of them.
        activity = Robolectric.buildActivity(OCRLanguageDowloadActivity.class).setup().get();
        list = activity.findViewById(R.id.ocrlanguagedowloadactivity_listview);
        shadowOf(list).populateItems();
    }

    /**
     * Searches linearly by displayed country name. A language that is not listed fails the test
     * with its name rather than with an index error.
     */
    private int indexOf(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LanguageDao) list.getAdapter().getItem(i)).getCountryName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private boolean shows(String name, int id) {
        // Child views exist only for laid-out rows, so the adapter index is shifted by the first
        // visible position. The h4000dp config keeps every row laid out.
        return list.getChildAt(indexOf(name) - list.getFirstVisiblePosition()).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(String name) {
        shadowOf(list).performItemClick(indexOf(name));
    }

    /**
     * This waits until the dialog is actually dismissed, so that anything the positive button
     * triggers has run before the test checks it.
     */
    private void confirm() throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> !dialog.isShowing());
    }

    /** Taps the language and runs the service that the tap starts, its download pointed at the local server. */
    private void download(String name) throws InterruptedException {
        tap(name);
        // The tap has to start DownloadService; the test takes that intent and runs the service
        // itself.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_START, intent.getAction());
        LanguageDao languageDao = (LanguageDao) intent.getSerializableExtra("LANGUAGEDAO");
        // The pack's data URI is rewritten to the local server, with the country code as the path.
        // The server's handler answers every path with the same pack.
        languageDao.setDataURI("http://127.0.0.1:" + server.getAddress().getPort() + "/" + languageDao.getCountryCode());
        // The service is started with start id 1; the stop intent in the cancel test is delivered
        // later with start id 2.
        service = Robolectric.buildService(DownloadService.class, intent.putExtra("LANGUAGEDAO", languageDao))
                .create().startCommand(0, 1).get();
        // Waits until the row shows its cancel icon and its progress text is a percentage that
        // starts with a nonzero digit, for example "50%" after the first half. "0%" does not
        // match, so the wait proves that bytes have actually arrived.
        Device.waitFor(() -> shows(name, R.id.country_cancel_imageview)
                && ((TextView) list.getChildAt(indexOf(name) - list.getFirstVisiblePosition())
                .findViewById(R.id.country_language_progressBar_textview)).getText().toString().matches("[1-9]\\d*%"));
    }

    private File packFile(String code) {
        // This is the same location that Device.installEnglishPack writes to.
        return new File(app.getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata/" + code + ".traineddata");
    }

    @Test
    public void downloadsEnglishWithProgressAndMakesItCurrent() throws Exception {
        // The row count and the first row tie the list to the app's countriesName table, less 28
        // entries.
        assertEquals(app.countriesName.length - 28, list.getAdapter().getCount());
        assertEquals("Afrikaans", ((LanguageDao) list.getAdapter().getItem(0)).getCountryName());
        assertEquals("English (23.5M)", ((TextView) list.getChildAt(indexOf("English"))
                .findViewById(R.id.country_language_textview)).getText().toString());

        download("English");
        assertTrue(shows("English", R.id.country_language_progressBar_layout));
        secondHalf.countDown();
        Device.waitFor(() -> shows("English", R.id.country_delete_imageview));

        assertEquals(pack.length, packFile("eng").length());
        // After the download, the test expects OCRTools.isDowloading to return true for English
        // and English to be the current language under both the name key and the code key.
        assertTrue(OCRTools.isDowloading(app, preferences, "English"));
        assertEquals("English", preferences.getString(OCRTools.OCR_CURRENT_LANGUAGE, ""));
        assertEquals("eng", preferences.getString(OCRTools.OCR_CURRENT_LANGUAGE_CODE, ""));
    }

    @Test
    public void cancelDeleteAndTheToasts() throws Exception {
        download("English");
        tap("English");
        // Tapping a row whose download is still running only shows the please-wait toast.
        assertEquals(app.getString(R.string.pleasewait), ShadowToast.getTextOfLatestToast());

        list.getChildAt(indexOf("English") - list.getFirstVisiblePosition())
                .findViewById(R.id.country_cancel_imageview).performClick();
        confirm();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.ACTION_stop, stop.getAction());
        // The service was built by hand, so the stop intent the app started has to be delivered to
        // it by hand.
        service.onStartCommand(stop, 0, 2);
        // The second half is released so the server handler returns; after a cancel, no pack file
        // may be left behind.
        secondHalf.countDown();
        Device.waitFor(() -> shows("English", R.id.country_dowlaod_imageview));
        assertFalse(packFile("eng").exists());
        // The default of -1 means this only passes if the cancel stored 0 under the
        // name-plus-10000 key.
        assertEquals(0, preferences.getInt("English" + (0 + 10000), -1));

        // a downloaded pack is deleted after its confirmation
        Device.installEnglishPack(app);
        // Marks English as downloaded and reopens the screen, so the tap on the row leads to the
        // delete confirmation.
        preferences.edit().putBoolean(OCRTools.OCR_ENGLISH, true).commit();
        open();
        tap("English");
        confirm();
        assertFalse(packFile("eng").exists());
        // The default here is true, so the assertion only passes if the delete stored false under
        // the key.
        assertFalse(preferences.getBoolean(OCRTools.OCR_ENGLISH, true));
        assertTrue(shows("English", R.id.country_dowlaod_imageview));

        // With no active network, the next tap must show the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap("French");
        assertEquals(app.getString(R.string.networknotavailable), ShadowToast.getTextOfLatestToast());

        // Only 10 of 100 blocks are available, so the tap must end on the storage toast. The
        // assertNull below shows that neither French tap started the service.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        tap("French");
        assertEquals(app.getString(R.string.phonenotenoughstorage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serbianShowsAsDownloadedUnderItsOwnKey() {
        // Only OCR_SERBIAN is set. Serbian shows as downloaded while Serbian Latin stays
        // downloadable, so the two rows are read from different keys.
        preferences.edit().putBoolean("OCR_SERBIAN", true).commit();
        open();
        assertTrue(shows("Serbian", R.id.country_delete_imageview));
        assertTrue(shows("Serbian Latin", R.id.country_dowlaod_imageview));
    }
}
