/*
 * Fetches and updates check-in state, the user's avatar and fan-medal data through the shared HTTP
 * client, and caches each parsed response in a field of this object. Every request method is
 * asynchronous. On success it stores a non-null model and then calls the callback with null. On
 * failure it hands the callback a Result built from the status, headers, body and error. Callers
 * should read the matching getter only after the callback reports success, and a null body leaves
 * the previous value in place.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.CheckinModel;
import com.garravex.bean.FanMedalModel;
import com.garravex.bean.UpdateFanMedalModel;
import com.garravex.bean.UserModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class CheckinServiceImpl {

    //签到信息
    private CheckinModel checkinModel = new CheckinModel();
    //用户信息
    private UserModel userModel = new UserModel();
    /**
     * Stays null until getFanMedalListData receives a non-null response, so getFanMedalModel can
     * return null.
     */
    private FanMedalModel mFanMedalModel;
    public UpdateFanMedalModel getUpdateFanMedalModel() {
        return mUpdateFanMedalModel;
    }

    /**
     * Null until updateFanMedalListData succeeds with a body.
     */
    private UpdateFanMedalModel mUpdateFanMedalModel;

    public FanMedalModel getFanMedalModel(){
        return mFanMedalModel;
    }

    /**
     * Never null: the field starts as an empty model and is only replaced by non-null responses
     * from doCheckModel or doCheckinModel, whichever completed last.
     */
    public CheckinModel getCheckinModel() {
        return checkinModel;
    }

    /**
     * Starts as an empty model and is replaced only by a non-null body from uploadAvtar.
     */
    public UserModel getUserModel() {
        return userModel;
    }

    /**
     * 获取签到情况
     *
     */
    public void doCheckModel(
            Context context,
            final XSCallBack callBack){
        String url = ApiConstants.getDoCheckModel();
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<CheckinModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CheckinModel checkinModel) {
                // A null body keeps the earlier model, yet the callback below still reports
                // success with null.
                if (checkinModel != null) {
                    CheckinServiceImpl.this.checkinModel = checkinModel;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * 头像上传
     *
     */
    public void uploadAvtar(
            Context context,
            final XSCallBack callBack,
            String avtar){
        String url = ApiConstants.getUploadAvtar();

        Map<String, String> parames = new HashMap<>();
        // The avatar value is sent as the single parameter "avatar" of the PUT request.
        parames.put("avatar", avtar);

        OkHttpClient.getInstance(context).put(url, parames, new GsonResponseHandler<UserModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                // Unlike the other failure paths in this class, this one also passes requestCode
                // into the Result.
                callBack.onCall(new Result(statusCode,requestCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                if (userModel != null) {
                    CheckinServiceImpl.this.userModel = userModel;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * 签到
     *
     */
    public void doCheckinModel(
            Context context,
            final XSCallBack callBack){
        String url = ApiConstants.getDoCheckinModel();
        // Posts with no parameters. The response shares the checkinModel field with doCheckModel,
        // so whichever of the two finishes later decides what getCheckinModel returns.
        OkHttpClient.getInstance(context).post(url, null, new GsonResponseHandler<CheckinModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {

                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CheckinModel checkinModel) {

                if (checkinModel != null) {
                    CheckinServiceImpl.this.checkinModel = checkinModel;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * 加载粉丝列表
     * @param context
     * @param callBack
     */
    public void getFanMedalListData(Context context, final XSCallBack callBack){
        String url = ApiConstants.GET_FAN_MEDAL;
        OkHttpClient.getInstance(context).get(url, null, new GsonResponseHandler<FanMedalModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, FanMedalModel model) {
                if (model != null) {
                    mFanMedalModel = model;
                }
                callBack.onCall(null);
            }
        });
    }
    /**
     * 更新粉丝列表
     * @param context
     * @param callBack
     */
    public void updateFanMedalListData(Context context,int teacher_user_id,int userId,final XSCallBack callBack){
        String url = ApiConstants.UPDATE_FAN_MEDAL;
        HashMap<String, String> parames = new HashMap<>();
//        老师id
        parames.put("teacher_user_id", teacher_user_id+"");
        // Both ids go out as decimal strings, so 42 becomes "42". The second key is spelled userId
        // while the first uses underscores.
        parames.put("userId", userId+"");
        OkHttpClient.getInstance(context).post(url, parames, new GsonResponseHandler<UpdateFanMedalModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }
            @Override
            public void onSuccess(int statusCode, Headers headers, UpdateFanMedalModel model) {
                if (model != null) {
                    mUpdateFanMedalModel = model;
                }
                callBack.onCall(null);
            }
        });
    }

}
