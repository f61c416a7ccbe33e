/*
 * Loads a paged list of thread items from a URL that each subclass supplies through getUrl, and
 * keeps the merged list plus the link to the following page. loadMessage fetches the first page
 * with fixed expand and sort parameters and replaces the list. loadMessageNextPage follows the
 * stored next link and appends. Both report success by calling the callback with null and failure
 * with a Result built from the response, so callers read getMsgList after a null result.
 * loadComplete is true before any load has run and again once a response carries no next link.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public abstract class MessageItemServiceIml {

    /**
     * Link to the following page, replaced by every successful response; it is null both before
     * the first load and after the last page.
     */
    private Href next;
    /**
     * Filled only inside the response callbacks; getMsgList hands out this same list, so later
     * loads change what a caller already holds.
     */
    private List<ThreadItemModel> msgList = new ArrayList<>();
    private MetaModel metaModel;

    public MessageItemServiceIml(){

    }

    public List<ThreadItemModel> getMsgList() {
        return msgList;
    }

    public boolean loadComplete(){
        return next == null;
    }

    public abstract String getUrl();

    public void loadMessage(final Context context, final XSCallBack xsCallBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("expand", "forum,user,role,master,targetType,post,thread,reply");
        params.put("sort", "-id,-last_post_dt");
        OkHttpClient.getInstance(context).get(getUrl(), params, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {

            @Override
            public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, rawJsonResponse, headers, rawJsonData, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> rawJsonResponse) {
                // Clearing first makes a first-page load replace any pages loaded earlier instead
                // of appending to them.
                if (msgList.size()>0){
                    msgList.clear();
                }
                msgList.addAll(rawJsonResponse.get_items());
                // A response without a next link sets this to null, which ends paging and makes
                // loadComplete true.
                next = rawJsonResponse.get_links().getNext();
                metaModel = rawJsonResponse.get_meta();
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadMessageNextPage(final Context context, final XSCallBack xsCallBack){
        // An empty href is treated like a missing link, so no request is sent.
        if (next !=null && !TextUtils.isEmpty(next.getHref())){
            OkHttpClient.getInstance(context).get(next.getHref(), new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {

                @Override
                public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, rawJsonResponse, headers, rawJsonData, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> rawJsonResponse) {
                    // Appends after the pages already held, with no clearing.
                    msgList.addAll(rawJsonResponse.get_items());
                    next = rawJsonResponse.get_links().getNext();
                    metaModel = rawJsonResponse.get_meta();
                    xsCallBack.onCall(null);
                }
            });
        }else {
            // With no usable next link the caller gets a message Result right away and no request
            // is made.
            xsCallBack.onCall(new Result("已加载完所有数据"));
        }

    }
}
