/*
 * Loads the replies for a target id in pages and exposes them together with the last navigation
 * link. lodMyReplyModel always asks for the first page of 12, with fixed sort and expand strings.
 * loadNextPage then follows the next href from the stored link and appends the result. Both report
 * through the callback, with null on success and a Result on failure. loadNextPage sends
 * Result(-1) without making a request when there is no next link, which includes any call made
 * before a first load that returned items.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.MyReplyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Holds the replies loaded so far, plus the link and meta data from the last page that had items.
 * A refresh that finds no items clears the replies and the link.
 */
public class MyReplyServiceImpl {
    /**
     * Set only from a response that has items, or cleared by an empty refresh. It is the only
     * source of the next page URL.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;

    public List<MyReplyModel> getMyReplyModels() {
        return myReplyModels;
    }

    private List<MyReplyModel> myReplyModels = new ArrayList<>();

    public Link getmLink() {
        return mLink;
    }

    public void lodMyReplyModel(Context context, final XSCallBack xsCallBack, final boolean isRefrshPost, String targetId) {
        // The page is fixed at 1, so calling with isRefrshPost false appends the first page again
        // onto the current list.
        Map<String, String> map = getRequestParams("-id,-last_post_dt", "forum,user,role,master,targetType,post,thread,reply,targetPage", 1, 12);
        OkHttpClient.getInstance(context).get(ApiConstants.getLodMyReplyModel(targetId), map, new GsonResponseHandler<BaseResponse<MyReplyModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                xsCallBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<MyReplyModel, Link, MetaModel> response) {
                // An empty page leaves the meta unchanged. A refresh that finds no items clears
                // the list and the link, so loadNextPage has no earlier next link to follow.
                if (response != null && response.get_items().size() > 0) {
                    if (isRefrshPost) {
                        myReplyModels.clear();
                    }
                    myReplyModels.addAll(response.get_items());
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                } else if (isRefrshPost) {
                    myReplyModels.clear();
                    mLink = null;
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadNextPage(Context context, final XSCallBack xsCallBack) {
        if (mLink != null && mLink.getNext() != null) {
            // The href is used as the full request address, so the server decides the query for
            // the next page.
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<MyReplyModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                    xsCallBack.onCall(new Result(statusCode, headers, message, exception));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<MyReplyModel, Link, MetaModel> response) {
                    // An empty next page keeps the old link, so calling again requests the same
                    // href.
                    if (response != null && response.get_items().size() > 0) {
                        myReplyModels.addAll(response.get_items());
                        mMetaModel = response.get_meta();
                        mLink = response.get_links();
                    }
                    xsCallBack.onCall(null);
                }
            });
        } else {
            xsCallBack.onCall(new Result(-1));
        }
    }

    /**
     * Null or empty strings and null numbers leave their key out. For example, a sort with page 1
     * and nothing else yields only sort and page=1.
     */
    private Map<String, String> getRequestParams(final String sort, final String expand, Integer page, Integer page_size) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        if (!TextUtils.isEmpty(expand)) {
            map.put("expand", expand);
        }
        if (page != null) {
            map.put("page", "" + page);
        }
        if (page_size != null) {
            map.put("per-page", "" + page_size);
        }
        return map;
    }
}
