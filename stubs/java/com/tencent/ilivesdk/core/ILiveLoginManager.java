package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Stand-in for Tencent iLive's ILiveLoginManager. There is no live service to log in to, so no
 * one is logged in; a log-out succeeds.
 */
public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void iLiveLogout(ILiveCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess("logged out");
        }
    }
}
