/*
 * Holds the per-item state for one video download: the Polyv downloader that does the transfer,
 * the record that describes the item, a status listener and two boolean flags. It has no logic of
 * its own. Callers set each piece and read it back, so every reference stays null and both flags
 * stay false until set.
 */
package com.garravex.app.core;

import com.easefun.polyvsdk.PolyvDownloader;
import com.garravex.store.entity.DownloadInformation;

public class Downloader {
    /**
     * Never created here; stays null until setPolyvDownloader is called.
     */
    private PolyvDownloader polyvDownloader;
    private DownloadStatusListener listener;
    private DownloadInformation downloadInformation;
    private boolean isSelect;
    private boolean isEdit;

    /**
     * Callbacks a caller implements to follow one download; onInformation passes the downloaded
     * and total sizes, so 25 and 100 mean a quarter is done.
     */
    public interface DownloadStatusListener {
        void onSuccess();

        void onStart(String videoId);

        void onError(String s);

        void onInformation(long downloadedSize, long totalSize);

        void onStop(int stopType);
    }

    public DownloadInformation getDownloadInformation() {
        return downloadInformation;
    }

    public void setDownloadInformation(DownloadInformation downloadInformation) {
        this.downloadInformation = downloadInformation;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    public DownloadStatusListener getListener() {
        return listener;
    }

    public PolyvDownloader getPolyvDownloader() {
        return polyvDownloader;
    }

    public void setPolyvDownloader(PolyvDownloader polyvDownloader) {
        this.polyvDownloader = polyvDownloader;
    }
}
