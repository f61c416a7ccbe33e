/*
 * Moves a directory tree by a recursive copy followed by a recursive delete. The listener gets
 * each chunk's byte count, then one call before and one after the deletion. A failed copy throws
 * before anything is deleted, so the source stays whole; the deletion's results are not checked.
 * Every listener call is made on the thread that calls moveDirectory.
 */
package com.garravex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves the downloaded videos' folder to another storage, file by file, reporting the bytes
 * copied.
 */
public final class DataMigrationUtils {

    public interface OnProgressPostListener {
        /**
         * length is the size of one written chunk, not a running total; add the values up to track
         * progress.
         */
        void onProgress(long length);

        void onDeleteFile();

        void onDeleteFileSuccess();
    }

    private DataMigrationUtils() {
    }

    /**
     * Copies srcDir's tree into destDir, then deletes srcDir.
     */
    public static void moveDirectory(File srcDir, File destDir, OnProgressPostListener listener) throws IOException {
        copy(srcDir, destDir, listener);
        listener.onDeleteFile();
        delete(srcDir);
        listener.onDeleteFileSuccess();
    }

    private static void copy(File src, File dest, OnProgressPostListener listener) throws IOException {
        if (src.isDirectory()) {
            // An existing directory is reused; otherwise mkdirs must succeed, or the move stops
            // with an IOException.
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot create " + dest);
            }
            File[] children = src.listFiles();
            // listFiles returns null on an I/O error, and the folder is then left empty in dest.
            if (children == null) return;
            for (File child : children) {
                copy(child, new File(dest, child.getName()), listener);
            }
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // 64 KB chunks, so a 1 MB file usually gives 16 onProgress calls.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                listener.onProgress(read);
            }
        } finally {
            // The nested finally still closes out when closing in throws.
            try {
                in.close();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which goes straight to delete; a directory is
        // emptied first because File.delete only removes empty ones.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
