/*
 * Finds the storage roots on each init call and keeps them in the shared instance; both getters
 * return null until init has run.
 */
package com.garravex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The device's storages: the built-in one and, when present, a removable card.
 */
public class DevMountInfo {

    public interface OnLoadCallback {
        void callback();
    }

    private static final DevMountInfo INSTANCE = new DevMountInfo();
    private String internalPath;
    private String externalPath;

    public static DevMountInfo getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        internalPath = Environment.getExternalStorageDirectory().getPath();
        externalPath = null;
        // Index 0 is the primary storage's app directory; the later entries belong to secondary
        // storages and may be null while unmounted, so the first non-null one is taken.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                int android = path.indexOf("/Android/");
                // Cuts off the app-specific suffix to get the volume's root, e.g.
                // /storage/ABCD-1234/Android/data/pkg/files becomes /storage/ABCD-1234.
                externalPath = android > 0 ? path.substring(0, android) : path;
                break;
            }
        }
    }

    public void init(Context context, OnLoadCallback callback) {
        init(context);
        if (callback != null) {
            // Runs synchronously, on the calling thread, right after the paths are set.
            callback.callback();
        }
    }

    public String getInternalSDCardPath() {
        return internalPath;
    }

    /**
     * The removable card's root, or null when there is none.
     */
    public String getExternalSDCardPath() {
        return externalPath;
    }
}
