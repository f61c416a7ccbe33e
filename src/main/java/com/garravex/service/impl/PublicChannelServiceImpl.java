/*
 * Loads the list of public channels and checks a channel's password, keeping each result in a
 * field that a getter returns. The list request asks for up to 1000 channels in one page. A
 * pull-down refresh clears the list first; otherwise new data is appended to what is already held.
 * Both requests report success with a null callback and failure as a Result without an error code.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.PublicChannelModel;
import com.garravex.bean.ValidatePwdModel;
import com.garravex.service.BaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PublicChannelServiceImpl extends BaseServiceImpl {
    private int publicChannelIndex = 1;//公共类的频道
    /**
     * Same list instance that getPublicChannelModelList returns; it is filled in place.
     */
    private List<PublicChannelModel.DataBean> publicChannelModelList = new ArrayList<>();
    private PublicChannelModel publicChannelModel = new PublicChannelModel();

    public PublicChannelModel getPublicChannelModel() {
        return publicChannelModel;
    }

    public List<PublicChannelModel.DataBean> getPublicChannelModelList() {
        return publicChannelModelList;
    }


    public void getPublicChannelList(Context context, final XSCallBack callBack, final boolean isUp) {
        String url = ApiConstants.getPublicChannelList();
        // The page size travels in the URL itself rather than in a params map.
        OkHttpClient.getInstance(context).get(url + "?per-page=1000", new GsonResponseHandler<PublicChannelModel>() {
            @Override
            public void onFailure(int statusCode, int headerCode, okhttp3.Headers reponseHeaders, String responseString, Throwable exception) {
                callBack.onCall(new Result(statusCode, reponseHeaders, responseString, exception));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, PublicChannelModel publicChannelModel) {
                // With isUp false nothing is cleared, so the response is added after the existing
                // entries.
                if (isUp) {//下拉刷新，清空公共频道的数据
                    publicChannelModelList.clear();
                }
                // A null response or empty data adds nothing but still reports success. After a
                // refresh this leaves the list empty.
                if (publicChannelModel != null) {
                    if (publicChannelModel.getData() != null && publicChannelModel.getData().size() > 0) {
                        publicChannelModelList.addAll(publicChannelModel.getData());
                    }
                }
                callBack.onCall(null);
            }
        });
    }

    private ValidatePwdModel validatePwdModel;
    private String total;

    public ValidatePwdModel getValidatePwdModel() {
        return validatePwdModel;
    }

    /**
     * Posts the channel id and password as a form. The outcome is read from getValidatePwdModel
     * after the callback fires.
     */
    public void ValidatePassword(Context context, String channelId, String password, final XSCallBack callBack) {
        String url = ApiConstants.getValidatePassword();
        Map<String, String> map = new HashMap();
        map.put("id", channelId);
        map.put("password", password);
        OkHttpClient.getInstance(context).post(url, map, new GsonResponseHandler<ValidatePwdModel>() {
            @Override
            public void onFailure(int statusCode, int headerCode, okhttp3.Headers reponseHeaders, String responseString, Throwable exception) {
                callBack.onCall(new Result(statusCode, reponseHeaders, responseString, exception));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, ValidatePwdModel pwdModel) {
                // A null body keeps the model from any earlier call, so the getter may still
                // return an older result or null.
                if (pwdModel != null) {
                    validatePwdModel = pwdModel;
                }
                callBack.onCall(null);
            }
        });
    }
}
