/*
 * Loads a paged feed of FriendsCircleModel items into one list that callers read through
 * getFriendsCircleModels after onCall(null). lodFriendsCircleModel sends the first request with
 * query params from getRequestParams and stores the response's links and meta. lodNextPage then
 * follows mLink's next href and appends each page. mLink starts null, so lodNextPage does nothing
 * until a first load has succeeded. Any non-null response replaces the links, even one with no
 * items.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 功能：朋友圈列表业务层
 */
public class FriendsCircleImpl {

    /**
     * Links from the latest non-null page; a missing next link makes lodNextPage report the end
     * instead of requesting.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    /**
     * Accumulates across pages and is cleared only by a refreshing first-page load.
     */
    private List<FriendsCircleModel> friendsCircleModels = new ArrayList<>();

    public List<FriendsCircleModel> getFriendsCircleModels() {
        return friendsCircleModels;
    }

    /**
     * @param context    上下文
     * @param xsCallBack 回调
     * @param cid        页码
     * @param perPage
     * @param sort
     * @param isrefresh  是否刷新
     */
    public void lodFriendsCircleModel(Context context, final XSCallBack xsCallBack, Integer cid, Integer perPage, String sort, final boolean isrefresh) {
        // cid is sent as the page number; see getRequestParams.
        Map<String, String> params = getRequestParams(cid,perPage,sort);
        OkHttpClient.getInstance(context).get(ApiConstants.getLodFriendsCircleModel(), params, new GsonResponseHandler<BaseResponse<FriendsCircleModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, message, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<FriendsCircleModel, Link, MetaModel> friendsCircleModelLinkMetaModelBaseResponse) {
                // A non-null response is applied even with no items, so a refresh that returns
                // nothing leaves the list empty.
                if (friendsCircleModelLinkMetaModelBaseResponse != null) {
                    if (isrefresh) {
                        friendsCircleModels.clear();
                    }
                    friendsCircleModels.addAll(friendsCircleModelLinkMetaModelBaseResponse.get_items());
                    mMetaModel = friendsCircleModelLinkMetaModelBaseResponse.get_meta();
                    mLink = friendsCircleModelLinkMetaModelBaseResponse.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void lodNextPage(Context context, final XSCallBack xsCallBack) {
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<FriendsCircleModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, headers, message, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<FriendsCircleModel, Link, MetaModel> friendsCircleModelLinkMetaModelBaseResponse) {
                    // An empty page still replaces mLink, so a missing next link ends the paging.
                    if (friendsCircleModelLinkMetaModelBaseResponse != null) {
                        friendsCircleModels.addAll(friendsCircleModelLinkMetaModelBaseResponse.get_items());
                        mMetaModel = friendsCircleModelLinkMetaModelBaseResponse.get_meta();
                        mLink = friendsCircleModelLinkMetaModelBaseResponse.get_links();
                    }
                    xsCallBack.onCall(null);
                }
            });
        } else {
            // At the end, a message Result is passed instead of null, so callers can tell "no more
            // pages" apart from a successful load.
            xsCallBack.onCall(new Result("数据加载完毕"));
        }
    }

    /**
     * Builds the query map: a null page or per-page is left out, and a null sort falls back to
     * "-updated_dt"; for example (2, null, null) gives {page=2, sort=-updated_dt}.
     */
    private Map<String, String> getRequestParams(Integer cid, Integer perPage, String sort) {
        Map<String, String> params = new HashMap<>();
        if (cid != null) {
            // The Integer is sent as its decimal string, for example 2 becomes "2".
            params.put("page", "" + cid);
        }
        if (perPage != null) {
            params.put("per-page", "" + perPage);
        }
        if (sort != null) {
            params.put("sort", sort);
        } else {
            params.put("sort", "-updated_dt");
        }
        return params;
    }
}
