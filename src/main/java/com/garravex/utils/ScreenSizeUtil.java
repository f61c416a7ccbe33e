/*
 * Reads sizes from the context's resources: the screen's width and height in pixels from its
 * display metrics, and any dimension resource as whole pixels.
 */
package com.garravex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, the status bar's height and dimensions from resources.
 */
public final class ScreenSizeUtil {

    private ScreenSizeUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getMobileWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getMobileHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the status bar height up by name among the platform's own resources; id 0 means
        // not found, and then 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
