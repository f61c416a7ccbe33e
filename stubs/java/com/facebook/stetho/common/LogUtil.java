package com.facebook.stetho.common;

import android.util.Log;

/**
 * Stand-in for Stetho's LogUtil: writes an error line to the Android log.
 */
public class LogUtil {

    public static void e(String message) {
        Log.e("stetho", message);
    }
}
