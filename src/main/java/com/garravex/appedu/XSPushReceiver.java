/*
 * Logs an incoming broadcast's action and its string extra under cn.jpush.android.EXTRA, then
 * shows that text as a toast. The receiver keeps the last context it was given in a field.
 */
package com.garravex.appedu;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

/**
 * 自定义接收器
 */
public class XSPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver---->";

    NotificationManager mNm;
    Gson mGson;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored. A bundle lacking the key still yields a null
        // message, which is logged and passed to the toast.
        if (bundle == null) {
            return;
        }
        String message = bundle.getString("cn.jpush.android.EXTRA");
        LogUtil.e(TAG + "7  action " + intent.getAction());
        LogUtil.e(TAG + "6  发送内容=" + message);
        ToastUtil.show(message);
    }


}
