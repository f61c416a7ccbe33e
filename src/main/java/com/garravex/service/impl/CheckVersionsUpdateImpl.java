/*
 * Fetches version information from the update endpoint and keeps the last VersionModel received.
 * checkUpdate reports only through XSCallBack: it passes null on success and a Result with status,
 * headers, body and throwable on failure. After a successful callback, getVersionModel returns the
 * fetched model.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.VersionModel;
import com.garravex.utils.L;

import okhttp3.Headers;

/**
 * 版本更新
 */

public class CheckVersionsUpdateImpl {

    private VersionModel versionModel;

    public VersionModel getVersionModel() {
        return versionModel;
    }

    public void setVersionModel(VersionModel versionModel) {
        this.versionModel = versionModel;
    }

    public void checkUpdate(Context context, final XSCallBack xsCallBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getCheckUpdate(), new GsonResponseHandler<VersionModel>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String responseString, Throwable throwable) {

                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));

            }

            @Override
            public void onSuccess(int statusCode, Headers headers, VersionModel response) {
                // A null body leaves the previous model in place, so getVersionModel can still
                // return an older result or null.
                if (response != null)
                    versionModel = response;
                // Called after the field is set, so the callback can read getVersionModel
                // directly.
                xsCallBack.onCall(null);

            }

        });

    }


}
