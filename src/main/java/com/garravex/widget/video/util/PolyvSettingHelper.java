package com.garravex.widget.video.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of a player's window, from 0 to 255, apart from the system's setting.
 */
public final class PolyvSettingHelper {

    private PolyvSettingHelper() {
    }

    /**
     * Starts the window at the system's brightness.
     */
    public static void changeAppBrightness(Activity activity) {
        setLight(activity, getSystemLight(activity));
    }

    private static int getSystemLight(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static int getLight(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0)
            return getSystemLight(activity);
        return Math.round(brightness * 255);
    }

    public static void setLight(Activity activity, int light) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, light)) / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * The brightness as a percentage, for the indicator.
     */
    public static int getDisplayLight(int light) {
        return Math.round(light * 100 / 255f);
    }
}
