package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Stand-in for Tencent iLive's ILiveLoginManager. There is no live service here: a user with an id
 * and a signature (the one the app's server hands out) is logged in; a log-out succeeds.
 */
public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private String mId;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        if (id == null || id.isEmpty() || sig == null || sig.isEmpty()) {
            mId = null;
            callBack.onError("ILiveSDK", -1, "no signature");
            return;
        }
        mId = id;
        callBack.onSuccess(0);
    }

    public boolean isLogin() {
        return mId != null;
    }

    public String getMyUserId() {
        return mId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void iLiveLogout(ILiveCallBack callBack) {
        mId = null;
        if (callBack != null) {
            callBack.onSuccess("logged out");
        }
    }
}
