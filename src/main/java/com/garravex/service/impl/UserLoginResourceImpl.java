/*
 * Loads score resources for logged-out and logged-in users and looks up a user's role, each
 * through the shared HTTP client, with the result kept in a field read by the matching getter. The
 * public load methods pick the URL and delegate to private helpers that make the request. Every
 * method reports through XSCallBack, with null meaning success and a Result meaning failure.
 * Models start as empty instances and role starts at -1, so the getters return these defaults
 * until a load succeeds.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.StudentResModel;
import com.garravex.bean.UnLoginResModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 用户登录后的资源加载，如未登录资源，已登录或已登录的资源
 */
public class UserLoginResourceImpl extends BaseServiceImpl {

    private UnLoginResModel mUnLoginResModel = new UnLoginResModel();
    private StudentResModel mStudentResModel = new StudentResModel();
    /**
     * Stays -1 until loadJudgmentIdentity receives a non-null value.
     */
    private int role = -1;// 用户身份
    private static final String TAG = "UserLoginResourceImpl";


    /**
     * 加载未登录资源
     *
     * @param activity
     * @param back
     */
    public void loadUnLoginRes(final Activity activity, XSCallBack back, boolean isError, boolean isDebug) {
        // The fixed logged-out URL is passed on together with isError, which decides whether the
        // cache flag is sent.
        String url = ApiConstants.getScoreUnLogin();
        loadUnLoginResNet(activity, back, url, isError);
    }

    private void loadUnLoginResNet(Activity activity, final XSCallBack callBack, String url, boolean isError) {
        // Without isError no query map is built and null is passed; with it, the request carries
        // isReadCache=true.
        Map<String, String> getParams = null;
        if (isError) {
            getParams = new HashMap<>();
            getParams.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(activity).get(url, null, getParams, new GsonResponseHandler<UnLoginResModel>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                LogUtil.e(TAG, error.getMessage());
                callBack.onCall(new Result(httpStatusCode, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, UnLoginResModel model) {
                // A null body does not replace the model; the caller is still called back.
                if (model != null) {
                    mUnLoginResModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * onSuccess assigns a new instance, so a reference taken before a reload does not show the new
     * data; read this getter again after the callback.
     */
    public UnLoginResModel getmUnLoginResModel() {
        return mUnLoginResModel;
    }

    /***
     * 判断身份
     * @param activity
     * @param callBack
     */
    public void loadJudgmentIdentity(Activity activity, final XSCallBack callBack, long uid) {
        String url = ApiConstants.getJudgmentIdentity();
        Map<String, String> getParams = new HashMap<>();
        // The uid is sent as its decimal text; for example, 42 becomes "42".
        getParams.put("uid", "" + uid);
        OkHttpClient.getInstance(activity).get(url, getParams, new GsonResponseHandler<Integer>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                LogUtil.e(TAG, error.getMessage());
                callBack.onCall(new Result(httpStatusCode, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, Integer model) {
                // role takes the server value unchanged and is reported through getRole. A null
                // body is reported as a failure, so no role is stored for it.
                if (model != null) {
                    role = model;
                    callBack.onCall(null);
                } else {
                    callBack.onCall(new Result(httpStatusCode, headers, null, null));
                }
            }
        });
    }

    /**
     * Returns the last non-null role received, or -1 if none has been loaded.
     */
    public int getRole() {
        return role;
    }

    /**
     * 加载登录后的资源
     *
     * @param activity
     * @param back
     */
    public void loadLoginedRes(final Activity activity, XSCallBack back, boolean isError, boolean isDebug) {
        // Mirrors loadUnLoginRes with the logged-in URL; the result goes into mStudentResModel
        // instead.
        String url = ApiConstants.getScoreLogined();
        loadLoginedResNet(activity, back, url, isError);
    }

    private void loadLoginedResNet(Activity activity, final XSCallBack callBack, String url, boolean isError) {
        Map<String, String> getParams = null;
        // Same cache-flag rule as the logged-out load.
        if (isError) {
            getParams = new HashMap<>();
            getParams.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(activity).get(url, null, getParams, new GsonResponseHandler<StudentResModel>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                LogUtil.e(TAG, error.getMessage());
                callBack.onCall(new Result(httpStatusCode, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, StudentResModel model) {
                // As with the logged-out resources, a null body leaves the old model and the
                // caller is still called back.
                if (model != null) {
                    mStudentResModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * As with the logged-out model, a successful load replaces the instance, so callers should
     * read it again after the callback.
     */
    public StudentResModel getmStudentResModel() {
        return mStudentResModel;
    }
}
