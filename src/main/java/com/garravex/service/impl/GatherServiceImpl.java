/*
 * Fetches a list of profession choices and a category status, storing each in a field that callers
 * read through its getter after onCall(null). Both fields start non-null, so the getters are
 * usable before any load finishes. On failure, both requests forward the HTTP status and the
 * handler's code in the Result.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.ProfessionSelectData;
import com.garravex.bean.ProfessionSelectModel;
import com.garravex.bean.StatusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 功能：我的关注业务层
 */
public class GatherServiceImpl {

    /**
     * Only ever appended to, so calling loadProfessionSelectModel twice keeps the entries from
     * both replies.
     */
    private List<ProfessionSelectModel> professionSelectModels = new ArrayList<>();
    /**
     * Starts as an empty StatusModel and is replaced only by a non-null reply.
     */
    private StatusModel statusModel = new StatusModel();

    public List<ProfessionSelectModel> getProfessionSelectModels() {
        return professionSelectModels;
    }

    public StatusModel getStatusModel() {
        return statusModel;
    }

    public void loadProfessionSelectModel(Context context, final XSCallBack xsCallBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getUserProfession(), new GsonResponseHandler<ProfessionSelectData>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                // This Result constructor also carries the handler's code alongside the status.
                xsCallBack.onCall(new Result(statusCode, code, headers, message, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, ProfessionSelectData professionSelectData) {
                if (professionSelectData != null) {
                    // A null body adds nothing, but success is still reported below.
                    professionSelectModels.addAll(professionSelectData.getData());
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * @param context
     * @param xsCallBack
     * @param curson   cid
     * @param pageSize user_info
     * @param userId   type
     */
    public void loadProfession(Context context, final XSCallBack xsCallBack, String curson, String pageSize, String userId) {
        // The arguments map to keys by position rather than by name: curson is sent as cid,
        // pageSize as user_info and userId as type.
        Map<String, String> params = new HashMap<>();
        params.put("cid", curson);
        params.put("user_info", pageSize);
        params.put("type", userId);
        OkHttpClient.getInstance(context).get(ApiConstants.getFavorCategory(), params, new GsonResponseHandler<StatusModel>() {
            @Override
            public void onFailure(int s, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(s, code, headers, message, throwable));
            }

            @Override
            public void onSuccess(int s, Headers headers, StatusModel statusModel) {
                // A null body keeps the earlier statusModel and still reports success.
                if (statusModel != null) {
                    GatherServiceImpl.this.statusModel = statusModel;
                }
                xsCallBack.onCall(null);
            }
        });
    }
}
