package com.garravex.utils;

import android.content.Context;

/**
 * The screen's width for the lobby player.
 */
public final class IjkPlayerUtils {

    private IjkPlayerUtils() {
    }

    public static int getScreenWidth(Context context) {
        return ScreenSizeUtil.getMobileWidth(context);
    }
}
