/*
 * Fetches one forum's details by id and keeps the result for getForumMsgModel. The request asks
 * for sub-forums, the full forum list and links to be expanded. The field starts as an empty
 * ForumMsgModel and is replaced only by a non-null reply, so the getter never returns null.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ForumMsgModel;

import java.util.Hashtable;
import java.util.Map;

import okhttp3.Headers;

public class ForumServiceImpl {

   private ForumMsgModel forumMsgModel = new ForumMsgModel();
    public ForumMsgModel getForumMsgModel() {
        return forumMsgModel;
    }

    public void lodForumMsgModel(Context context, final XSCallBack xsCallBack, String id){
        // Hashtable rejects null values, so a null id throws a NullPointerException at the put
        // below, before any request is sent.
        Map<String,String> params = new Hashtable<>();
        params.put("expand","subForums,allForum,_links");
        params.put("subExpand","_links");
        params.put("id",id);
        // The params map is passed with the GET alongside the URL from ApiConstants.
        OkHttpClient.getInstance(context).get(ApiConstants.getLodForumMsgModel(), params, new GsonResponseHandler<ForumMsgModel>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, ForumMsgModel forumMsgModel) {
                // A null body keeps the earlier model but still reports success through
                // onCall(null).
                if (forumMsgModel!=null){
                    ForumServiceImpl.this.forumMsgModel = forumMsgModel;
                }
                xsCallBack.onCall(null);
            }
        });
    }
}
