/*
 * Holds one shared cached thread pool for background work and one handler on the main looper for
 * delayed UI work. The pool reuses idle threads and creates new ones as needed, and neither is
 * shut down here.
 */
package com.garravex.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, or later on it.
 */
public final class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void executeTask(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        // The task runs on the main thread after at least delayMillis.
        MAIN.postDelayed(task, delayMillis);
    }
}
