/*
 * Broadcast receiver whose onReceive ignores every broadcast it receives, so delivering one has no
 * effect.
 */
package com.garravex.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @description 外部存储的状态监听
 */
public class ExternalStorageListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
