package com.easefun.polyvsdk;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;

/**
 * Stand-in for the older Polyv SDK's download listener, which is told a failure as text.
 */
public interface PolyvDownloadProgressListener extends IPolyvDownloaderProgressListener {

    void onDownloadFail(String error);

    @Override
    default void onDownloadFail(PolyvDownloaderErrorReason reason) {
        onDownloadFail(String.valueOf(reason.getCause().getMessage()));
    }
}
