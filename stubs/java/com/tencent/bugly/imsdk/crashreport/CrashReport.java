package com.tencent.bugly.imsdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.imsdk.CrashModule;

/**
 * Stand-in for Bugly's CrashReport (crash reports, as bundled with Tencent's IM SDK). No report
 * leaves the machine: a caught exception is written to the log only.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashModule.initialized = true;
    }

    public static String getBuglyVersion(Context context) {
        return "stand-in";
    }

    public static void postCatchedException(Throwable t) {
        Log.w("CrashReport", "caught exception", t);
    }
}
