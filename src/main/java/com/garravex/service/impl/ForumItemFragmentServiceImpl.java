/*
 * Loads forum thread lists page by page into one list, keeping the paging links and meta from the
 * last non-empty page. lodThreadItemModel fetches the first page from a caller-supplied URL with
 * fixed query parameters appended. lodNextPage then follows the next link stored in mLink. mLink
 * stays null until a first load returns items, so lodNextPage requests nothing before that.
 * Callers read the results through the getters after onCall(null).
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

/**
 * 论坛子Fragment 业务逻辑类
 */
public class ForumItemFragmentServiceImpl {
    /**
     * Links from the latest non-empty page; their next href is what lodNextPage requests.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    /**
     * Shared accumulation list; setThreadItemModels swaps it, and later loads clear or append to
     * the new list.
     */
    private List<ThreadItemModel> threadItemModels = new ArrayList<>();

    public List<ThreadItemModel> getThreadItemModels() {
        return threadItemModels;
    }

    public void setThreadItemModels(List<ThreadItemModel> threadItemModels) {
        this.threadItemModels = threadItemModels;
    }

    public Link getmLink(){
        return mLink;
    }

    /**
     *
     * @param context 上下文
     * @param xsCallBack 回调
     * @param url 列表请求地址，后面拼接固定的查询参数
     * @param currentPage
     * @param PageSize
     * @param forumType
     */
    public void lodThreadItemModel(Context context, final XSCallBack xsCallBack, final boolean isrefresh,String url, Integer currentPage, Integer PageSize, boolean forumType){
        // The url must already contain a query string, because the appended parameters start with
        // "&": a url ending "?id=3" becomes "?id=3&all=1&expand=...&per-page=12". The page size
        // sent is always 12.
        OkHttpClient.getInstance(context).get(url + "&all=1&expand=forum,user,role,master,thumbPreviewImages,previewImages"
                +"&sort=-display_order,-last_post_dt"+"&per-page=12", new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> threadItemModelLinkMetaModelBaseResponse) {
                // An empty page is ignored completely: the list is not cleared even on refresh,
                // and mLink keeps the earlier links, yet success is still reported.
                if (threadItemModelLinkMetaModelBaseResponse!=null && threadItemModelLinkMetaModelBaseResponse.get_items().size()>0){
                    // A refresh replaces the list contents; otherwise the page is appended.
                    if (isrefresh) {
                        threadItemModels.clear();
                    }
                    threadItemModels.addAll(threadItemModelLinkMetaModelBaseResponse.get_items());
                    mMetaModel = threadItemModelLinkMetaModelBaseResponse.get_meta();
                    mLink = threadItemModelLinkMetaModelBaseResponse.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }
    public void lodNextPage(Context context, final XSCallBack xsCallBack){
        // Without a next link, no request is sent and the callback gets Result(-1).
        if (mLink != null && mLink.getNext() != null) {
            OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int code, Headers headers, String message, Throwable throwable) {
                    L.e(throwable.getMessage());
                    xsCallBack.onCall(new Result(statusCode,headers,message,throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> threadItemModelLinkMetaModelBaseResponse) {
                    if (threadItemModelLinkMetaModelBaseResponse!=null && threadItemModelLinkMetaModelBaseResponse.get_items().size()>0){
                        // Later pages never clear the list; they only append to it.
                        threadItemModels.addAll(threadItemModelLinkMetaModelBaseResponse.get_items());
                        mMetaModel = threadItemModelLinkMetaModelBaseResponse.get_meta();
                        mLink = threadItemModelLinkMetaModelBaseResponse.get_links();
                    }
                    xsCallBack.onCall(null);
                }
            });
        } else {
            xsCallBack.onCall(new Result(-1));
        }
    }
}
