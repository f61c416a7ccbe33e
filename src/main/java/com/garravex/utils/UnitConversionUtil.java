package com.garravex.utils;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public final class UnitConversionUtil {

    private UnitConversionUtil() {
    }

    /**
     * dp in pixels, rounded to the nearest pixel: 10dp is 10px at 160dpi and 30px at 480dpi.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
