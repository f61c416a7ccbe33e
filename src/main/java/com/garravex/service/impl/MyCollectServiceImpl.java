/*
 * Loads the user's collection list with the page, page size and sort the caller chooses, follows
 * next links for later pages, and removes one item from the collection on the server. Both loads
 * update the same state: the list, which a refresh clears, and the link block of the last page
 * that brought items. Callbacks get null on success and a Result otherwise. A next-page call
 * without a next link answers Result(-1) and sends nothing.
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
import com.garravex.bean.MyCollectModel;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 我的收藏
 */
public class MyCollectServiceImpl  {
    /**
     * Links from the last page that brought items; getMySubjectNextLink returns the whole block,
     * not only the next entry.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    /**
     * Accumulated collection items; getMyCollectModels returns this same list.
     */
    private List<MyCollectModel> myCollectModels = new ArrayList<>();

    public List<MyCollectModel> getMyCollectModels() {
        return myCollectModels;
    }


    public Link getMySubjectNextLink() {
        return mLink;
    }

    /**
     * page and page_size may be null to leave them out of the query, and a null sort falls back to
     * -updated_dt.
     */
    public void lodMyCollect(Context context, final  XSCallBack xsCallBack, final boolean isrefresh,Integer page,Integer page_size, String sort ){
        Map<String, String> params = getRequestParams(page,page_size,sort);
        OkHttpClient.getInstance(context).get(ApiConstants.getLodMyCollect(), params, new GsonResponseHandler<BaseResponse<MyCollectModel,Link, MetaModel>>() {

            @Override
            public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, rawJsonData, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<MyCollectModel,Link, MetaModel> rawJsonResponse) {
                // A null body still counts as success for the callback and leaves the list
                // unchanged.
                if (rawJsonResponse != null) {
                    // Without refresh, the first page is appended to whatever is already held.
                    if(isrefresh)
                        myCollectModels.clear();
                    myCollectModels.addAll(rawJsonResponse.get_items());
                    mMetaModel = rawJsonResponse.get_meta();
                    mLink = rawJsonResponse.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadCollectNextPage(Context context, final  XSCallBack xsCallBack) {
        // Requires a stored link block with a next entry; no request is made otherwise.
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<MyCollectModel,Link, MetaModel>>() {

                @Override
                public void onFailure(int statusCode, int rawJsonResponse, Headers headers, String rawJsonData, Throwable throwable) {
                    // Logs the failure message, then reports the failure like the other handlers.
                    L.e(throwable.getMessage());
                    xsCallBack.onCall(new Result(statusCode, headers, rawJsonData, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<MyCollectModel,Link, MetaModel> rawJsonResponse) {
                    // A page with no items keeps the old links, so the next call requests the same
                    // href again.
                    if (rawJsonResponse != null && rawJsonResponse.get_items().size() > 0) {
                        myCollectModels.addAll(rawJsonResponse.get_items());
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


    /**
     * Same request shape as the thread collection removal, but with res_type 7; the local list is
     * left as it is.
     */
    public void disCollect(String res_id,Context context,final  XSCallBack xsCallBack){
        //取消收藏
        Map<String, String> params = new HashMap<>();
        params.put("res_id", res_id);
        params.put("type", "0");
        params.put("res_type", "7");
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
        //构建参数
    private Map<String, String> getRequestParams(Integer page,Integer perpage, String sort) {
        // page and per-page are added as decimal strings only when given, so page 2 with perpage
        // 20 yields page=2 and per-page=20. sort is always set.
        Map<String, String> params = new HashMap<String, String>();
        if (page != null)
            params.put("page", "" + page);
        if (perpage != null)
            params.put("per-page", "" + perpage);
        if (sort != null)
            params.put("sort", sort);
        else
            params.put("sort", "-updated_dt");
        return params;
    }
}
