/*
 * Loads a person's detail record with related data expanded, and posts a follow request by id.
 * Each result goes into a field that callers read through a getter after onCall(null). The detail
 * model starts as an empty object and is replaced only by a non-null reply. The follow reply is
 * kept as a cleaned string.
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
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Headers;

public class HomePageServiceImpl {

    private PersonDetailModel personDetailModel = new PersonDetailModel();
    /**
     * Null until attentionFollower succeeds with a body.
     */
    private String response;

    public PersonDetailModel getPersonDetailModel() {
        return personDetailModel;
    }

    public String getResponse() {
        return response;
    }

    public void lodPersonDetailModel(Context context, final XSCallBack xsCallBack, String id) {
        Map<String, String> param = new Hashtable<>();
        // Comma-separated expand list, sent as one query parameter.
        String s = "forums,exp,expTotal,handsome,rank,role,up,postCount,follower,medal";
        param.put("expand", s);
        OkHttpClient.getInstance(context).get(ApiConstants.getLodPersonDetailModel(id), param, new GsonResponseHandler<PersonDetailModel>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, PersonDetailModel personDetailModel) {
                if (personDetailModel != null) {
                    HomePageServiceImpl.this.personDetailModel = personDetailModel;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void attentionFollower(Context context, final XSCallBack xsCallBack, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        // The id is sent as a POST form field, not in the URL.
        OkHttpClient.getInstance(context).post(ApiConstants.getAttentionFollower(), params, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String s) {
                if (s != null) {
                   // strip surrounding whitespace and quotes from the raw response
                   HomePageServiceImpl.this.response = s.trim();
                   // Removes every double quote, including ones inside the text; for example the
                   // reply ' "ok"\n' trims to "ok" with quotes, then becomes ok, while spaces
                   // inside the quotes are kept.
                   HomePageServiceImpl.this.response = HomePageServiceImpl.this.response.replace("\"", "");
                }
                xsCallBack.onCall(null);
            }
        });
    }

}
