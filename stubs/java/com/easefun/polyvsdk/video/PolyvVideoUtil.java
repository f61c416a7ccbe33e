package com.easefun.polyvsdk.video;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;

import java.io.File;

/**
 * Stand-in for Polyv's PolyvVideoUtil: whether a video's download at a bit rate is on this
 * machine whole (type 1) or not (type 0).
 */
public class PolyvVideoUtil {

    public static Video validateM3U8Video2(String vid, int bitrate) {
        File file = PolyvDownloaderUtils.videoFile(vid, bitrate);
        return new Video(file != null && file.isFile() && file.length() > 0 ? 1 : 0);
    }
}
