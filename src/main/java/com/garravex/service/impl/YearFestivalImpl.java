/*
 * Loads the festival data for one live course with a GET request and keeps the latest parsed model
 * for getmYearFestOrigModel. The callback receives null when a model was stored. Otherwise it
 * receives a Result, which covers both transport failures and a reply that parsed to nothing.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.YearFestOrigModel;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class YearFestivalImpl {

    private static final String TAG = "YearFestivalImpl";

    /**
     * This starts as an empty model and is replaced only by a non-null reply, so the getter never
     * returns null. A failed load keeps the previous value.
     */
    private YearFestOrigModel mYearFestOrigModel = new YearFestOrigModel();

    public void loadYearFestival(Context context, final XSCallBack xsCallBack, String liveCourseId) {

        String loadYearFestival = ApiConstants.getLiveYearFestival();
        Map<String, String> stringMap = new HashMap<>();
        // The course ID is sent as the live_course_id request parameter.
        stringMap.put("live_course_id", liveCourseId);
        OkHttpClient.getInstance(context).get(loadYearFestival, stringMap, new GsonResponseHandler<YearFestOrigModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, YearFestOrigModel yearFestOrigModel) {
                // If the parsed model is null, the callback reports a failure result.
                if (yearFestOrigModel != null) {
                    YearFestivalImpl.this.mYearFestOrigModel = yearFestOrigModel;
                    xsCallBack.onCall(null);
                } else {
                    // The HTTP code passed to onSuccess becomes the Result status, and the error
                    // message is left null.
                    xsCallBack.onCall(new Result(i, headers, null, new IllegalStateException("Empty response body")));
                }
            }
        });
    }

    public YearFestOrigModel getmYearFestOrigModel() {
        return mYearFestOrigModel;
    }
}
