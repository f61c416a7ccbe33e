/*
 * Loads the user's collected threads from a fixed endpoint in pages, and removes one thread from
 * the collection on the server. lodThreadItemModel fetches the first page and stores the whole
 * link block; it clears the list first only when isRefrshPost is true. loadNextPage follows that
 * block's next href and appends. Each request answers the callback with null on success or a
 * Result on failure. loadNextPage sends nothing and answers Result(-1) when no next link is
 * stored.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class MyCollectPostServiceIpml  {
    /**
     * Links of the latest page that brought items; null until the first success.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    /**
     * Accumulated threads; getThreadItemModels returns this same list.
     */
    private List<ThreadItemModel> threadItemModels = new ArrayList<>();

    public List<ThreadItemModel> getThreadItemModels() {
        return threadItemModels;
    }

    public Link getmLink() {
        return mLink;
    }

    public void lodThreadItemModel(Context context, final XSCallBack xsCallBack, final boolean isRefrshPost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sort", "-create_dt,-id");
        params.put("expand", "forum,permission,role,user,master,previewImages,thumbPreviewImages,_links");
        OkHttpClient.getInstance(context).get(ApiConstants.getLodThreadItemModel3(), params, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {

            @Override
            public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, rawJsonData, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> rawJsonResponse) {
                // A null body still reaches the callback as success, and the list stays as it was.
                if (rawJsonResponse != null) {
                    // Without refresh, the first page is appended to the threads already held.
                    if(isRefrshPost)
                        threadItemModels.clear();
                    threadItemModels.addAll(rawJsonResponse.get_items());
                    mLink =rawJsonResponse.get_links();
                    mMetaModel = rawJsonResponse.get_meta();
                }

             xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Sends the removal with fixed type 0 and res_type 5; the local list is not touched here.
     */
    public void disCollect(String res_id,Context context,final  XSCallBack xsCallBack) {
        //取消收藏
        Map<String, String> params = new HashMap<>();
        params.put("res_id", res_id);
        params.put("type", "0");
        params.put("res_type", "5");
        OkHttpClient.getInstance(context).get(ApiConstants.getDisCollect(), params, new GsonResponseHandler<String>() {

            @Override
            public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, rawJsonData, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String rawJsonResponse) {
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadNextPage(Context context, final  XSCallBack xsCallBack) {
        // Requires a stored link block that has a next entry; the href itself is not checked for
        // emptiness.
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<ThreadItemModel,Link, MetaModel>>() {

                @Override
                public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, headers, rawJsonData, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel,Link, MetaModel> rawJsonResponse) {
                    // A page with no items keeps the old links, so the following call requests the
                    // same next href again.
                    if (rawJsonResponse != null && rawJsonResponse.get_items().size() > 0) {
                        threadItemModels.addAll(rawJsonResponse.get_items());
                        mMetaModel = rawJsonResponse.get_meta();
                        mLink = rawJsonResponse.get_links();
                    }
                    xsCallBack.onCall(null);
                }
            });
        } else {
            // Result(-1) reaches the caller without any request being made.
            xsCallBack.onCall(new Result(-1));
        }
    }
}
