package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for Easemob's EMNotifier (a sound and a vibration for a new message). This machine
 * has neither: the call is accepted.
 */
public class EMNotifier {

    private static EMNotifier instance;

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier();
        }
        return instance;
    }

    public void notifyOnNewMsg() {
    }
}
