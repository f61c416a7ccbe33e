/*
 * Wraps three network calls about praise on a course period and keeps their results in fields that
 * callers read through the getters after the callback fires. Each method builds its URL with
 * ApiConstants and sends it through the shared OkHttpClient instance. The XSCallBack gets
 * onCall(null) on success, or a Result carrying status, headers, message and throwable on failure.
 * loadCoursePraiseInfo fills coursePraiseModel, while both PUT methods write praiseInfo, so
 * whichever reply arrives last wins. The fields are set asynchronously, so the getters only hold
 * fresh data once the callback has run.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CoursePraiseModel;
import com.garravex.utils.L;

import okhttp3.Headers;

public class CourseImfoServiceImpl {

    /**
     * Set only by a successful loadCoursePraiseInfo whose body is non-null; null until then.
     */
    private CoursePraiseModel coursePraiseModel;
    /**
     * Shared by VipCoursePraise and openCoursePrise; a null reply body leaves the previous value
     * in place.
     */
    private String praiseInfo;

    public String getPraiseInfo() {
        return praiseInfo;
    }

    public CoursePraiseModel getCoursePraiseModel() {
        return coursePraiseModel;
    }

    /**
     * 加载赞的相关信息
     * @param context 上下文
     * @param xsCallBack 回调
     * @param period_id period id
     */
    public void loadCoursePraiseInfo(Context context, final XSCallBack xsCallBack, String user_id, int period_id){
        // GET whose URL carries both user_id and period_id; the handler's type argument decides
        // what onSuccess receives.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadCoursePraiseInfo(user_id, period_id), new GsonResponseHandler<CoursePraiseModel>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                // Logs the failure before handing the same details to the callback as a Result.
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CoursePraiseModel coursePraiseModel) {
                // A null body becomes a failure Result with an IllegalStateException, so
                // onCall(null) from this method always means coursePraiseModel was just assigned.
                if (coursePraiseModel!=null) {
                    CourseImfoServiceImpl.this.coursePraiseModel = coursePraiseModel;
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result(statusCode,headers,"empty response",new IllegalStateException("empty response")));
                }
            }
        });
    }


    /**
     * 对VIP开放点赞
     * @param context  上下文
     * @param xsCallBack 回调
     * @param period_id
     */
    public void VipCoursePraise(Context context, final XSCallBack xsCallBack, int period_id){
        // PUT with a null body; only period_id goes into the URL, and the raw String reply becomes
        // praiseInfo.
        OkHttpClient.getInstance(context).put(ApiConstants.getVipCoursePraise(period_id), null, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String info) {
                // Unlike loadCoursePraiseInfo, a null body still reports success and keeps the
                // earlier praiseInfo.
                if (info!=null) {
                    CourseImfoServiceImpl.this.praiseInfo = info;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 开启或关闭赞
     * @param context 上下文
     * @param xsCallBack 回调
     * @param period_id 课程列表id
     * */
    public void openCoursePrise(Context context, final XSCallBack xsCallBack, int period_id){
        // Same flow as VipCoursePraise against a different URL, writing the same praiseInfo field.
        OkHttpClient.getInstance(context).put(ApiConstants.getOpenCoursePrise(period_id), null, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String info) {
                if (info!=null) {
                    CourseImfoServiceImpl.this.praiseInfo = info;
                }
                xsCallBack.onCall(null);
            }
        });
    }

}
