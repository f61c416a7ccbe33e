/*
 * Singleton uncaught-exception handler. init installs it as the process default and remembers the
 * previous default handler. On a crash it logs the stack trace together with the package and
 * thread name, then passes the same exception on to that earlier handler.
 */
package com.garravex.app.core;

import android.content.Context;

import com.garravex.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Process-wide handler of uncaught exceptions: logs the trace, then hands the exception on to the
 * handler that was installed before it.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final AppExceptionHandler INSTANCE = new AppExceptionHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private AppExceptionHandler() {
    }

    public static AppExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * init must run before any crash, because uncaughtException reads mContext.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The check makes a second init call harmless: otherwise mDefaultHandler would point at
        // this handler itself and forwarding would recurse.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        LogUtil.e("AppExceptionHandler " + mContext.getPackageName() + " " + thread.getName() + "\n" + writer);
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
