/*
 * Converts between pixels and dp or sp using the display's density (pixels per dp) and
 * scaledDensity (which also follows the user's font size), rounding to the nearest pixel. For
 * example, at density 2.0, dp2px(10.3) gives round(20.6) = 21.
 */
package com.garravex.utils;

import android.content.Context;

/**
 * Conversions between pixels, dp and sp.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
