package org.apache.commons.codec.android.binary;

/**
 * Stand-in for the Android repackaging of Apache Commons Codec's StringUtils: null-safe equality
 * of two char sequences.
 */
public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }
}
