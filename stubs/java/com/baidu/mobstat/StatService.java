package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's mobile statistics StatService (analytics). Nothing is counted or sent:
 * the settings and the page calls are accepted.
 */
public class StatService {

    public static void setForTv(Context context, boolean forTv) {
    }

    public static void setDebugOn(boolean debug) {
    }

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSessionTimeOut(int seconds) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
