/*
 * Stand-in for tess-two's TessBaseAPI, whose Android native libraries can't load on the JVM: it hands
 * recognition to Debian's tesseract command. Only the members that the app calls.
 */
package com.googlecode.tesseract.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

    public interface ProgressNotifier {
        void onProgressValues(ProgressValues progressValues);
    }

    public static class ProgressValues {
        private final int percent;

        ProgressValues(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }

    private final ProgressNotifier notifier;
    private String datapath;
    private String language;
    private int pageSegMode = 6; // tesseract's API default, PSM_SINGLE_BLOCK
    private File image;

    public TessBaseAPI(ProgressNotifier notifier) {
        this.notifier = notifier;
    }

    /** datapath is the folder that holds tessdata/; false when tessdata/language.traineddata is missing. */
    public boolean init(String datapath, String language, int ocrEngineMode) {
        if (!new File(datapath + "tessdata/" + language + ".traineddata").exists()) {
            return false;
        }
        this.datapath = datapath;
        this.language = language;
        return true;
    }

    public void setPageSegMode(int mode) {
        pageSegMode = mode;
    }

    public void setImage(File file) {
        image = file;
    }

    /** The recognized text, or null when tesseract fails. */
    public String getUTF8Text() {
        notifier.onProgressValues(new ProgressValues(0));
        try {
            Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout",
                    "--tessdata-dir", datapath + "tessdata", "-l", language, "--psm", String.valueOf(pageSegMode))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream out = process.getInputStream()) {
                out.transferTo(text);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            notifier.onProgressValues(new ProgressValues(100));
            return text.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
