/*
 * Fetches the current user's profile and posts the remembered-login cookie through the shared HTTP
 * client, reporting to an XSCallBack with null for success and a Result for failure. The loaded
 * profile is kept in a field that getUserModel reads.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.UserModel;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 用户信息更新服务
 */
public class UserInfoUpdateServiceImpl {

    /**
     * log tag
     */
    private static final String TAG = "UserInfoUpdateServiceImpl";

    /**
     * Starts as an empty model, so the getter returns a non-null value before any load.
     */
    private UserModel userModel = new UserModel();

    public UserModel getUserModel() {
        return userModel;
    }

    /**
     * 加载用户信息
     *
     * @param context
     * @param callBack 回调
     * @param userId
     */
    public void loadUserInfoUpdate(Context context, final XSCallBack callBack, String userId) {
        Map<String, String> params = new HashMap<>();
        // The query names the user by id, sets signType to uid, and asks the server to expand
        // qcloudSign, isBindRegister and medal.
        params.put("id", userId);
        params.put("signType", "uid");
        params.put("expand", "qcloudSign,isBindRegister,medal");
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadUserInfoUpdate(), params, new GsonResponseHandler<UserModel>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                callBack.onCall(new Result(httpStatusCode, error_code, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, UserModel model) {
                // A null body keeps the previous model, but the caller is still told the load
                // succeeded.
                if (model != null) {
                    userModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * 发送记住登录信息
     *
     * @param context
     * @param callBack 回调
     * @param cookie
     */
    public void postLoginStatus(Context context, final XSCallBack callBack, String cookie) {
        Map<String, String> params = new HashMap<>();
        // The cookie is put in the parameter map under the name Cookie.
        params.put("Cookie", cookie);
        String url = ApiConstants.getRememberLoginStatus();
        OkHttpClient.getInstance(context).post(url, params, new GsonResponseHandler<Boolean>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                LogUtil.e(TAG, error.getMessage());
                callBack.onCall(new Result(httpStatusCode, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, Boolean model) {
                // Only a true response calls back; a false or null response produces no callback
                // at all, so the caller gets no answer.
                if (Boolean.TRUE.equals(model)) {
                    callBack.onCall(null);
                }
            }
        });
    }
}
