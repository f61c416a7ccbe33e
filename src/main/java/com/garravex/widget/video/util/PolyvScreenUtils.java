/*
 * Stateless helpers that either read the activity's current configuration or set its requested
 * orientation and window flags. reSetStatusBar joins the two by choosing the bar state from the
 * orientation now in force.
 */
package com.garravex.widget.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

/**
 * Turns a player's activity between portrait and landscape and hides or shows the status bar.
 */
public final class PolyvScreenUtils {

    private PolyvScreenUtils() {
    }

    /**
     * Both checks read the current configuration, so an undefined orientation makes both of them
     * false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * A fixed landscape request; the configuration, and so isLandscape, changes only once the
     * activity has actually turned.
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The window flag hides the status bar; the system UI flags also hide the navigation bar, and
     * sticky immersive mode lets a swipe show the bars briefly.
     */
    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setDecorVisible(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Clears every system UI flag set by hideStatusBar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Hides the status bar in landscape and shows it in portrait.
     */
    public static void reSetStatusBar(Activity activity) {
        if (isLandscape(activity))
            hideStatusBar(activity);
        else
            setDecorVisible(activity);
    }
}
