package com.garravex.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files: the folders and sizes of xsteachbbs.utils.FileUtil, reached also through
 * getTnstance(), with the picture helpers that the current screens use.
 */
public class FileUtil extends com.garravex.xsteachbbs.utils.FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getTnstance() {
        return INSTANCE;
    }

    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The size in bytes of a file or folder; 0 when it is not there.
     */
    public static long getFileSizes(String path) {
        try {
            File file = new File(path);
            return file.isDirectory() ? getFileSize(file) : file.length();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The EXIF tags of a picture file; null when it cannot be read.
     */
    public static ExifInterface getExifInterface(String path) {
        try {
            return new ExifInterface(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves a bitmap as a JPEG of the given quality (0 to 100), making the folder if needed.
     */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
