/*
 * Serializable holder for one downloadable language, passed to DownloadService as the LANGUAGEDAO
 * intent extra. Besides the language's name, code, address and size, it carries list state
 * (position, download flags, progress) and the isStop flag used to cancel a running download.
 */
package com.zalravan.ocralbum;

import java.io.Serializable;

public class LanguageDao implements Serializable {

    private String countryName;
    private String countryCode;
    private String dataURI;
    private boolean isDowload;
    private int dowloadStatus;
    private int progress;
    /**
     * Keys the running download in DownloadService and forms part of its preference keys, so each
     * language needs its own position.
     */
    private int position;
    private String languageSize;
    /**
     * Volatile because the main thread sets it while the download thread reads it between buffers.
     */
    private volatile boolean isStop;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDataURI() {
        return dataURI;
    }

    public void setDataURI(String dataURI) {
        this.dataURI = dataURI;
    }

    public boolean getIsDowload() {
        return isDowload;
    }

    public void setIsDowload(boolean isDowload) {
        this.isDowload = isDowload;
    }

    public int getDowloadStatus() {
        return dowloadStatus;
    }

    public void setDowloadStatus(int dowloadStatus) {
        this.dowloadStatus = dowloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLanguageSize() {
        return languageSize;
    }

    public void setLanguageSize(String languageSize) {
        this.languageSize = languageSize;
    }

    public boolean getIsStop() {
        return isStop;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }
}
