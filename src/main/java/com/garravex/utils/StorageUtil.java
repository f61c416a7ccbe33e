/*
 * Measures space with StatFs on the file system that holds a path, and formats byte counts as
 * readable sizes through Android's Formatter. Overloads without a path use the external storage
 * directory, and the String overloads feed the long ones.
 */
package com.garravex.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Free and total space of the storage that holds a path (by default the external storage).
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    private static String defaultPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Free bytes where path lies; the nearest existing parent folder counts; 0 when none.
     */
    public static long getSDAvailableSize(Context context, String path) {
        File file = path == null ? null : new File(path);
        // Walks up until a folder exists, so a path not yet created still reports its volume's
        // space: /sdcard/app/cache with only /sdcard present measures /sdcard.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) return 0;
        StatFs stat = new StatFs(file.getPath());
        return stat.getAvailableBytes();
    }

    public static long getSDAvailableSize(Context context) {
        return getSDAvailableSize(context, defaultPath());
    }

    public static String getSDAvailableSizeStr(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String getSDAvailableSizeStr(Context context, String path) {
        return getSDAvailableSizeStr(context, getSDAvailableSize(context, path));
    }

    public static String getSDAvailableSizeStr(Context context) {
        return getSDAvailableSizeStr(context, defaultPath());
    }

    public static long getSDTotalSize(Context context) {
        // Unlike the free space, this reads the default path directly, with no walk up to an
        // existing folder.
        return new StatFs(defaultPath()).getTotalBytes();
    }
}
