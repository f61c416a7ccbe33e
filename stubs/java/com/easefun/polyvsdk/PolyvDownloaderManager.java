package com.easefun.polyvsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Polyv's PolyvDownloaderManager: one downloader for each video and bit rate.
 */
public class PolyvDownloaderManager {

    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<>();

    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        PolyvDownloader downloader = DOWNLOADERS.get(vid + "_" + bitrate);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, bitrate);
            DOWNLOADERS.put(vid + "_" + bitrate, downloader);
        }
        return downloader;
    }

    /** Stops the video's downloader and forgets it. */
    public static synchronized void clearPolyvDownload(String vid, int bitrate) {
        PolyvDownloader downloader = DOWNLOADERS.remove(vid + "_" + bitrate);
        if (downloader != null) {
            downloader.setPolyvDownloadProressListener(null);
            downloader.stop();
        }
    }
}
