/*
 * Every toast path ends in runOnMain, which shows the toast at once on the main thread and
 * otherwise posts it to a main-looper handler. Overloads without a context fall back to
 * XSApplication.getInstance(), resource ids are turned into text before the text-only path, and
 * toasts are built on the application context, not the caller's.
 */
package com.garravex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;

/**
 * Short toasts from any thread; without a context the application's is used.
 */
public final class ToastUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(String msg) {
        show(XSApplication.getInstance(), msg);
    }

    public static void show(int resId) {
        show(XSApplication.getInstance(), resId);
    }

    public static void show(Context context, int resId) {
        // The string is resolved here, on the calling thread, before the text-only path.
        show(context, context.getString(resId));
    }

    public static void show(final Context context, final String msg) {
        // A null context or empty text shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) return;
        // The runnable may run later, so it holds the application context rather than a screen
        // that may have finished.
        final Context app = context.getApplicationContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A toast with an icon above the text.
     */
    public static void show(int resId, int iconId) {
        show(XSApplication.getInstance(), resId, iconId);
    }

    public static void show(Context context, final int resId, final int iconId) {
        final Context app = context.getApplicationContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(app);
                text.setText(resId);
                text.setGravity(Gravity.CENTER);
                // Places the icon above the text.
                text.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
                LinearLayout layout = new LinearLayout(app);
                layout.addView(text);
                Toast toast = new Toast(app);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Centres the toast on screen instead of the default bottom position.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * A failed or finished request's message; without one, the generic load failure.
     */
    public static void showLoadError(Context context, int statusCode, String message) {
        // statusCode is not read; only whether message is empty decides what is shown.
        if (TextUtils.isEmpty(message)) {
            show(context, R.string.common_load_fail);
        } else {
            show(context, message);
        }
    }

    private static void runOnMain(Runnable run) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            HANDLER.post(run);
        }
    }
}
