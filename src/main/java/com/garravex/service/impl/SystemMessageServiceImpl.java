/*
 * Loads the system notification list page by page and single notification details through the
 * shared HTTP client, keeping results in fields that the getters expose after each callback.
 * loadSystemMessages fetches the first page and replaces the list, while
 * loadSystemMessagesNextPage follows the stored next link and appends to it, so the first-page
 * call must come before paging. Each request reports through XSCallBack, passing null on success
 * and a Result on failure or when no next page is left.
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
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MessageSystemModel;
import com.garravex.bean.MetaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 系统通知服务
 */
public class SystemMessageServiceImpl {
    /**
     * Holds every item loaded since the last first-page load; the getter returns this same list,
     * so callers see later appends and clears.
     */
    private List<MessageSystemModel> messageSystemModels = new ArrayList<>();
    /**
     * Next-page link from the most recent successful list response; null means the server gave no
     * further page, which isMessageLoadComplete reports as done.
     */
    private Href next;
    private MetaModel metaModel;
    private MessageSystemModel messageSystemModel;

    public List<MessageSystemModel> getMessageSystemModels() {
        return messageSystemModels;
    }


    /***
     * 加载系统通知
     *
     * @param callBack
     */
    public void loadSystemMessages(Context context, final XSCallBack callBack) {
        // The request asks the server to expand the readed field on each item.
        Map<String, String> params = new HashMap<>();
        params.put("expand","readed");

        OkHttpClient.getInstance(context).get(ApiConstants.getLoadSystemMessages(), params, new GsonResponseHandler<BaseResponse<MessageSystemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                callBack.onCall(new Result(httpStatusCode, error_code, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, BaseResponse<MessageSystemModel, Link, MetaModel> response) {
                // A first-page load discards earlier pages so a refresh does not duplicate items.
                if (messageSystemModels.size() > 0) {
                    messageSystemModels.clear();
                }
                messageSystemModels.addAll(response.get_items());
                next = response.get_links().getNext();
                metaModel = response.get_meta();
                // Fields are updated before the callback so the caller can read them inside it.
                callBack.onCall(null);
            }
        });
    }


    public void loadSystemMessagesNextPage(Context context, final XSCallBack callBack) {
        // An absent link or an empty href both end paging without a request;
        // isMessageLoadComplete, however, only treats a null link as complete.
        if (next != null && !(TextUtils.isEmpty(next.getHref()))) {
            OkHttpClient.getInstance(context).get(next.getHref(), new GsonResponseHandler<BaseResponse<MessageSystemModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                    callBack.onCall(new Result(httpStatusCode, error_code, headers, rawData, error));
                }

                @Override
                public void onSuccess(int httpStatusCode, Headers headers, BaseResponse<MessageSystemModel, Link, MetaModel> response) {
                    // Pages append in arrival order, and the link is overwritten so the following
                    // call fetches the page after this one.
                    messageSystemModels.addAll(response.get_items());
                    next = response.get_links().getNext();
                    metaModel = response.get_meta();
                    callBack.onCall(null);
                }
            });
        } else {
            callBack.onCall(new Result("已加载完所有数据"));
        }
    }

    public boolean isMessageLoadComplete() {
        return next == null;
    }


    /**
     * Null until loadSystemMessageDetail succeeds at least once.
     */
    public MessageSystemModel getMessageSystemModel() {
        return messageSystemModel;
    }

    /***
     * 加载系统通知详情
     *
     * @param callBack
     */
    public void loadSystemMessageDetail(int msgId, Context context, final XSCallBack callBack) {
        // Detail requests send fixed expand and placeholder parameters alongside the id carried in
        // the URL.
        Map<String, String> params = new HashMap<>();
        params.put("expand","placeholder");
        params.put("placeholder","1");
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadSystemMessageDetail(msgId), params, new GsonResponseHandler<MessageSystemModel>() {
            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                callBack.onCall(new Result(httpStatusCode, error_code, headers, rawData, error));
            }

            @Override
            public void onSuccess(int httpStatusCode, Headers headers, MessageSystemModel response) {
                messageSystemModel = response;
                callBack.onCall(null);
            }
        });
    }
}
