/*
 * Posts the given vids string to the video API server and keeps the returned list of video message
 * models for getPlVideoMsgModelList, calling back with null on success and a Result on failure.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class VideoServiceImpl {
    /**
     * The getter returns this same list, which each successful response clears and refills.
     */
    private List<PLVideoMsgModel> plVideoMsgModelList = new ArrayList<>();

    public List<PLVideoMsgModel> getPlVideoMsgModelList() {
        return plVideoMsgModelList;
    }

    public void getVideoMsg(Context context, final XSCallBack callBack, String vids) {
        Map<String, String> params = new HashMap<>();
        params.put("vids", vids);
        LogUtil.e("----vids-------" + vids);
        // The Content-Type value travels in the same parameter map as vids.
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        OkHttpClient.getInstance(context).post(ApiConstants.getPlApiServer(), params, new GsonResponseHandler<List<PLVideoMsgModel>>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                L.e(error.toString());
                callBack.onCall(new Result(httpStatusCode, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, List<PLVideoMsgModel> plVideoMsgModels) {
                // The list is replaced rather than appended to, so only the latest request's
                // videos remain.
                plVideoMsgModelList.clear();
                plVideoMsgModelList.addAll(plVideoMsgModels);
                callBack.onCall(null);
            }
        });

    }
}
