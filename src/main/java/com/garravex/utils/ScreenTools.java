package com.garravex.utils;

import android.content.Context;

/**
 * The screen's width and dp to pixels for the home tabs.
 */
public final class ScreenTools {

    private ScreenTools() {
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenSizeUtil.getMobileWidth(context);
    }
}
