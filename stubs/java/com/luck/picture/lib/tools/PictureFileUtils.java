package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for PictureSelector's PictureFileUtils: clears the folders where the picker keeps the
 * photos that its camera takes.
 */
public final class PictureFileUtils {

    /** The picker's own folder, on the external storage or else in the app's files. */
    public static File cameraDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : new File(context.getFilesDir(), "picture");
    }

    public static void deleteExternalCacheDirFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null) {
            clear(dir);
        }
    }

    public static void deleteCacheDirFile(Context context) {
        clear(new File(context.getFilesDir(), "picture"));
        clear(new File(context.getCacheDir(), "picture"));
    }

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
