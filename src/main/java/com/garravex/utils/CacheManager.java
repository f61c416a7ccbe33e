/*
 * Stores and loads Serializable objects as private files in the app's files directory, one file
 * per key. saveObject writes the object with Java serialization. readObject checks that the file
 * exists, reads it back and casts it to the caller's type. A file that fails to read is deleted,
 * so the next read returns null instead of failing again.
 */
package com.garravex.utils;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Answers kept as serialized objects in the app's files, to show before the network answers.
 */
public final class CacheManager {

    private CacheManager() {
    }

    public static boolean isExistDataCache(Context context, String cacheKey) {
        // A null context or key counts as no cache rather than throwing.
        return context != null && cacheKey != null && context.getFileStreamPath(cacheKey).exists();
    }

    public static boolean saveObject(Context context, Serializable object, String fileName) {
        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier file saved under the same name.
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The object saved under fileName, or null when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readObject(Context context, String fileName) {
        if (!isExistDataCache(context, fileName)) return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(fileName));
            // The cast is unchecked: a wrong T shows up as a ClassCastException at the caller's
            // assignment, not here.
            return (T) in.readObject();
        } catch (Exception e) {
            // Any read error, such as a class that has changed since the object was saved, removes
            // the file so that it stops failing.
            File file = context.getFileStreamPath(fileName);
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
