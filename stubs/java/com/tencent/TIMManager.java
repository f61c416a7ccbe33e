package com.tencent;

/**
 * Stand-in for Tencent IM's TIMManager (the live rooms' messaging). There is no IM service here:
 * the setting is accepted.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }
}
