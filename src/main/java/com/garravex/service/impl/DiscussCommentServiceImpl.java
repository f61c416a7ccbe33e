/*
 * Posts a discussion message for a period and stores the returned SubjectDiscussModel for
 * getSubjectDiscussModel to read once the callback reports success with null. Failures are passed
 * on as a Result and leave the stored model untouched.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.SubjectDiscussModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 讨论与评论业务层
 */
public class DiscussCommentServiceImpl {

    /**
     * Package-private; every successful send overwrites it, including with a null body.
     */
    SubjectDiscussModel discussModel;

    public SubjectDiscussModel getSubjectDiscussModel() {
        return discussModel;
    }

    public void sendDiscussMsg(Context context, int subjectId, String content, final String vid, final String time, final String accessToken, final XSCallBack xsCallBack) {
        Map<String,String> params = new HashMap<>();
        // subjectId is sent as its decimal string, for example 42 becomes "42".
        params.put("period_id",subjectId+"");
        params.put("message",content);
        // vid and time are optional; a null one is left out of the form rather than sent empty.
        if (vid!=null){
            params.put("vid",vid);
        }
        if (time!=null){
            params.put("time",time);
        }
        // The access token goes into the URL built by ApiConstants, not into the form params.
        OkHttpClient.getInstance(context).post(ApiConstants.getSendDiscussMsg(accessToken), params, new GsonResponseHandler<SubjectDiscussModel>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, SubjectDiscussModel subjectDiscussModel) {
                discussModel = subjectDiscussModel;
                xsCallBack.onCall(null);
            }
        });

    }

}
