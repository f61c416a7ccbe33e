/*
 * Sends a lesson rating and written review as an HTTP POST and reports the outcome through the
 * callback. It passes null when the server status is zero or less and a Result otherwise. Network
 * failures are logged under TAG before the callback runs.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CommonResponse;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class LiveGradeServiceImpl {
    private static final String TAG = "LiveGradeServiceImpl";


    public LiveGradeServiceImpl(){

    }

    /**
     * Each argument is sent as a string exactly as given. lessonType goes out as the source field,
     * and speakerId goes out as teacher_uid.
     */
    public void postLiveGrade(final Context context, String lessonId, String userId, String speakerId,String grade, String replyInput, String lessonType, final XSCallBack callBack){

        // The keys are the server's field names: lessonId becomes id, userId becomes form_uid and
        // grade becomes score.
        Map<String,String> params=new HashMap<>();
        params.put("id",lessonId);
        params.put("form_uid",userId);
        params.put("teacher_uid",speakerId);
        params.put("score",grade);
        params.put("review",replyInput);
        params.put("source",lessonType);


        OkHttpClient.getInstance(context).post(ApiConstants.getLiveGrade(), params, new GsonResponseHandler<CommonResponse>() {
            @Override
            public void onFailure(int statusCode, int flag, Headers headers, String body,Throwable throwable) {
                LogUtil.e(TAG,throwable.getMessage());
                // The Result holds the HTTP status, headers, raw body and the thrown error.
                callBack.onCall(new Result(statusCode,headers,body,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CommonResponse respObj) {
                // Status 0 or below is success. A positive status is handed back as a failure Result.
                if(respObj.getStatus()<=0){
                    callBack.onCall(null);
                } else {
                    // statusCode is the transport status and the body is null, so the server
                    // status appears only in the exception message; a server status of 3 yields
                    // "status 3".
                    callBack.onCall(new Result(statusCode,headers,null,new Exception("status " + respObj.getStatus())));
                }
            }
        });
    }
}
