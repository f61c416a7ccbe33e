package com.hyphenate.util;

import android.content.Context;

/**
 * Stand-in for Easemob's (Hyphenate) DensityUtil: converts pixels to density-independent pixels
 * with the screen density of the context.
 */
public class DensityUtil {

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
