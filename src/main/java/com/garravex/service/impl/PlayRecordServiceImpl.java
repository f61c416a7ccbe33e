/*
 * Loads the user's video play records in pages and uploads play positions. loadPlayRecordModels
 * replaces the list with the first page and saves the next-page Href, and loadPlayRecordModelsNext
 * follows that Href and appends. isLoadComplete reports whether a next page is still known.
 * postVideoRecord sends one record by POST and keeps the server's reply for
 * getVideoPlayRecordModel.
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
import com.garravex.bean.MetaModel;
import com.garravex.bean.VideoPlayRecordModel;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 播放记录
 */
public class PlayRecordServiceImpl {

    /**
     * Null before the first load and after the last page; isLoadComplete and
     * loadPlayRecordModelsNext both depend on it.
     */
    private Href next;
    private VideoPlayRecordModel uploadPlayRecordModel;

    /**
     * The getter returns this list object itself, so callers see later clears and appends.
     */
    private List<VideoPlayRecordModel> models = new ArrayList<>();

    public List<VideoPlayRecordModel> getVideoPlayRecordModels() {
        return models;
    }

    public void loadPlayRecordModels(final Context context, final XSCallBack callBack) {
        Map<String, String> params = getRequestParams();
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadPlayRecordModels(), params, new GsonResponseHandler<BaseResponse<VideoPlayRecordModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                if (callBack != null)
                    callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, BaseResponse<VideoPlayRecordModel, Link, MetaModel> baseModel) {
                // The first-page load always starts from an empty list, so calling it again does
                // not duplicate records.
                if (models.size() > 0)
                    models.clear();
                if (baseModel.get_items() != null)
                    models.addAll(baseModel.get_items());
                // When the response has no links, next keeps its previous value here, whereas the
                // next-page load sets it to null.
                if (baseModel.get_links() != null)
                    next = baseModel.get_links().getNext();
                if (callBack != null)
                    callBack.onCall(null);
            }
        });
    }

    /**
     * 判断数据是否全部加载完成
     *
     * @return
     */
    public boolean isLoadComplete() {
        if (next == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载信息
     *
     * @param context
     * @param callBack
     */
    public void loadPlayRecordModelsNext(final Context context, final XSCallBack callBack) {
        // A missing or empty href ends paging with a message Result. This early exit calls
        // callBack without the null check used elsewhere.
        if (next == null || TextUtils.isEmpty(next.getHref())) {
            callBack.onCall(new Result("已加载完所有数据"));
            return;
        }

        OkHttpClient.getInstance(context).get(next.getHref(), new GsonResponseHandler<BaseResponse<VideoPlayRecordModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                if (callBack != null)
                    callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, BaseResponse<VideoPlayRecordModel, Link, MetaModel> baseModel) {
                if (baseModel.get_items() != null)
                    models.addAll(baseModel.get_items());

                // A response without links ends paging, so isLoadComplete then returns true.
                next = baseModel.get_links() != null ? baseModel.get_links().getNext() : null;
                if (callBack != null)
                    callBack.onCall(null);
            }
        });
    }

    /**
     * 获取请求参数
     *
     * @return
     */
    public Map<String, String> getRequestParams() {
        // The first page is sorted by "-created_dt" and holds 5 records; the key here is
        // "per_page".
        Map<String, String> params = new HashMap<>();
        params.put("sort", "-created_dt");
        params.put("per_page", "5");
        return params;
    }

    public VideoPlayRecordModel getVideoPlayRecordModel() {
        return uploadPlayRecordModel;
    }

    /**
     * 上传播放记录
     *
     * @param context
     * @param res_id
     * @param period_id
     * @param user_id
     * @param play_time
     * @param videoType
     * @param callBack
     */
    public void postVideoRecord(Context context, int res_id, int period_id, int user_id, int play_time, int videoType, final XSCallBack callBack) {
        LogUtil.e("---postVideoRecord-----courseId-----" + res_id + "---------periodId----" + period_id + "---------userId " + user_id
                + "-----------play_time  " + play_time + "-----------videoType " + videoType);
        // Any of res_id, period_id, user_id or play_time below 1 stops the upload without a
        // request or a callback. For example, play_time=0 sends nothing.
        if (res_id < 1 || period_id < 1 || user_id < 1 || play_time < 1) return;
        //videoType :1    会员课程   ，  2  公开课
        String url = videoType == 2 ? ApiConstants.getPostVideoRecordOpen() : ApiConstants.getPostVideoRecordVip();
        Map params = new HashMap();
        params.put("res_id", res_id + "");
        params.put("period_id", period_id + "");
        params.put("user_id", user_id + "");
        params.put("play_time", play_time + "");
        // This is the only POST in this class. The values are sent as strings through a raw Map.
        OkHttpClient.getInstance(context).post(url, params, new GsonResponseHandler<VideoPlayRecordModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                if (callBack != null)
                    callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, VideoPlayRecordModel videoPlayRecordModel) {
                // The stored reply is replaced on every success, including with a null body.
                uploadPlayRecordModel = videoPlayRecordModel;
                if (callBack != null)
                    callBack.onCall(null);
            }
        });
    }
}
