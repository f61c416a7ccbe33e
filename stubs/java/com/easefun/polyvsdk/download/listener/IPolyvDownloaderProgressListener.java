package com.easefun.polyvsdk.download.listener;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

/**
 * Stand-in for Polyv's IPolyvDownloaderProgressListener: told a download's progress in bytes,
 * its end or its failure, on the downloader's thread.
 */
public interface IPolyvDownloaderProgressListener {

    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason reason);
}
