/*
 * Passes screen width and height through to ScreenSizeUtil, so both come from the context's
 * display metrics, in pixels.
 */
package com.garravex.utils;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return ScreenSizeUtil.getMobileWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenSizeUtil.getMobileHeight(context);
    }
}
