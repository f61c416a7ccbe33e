/*
 * Reports connection changes to one listener while watching. startWatch records the current
 * network type and registers a receiver for connectivity broadcasts, each broadcast compares the
 * new type with the last one seen, and stopWatch unregisters the receiver. Only a change of type
 * can lead to a callback, and mLastType is updated on every broadcast whether or not a listener is
 * set. The mWatching flag turns a repeated start or stop into a no-op.
 */
package com.garravex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the connection while started and tells its listener when Wi-Fi gives way to mobile
 * data, the other way round, or the connection is lost.
 */
public class NetworkHelper {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    private final Context mContext;
    private NetChangeListener mListener;
    private int mLastType;
    private boolean mWatching;

    /**
     * Losing the connection is reported whatever the last type was, while going from none to Wi-Fi
     * or mobile calls no method and only updates mLastType; for example, last 2 (Wi-Fi) and now 1
     * (mobile) gives onWifiTo4G.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = NetworkUtil.getNetworkType(context);
            if (mListener != null && type != mLastType) {
                if (type == NetworkUtil.NETWORK_NONE) {
                    mListener.onNetDisconnected();
                } else if (type == NetworkUtil.NETWORK_MOBILE && mLastType == NetworkUtil.NETWORK_WIFI) {
                    mListener.onWifiTo4G();
                } else if (type == NetworkUtil.NETWORK_WIFI && mLastType == NetworkUtil.NETWORK_MOBILE) {
                    mListener.on4GToWifi();
                }
            }
            mLastType = type;
        }
    };

    public NetworkHelper(Context context) {
        // Keeps the application context, so registering the receiver does not hold on to the
        // calling activity.
        mContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (mWatching) return;
        // Seeding mLastType before registering makes the first broadcast compare against the real
        // current type instead of 0.
        mLastType = NetworkUtil.getNetworkType(mContext);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mWatching = true;
    }

    public void stopWatch() {
        if (!mWatching) return;
        // unregisterReceiver throws for a receiver that is not registered, which is why the flag
        // is checked first.
        mContext.unregisterReceiver(mReceiver);
        mWatching = false;
    }
}
