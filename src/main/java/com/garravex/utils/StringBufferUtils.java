package com.garravex.utils;

import android.text.TextUtils;

/**
 * Checks on strings that come from the server.
 */
public final class StringBufferUtils {

    private StringBufferUtils() {
    }

    /**
     * Whether value is a whole number that fits an int, e.g. "12" but not "", "1.5" or "a1".
     */
    public static boolean isInteger(String value) {
        if (TextUtils.isEmpty(value)) return false;
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
