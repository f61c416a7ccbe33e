/*
 * Searches for friends by a key with an HTTP GET and keeps the returned model in a list that
 * callers read after the callback fires with null. A failed request is reported to the callback as
 * a Result instead.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.SeekFriendsModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class IMChatServiceImpl  {

    /**
     * Holds at most one model, because each non-null response clears the list before adding.
     */
    private List<SeekFriendsModel> seekFriendsModels = new ArrayList<>();

    public List<SeekFriendsModel> getSeekFriendsModels() {
        return seekFriendsModels;
    }

    public void lodelSeekFriends(final Context context, final XSCallBack xsCallBack,String key) {

        OkHttpClient.getInstance(context).get(ApiConstants.getSeekFriendsUrl(key),new GsonResponseHandler<SeekFriendsModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                // This Result also carries the error code reported to onFailure.
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, SeekFriendsModel model) {

                // A null model keeps the previous contents, but the callback still receives null,
                // the success signal.
                if (model != null ){
                    IMChatServiceImpl.this.seekFriendsModels.clear();
                    IMChatServiceImpl.this.seekFriendsModels.add(model);
                }
                xsCallBack.onCall(null);
            }
        });

    }
}
