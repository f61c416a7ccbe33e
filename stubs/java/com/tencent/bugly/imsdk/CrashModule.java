package com.tencent.bugly.imsdk;

/**
 * Stand-in for Bugly's CrashModule (crash reports, as bundled with Tencent's IM SDK). Tells
 * whether CrashReport.initCrashReport has been called; nothing is reported anywhere.
 */
public class CrashModule {

    public static boolean initialized;

    public static boolean hasInitialized() {
        return initialized;
    }
}
