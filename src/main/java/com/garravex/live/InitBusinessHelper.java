/*
 * Starts the live-streaming SDKs in a fixed order. It disables the IM beacon report, initializes
 * iLive with the app ID and account type over the IMSDK channel, and then starts the live manager.
 * That manager's message listener is MessageEvent's shared instance.
 */
package com.garravex.live;

import android.content.Context;

import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;

public class InitBusinessHelper {
    private static String TAG = InitBusinessHelper.class.getSimpleName();
    private static String appVer = "1.0";

    // 腾讯云直播 SDK 的 AppID 与 AccountType，需替换为实际值
    private static final int SDK_APP_ID = 0;
    private static final int ACCOUNT_TYPE = 0;

    /**
     * Only the static initApp entry point is meant to be used.
     */
    private InitBusinessHelper() {
    }

    public static void initApp(Context context) {
        TIMManager.getInstance().disableBeaconReport();
        ILiveSDK.getInstance().initSdk(context, SDK_APP_ID, ACCOUNT_TYPE);
        ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
        ILVLiveConfig liveConfig = new ILVLiveConfig();
        // The listener goes on the config before init, so the manager starts with it attached.
        liveConfig.setLiveMsgListener(MessageEvent.getInstance());
        ILVLiveManager.getInstance().init(liveConfig);
    }

}
