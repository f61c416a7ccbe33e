package com.easefun.polyvsdk.download.util;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;

/**
 * Stand-in for Polyv's PolyvDownloaderUtils: where a video's download lies in the download
 * folder (VID_BITRATE.m3u8, VID being the video id before its "_"), and its removal.
 */
public class PolyvDownloaderUtils {

    /** The video id before its "_". */
    public static String pvidOf(String vid) {
        int cut = vid.indexOf('_');
        return cut > 0 ? vid.substring(0, cut) : vid;
    }

    /** The file of a video at a bit rate, or null while no download folder is set. */
    public static File videoFile(String vid, int bitrate) {
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        return dir == null ? null : new File(dir, pvidOf(vid) + "_" + bitrate + ".m3u8");
    }

    /** Deletes every download of the video; true if anything was deleted. */
    public static boolean deleteVideo(String vid) {
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        File[] files = dir == null ? null : dir.listFiles();
        boolean deleted = false;
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(pvidOf(vid) + "_")) {
                    deleted |= f.delete();
                }
            }
        }
        return deleted;
    }
}
