package com.garravex.widget.toast;

import android.content.Context;

/**
 * Keeps the application's context for toasts, handed in at the application's start.
 */
public final class ToastBaseUtils {

    private static Context sContext;

    private ToastBaseUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
