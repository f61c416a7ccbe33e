/*
 * Runs two separate requests: a PUT whose raw string reply is kept in isSdnd, and a GET of a user
 * detail record kept in personDetailModel. Each stores its result only when the body is non-null,
 * reports success with onCall(null), and reports a Result on failure.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.PersonDetailModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 功能：赠送使用券业务逻辑层
 */
public class GiveStudyTicketServiceImpl {

    private PersonDetailModel personDetailModel = new PersonDetailModel();
    /**
     * Raw reply from the last lodGiveUseTicket that had a body; null until then.
     */
    private String isSdnd;

    public PersonDetailModel getPersonDetailModel() {
        return personDetailModel;
    }

    public String getIsSdnd() {
        return isSdnd;
    }

    public void lodGiveUseTicket(Context context, final XSCallBack xsCallBack,String accessToken,String currentPage){
        // The PUT sends an empty form; accessToken and currentPage both go into the URL built by
        // ApiConstants.
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpClient.getInstance(context).put(ApiConstants.getLodGiveUseTicket(accessToken,currentPage), params, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int s, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(s,headers,message,throwable));
            }

            @Override
            public void onSuccess(int s, Headers headers, String str) {
                if (str!=null){
                    GiveStudyTicketServiceImpl.this.isSdnd = str;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void lodCheckUid(Context context, final XSCallBack xsCallBack,String currentPage){
        Map<String, String> params = new HashMap<>();
        // The expand value is sent as a query parameter alongside the URL built from currentPage.
        params.put("expand","forums,exp,handsome,rank,role,up,postCount");
        OkHttpClient.getInstance(context).get(ApiConstants.getLodCheckUid(currentPage), params, new GsonResponseHandler<PersonDetailModel>() {
            @Override
            public void onFailure(int s, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(s,headers,message,throwable));
            }

            @Override
            public void onSuccess(int s, Headers headers, PersonDetailModel personDetailModel) {
                // A null body keeps the earlier, possibly empty, model while success is still
                // reported.
                if (personDetailModel!=null){
                    GiveStudyTicketServiceImpl.this.personDetailModel = personDetailModel;
                }
                xsCallBack.onCall(null);
            }
        });
    }
}
