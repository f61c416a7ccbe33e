package com.tencent.ilivesdk;

import android.content.Context;

import com.tencent.ilivesdk.adapter.CommonConstants;

/**
 * Stand-in for Tencent iLive's ILiveSDK (live streaming). There is no live service here: the set
 * up is accepted.
 */
public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId, int accountType) {
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
    }
}
