/*
 * Loads two server lists of items into a single shared list with one shared link and meta. One
 * list is requested with a descending creation sort and the other with no sort. Each first-page
 * loader clears the list and replaces the link on a refresh that gets a response, then appends any
 * items. Each next-page method follows the stored next href and appends what comes back. Because
 * the store is shared, loading one kind after the other mixes or replaces items, and either
 * next-page method follows whichever list set the link last. Callbacks get null on success, a
 * Result on failure, and Result(-1) when no next link exists.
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
import com.garravex.bean.SVIPModel;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class MyStudyTicketImpl {
    /**
     * Null until a first successful load. While it is null, both next-page methods answer with
     * Result(-1) without making a request.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;

    public List<SVIPModel> getSvipModels() {
        return svipModels;
    }

    /**
     * Holds items from whichever loader ran last, so a refresh of either kind removes the items of
     * the other kind.
     */
    private List<SVIPModel> svipModels = new ArrayList<>();

    public Link getmLink() {
        return mLink;
    }

    public void lodSendSVIPModel(Context context, final XSCallBack xsCallBack, final boolean isrefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("expand", "type,user");
        // Only this loader sends a sort key; the not-send loader sends only expand.
        map.put("sort", "-created_dt");
        OkHttpClient.getInstance(context).get(ApiConstants.getLodSendSVIPModel(), map, new GsonResponseHandler<BaseResponse<SVIPModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                xsCallBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SVIPModel, Link, MetaModel> response) {
                // A refresh always replaces the old items and link, even when the new response is empty.
                if (response != null && isrefresh) {
                    svipModels.clear();
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                }
                // Without refresh, items are appended after the existing ones, so a repeated
                // non-refresh call adds the first page twice.
                if (response != null && response.get_items().size() > 0) {
                    svipModels.addAll(response.get_items());
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }
    public void lodNotSendSVIPModel(Context context, final XSCallBack xsCallBack, final boolean isrefresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("expand", "type,user");
        OkHttpClient.getInstance(context).get(ApiConstants.getLodNotSendSVIPModel(), map, new GsonResponseHandler<BaseResponse<SVIPModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                xsCallBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SVIPModel, Link, MetaModel> response) {
                // Follows the same refresh rule as the send loader: the old items are removed even
                // when the new response has none.
                if (response != null && isrefresh) {
                    svipModels.clear();
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                }
                if (response != null && response.get_items().size() > 0) {
                    svipModels.addAll(response.get_items());
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void lodSendNextPage(Context context, final XSCallBack xsCallBack) {
        // Follows the link stored by the last load of either kind, not only a link from the send
        // list.
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<SVIPModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                    L.e(exception.getMessage());
                    xsCallBack.onCall(new Result(statusCode, headers, message, exception));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<SVIPModel, Link, MetaModel> response) {
                    // An empty page keeps the previous link, so another call asks for the same
                    // href.
                    if (response != null && response.get_items().size() > 0) {
                        svipModels.addAll(response.get_items());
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
     * Has the same body as lodSendNextPage; the two differ only in name.
     */
    public void lodNotSendNextPage(Context context, final XSCallBack xsCallBack) {
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<SVIPModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                    L.e(exception.getMessage());
                    xsCallBack.onCall(new Result(statusCode, headers, message, exception));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<SVIPModel, Link, MetaModel> response) {
                    if (response != null && response.get_items().size() > 0) {
                        svipModels.addAll(response.get_items());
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
}
