/*
 * Loads a paged list of thread items for an id and keeps it in memory for the caller.
 * lodThreadItemModel fetches the first page with a fixed sort, a fixed expand list and ten items
 * per page. loadNextPage follows the next link that the previous successful page stored in mLink.
 * Both callbacks append to the same threadItemModels list that the getter returns, and report null
 * on success or a Result on failure.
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
import com.garravex.bean.ThreadItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Mypost帖子业务
 */

public class MypostServiceImpl {
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    private List<ThreadItemModel> threadItemModels = new ArrayList<ThreadItemModel>();

    public List<ThreadItemModel> getThreadItemModels() {
        return threadItemModels;
    }

    public Link getmLink() {
        return mLink;
    }

    /**
     * Always asks for page 1, and isRefrshPost decides whether earlier items are dropped first.
     * Clearing only happens when the response has items, so an empty first page leaves the old
     * items in place.
     */
    public void lodThreadItemModel(Context cxt, final XSCallBack xsCallBack, boolean isRefrshPost, String id) {
        // Sorts newest created first, then by descending id; the expand list asks the server to
        // embed these related objects in each item.
        Map<String, String> requestParams = getRequestParams("-create_dt,-id", "forum,permission,role,user,master,previewImages,thumbPreviewImages,_links", 1, 10);
        OkHttpClient.getInstance(cxt).get(ApiConstants.getLodThreadItemModel2(id), requestParams, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> response) {
                if (null != response) {
                    if (response.get_items().size() > 0) {
                        if (isRefrshPost) {
                            threadItemModels.clear();
                        }
                        threadItemModels.addAll(response.get_items());
                        mMetaModel = response.get_meta();
                        // Stored so that loadNextPage can carry on from this page.
                        mLink = response.get_links();
                    }
                }
                xsCallBack.onCall(null);
            }
        });
    }


    public void loadNextPage(Context cxt, final XSCallBack xsCallBack) {
        // Without a next link the caller gets Result(-1) at once and no request is sent.
        if ((mLink != null) && (mLink.getNext() != null)) {
            OkHttpClient.getInstance(cxt).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> response) {
                    if (null != response) {
                        // An empty page changes neither the list nor the link.
                        if (response.get_items().size() > 0) {
                            threadItemModels.addAll(response.get_items());
                            mMetaModel = response.get_meta();
                            mLink = response.get_links();
                        }
                    }
                    xsCallBack.onCall(null);
                }
            });
        } else {
            xsCallBack.onCall(new Result(-1));
        }
    }

    /**
     * Null or empty sort and expand are left out (TextUtils.isEmpty), as are null page and
     * onePage. For the call above this gives the sort, the expand list, page=1 and per-page=10.
     */
    private Map<String, String> getRequestParams(String sort, String expand, Integer page, Integer onePage) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        if (!TextUtils.isEmpty(expand)) {
            map.put("expand", expand);
        }
        if (page != null) {
            map.put("page", page + "");
        }
        if (onePage != null) {
            map.put("per-page", onePage + "");
        }
        return map;
    }
}
