/*
 * Loads the follower and attention lists for a user id and copies them into one Schoolmate object
 * that getSchoolmate returns. A response replaces both lists together, and callers read them after
 * the callback fires.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.Schoolmate;

import okhttp3.Headers;

public class SchoolmateServiceImpl {
    /**
     * One instance for the service's lifetime. Its lists are refilled in place, so references
     * taken from getSchoolmate stay current.
     */
    private Schoolmate schoolmate = new Schoolmate();

    public Schoolmate getSchoolmate() {
        return schoolmate;
    }

    public void lodSchoolmate(Context mContext, final XSCallBack xsCallBack, String userId) {
        String url = ApiConstants.getLodSchoolmate(userId);
        OkHttpClient.getInstance(mContext).get(url, new GsonResponseHandler<Schoolmate>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errStr, Throwable exception) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errStr,exception));

            }

            @Override
            public void onSuccess(int statusCode, Headers headers, Schoolmate schoolmate1) {
                // A null body leaves the earlier lists untouched but still reports success.
                if(schoolmate1!=null){
                    // Both lists are cleared before either is refilled, so both come from the same
                    // response.
                    schoolmate.getFollowerData().clear();
                    schoolmate.getAttentionData().clear();
                    schoolmate.getFollowerData().addAll(schoolmate1.getFollowerData());
                    schoolmate.getAttentionData().addAll(schoolmate1.getAttentionData());
                }
                xsCallBack.onCall(null);
            }
        });

    }
}
