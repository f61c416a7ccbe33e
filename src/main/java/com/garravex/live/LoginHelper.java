package com.garravex.live;

import android.content.Context;

import com.garravex.live.model.MySelfInfo;
import com.garravex.live.viewinface.LogoutView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

/**
 * 登录: keeps the user's live-service identity (id and signature) in MySelfInfo and logs in to the
 * live service with it, and logs out of it; a context that is a LogoutView hears how the log-out
 * ended.
 */
public class LoginHelper extends Presenter {

    private Context mContext;

    public LoginHelper(Context context) {
        mContext = context;
    }

    public void iLiveLogin(String id, String userSig) {
        MySelfInfo.getInstance().setId(id);
        MySelfInfo.getInstance().setUserSig(userSig);
        if (mContext != null) {
            MySelfInfo.getInstance().writeToCache(mContext);
        }
        ILiveLoginManager.getInstance().iLiveLogin(id, userSig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    public void iLiveLogout() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mContext instanceof LogoutView) {
                    ((LogoutView) mContext).logoutSucc();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (mContext instanceof LogoutView) {
                    ((LogoutView) mContext).logoutFail();
                }
            }
        });
    }

    @Override
    public void onDestory() {
        mContext = null;
    }
}
