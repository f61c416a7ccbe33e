/*
 * Fetches the start-up cover ads over HTTP and keeps them in memory for later lookups.
 * loadFontCover sends a GET and appends the parsed entries to a list held by the instance. It then
 * signals the caller through XSCallBack: null means success, and on failure a Result carries the
 * status, headers and error. getFitCoverUrl and getTopFitCoverLink read only the first stored
 * entry, so they return an empty string until a load has stored data.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.HomePageAdModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.service.WellcomeService;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class WellcomServiceImpl extends BaseServiceImpl implements WellcomeService {

    /**
     * Only successful loads fill this list, and entries build up across calls without being
     * cleared. Index 0 therefore stays the first entry from the earliest load that returned data.
     */
    private List<HomePageAdModel.DataBean> mFontCoverModels = null;

    public WellcomServiceImpl() {

        mFontCoverModels = new ArrayList<>();

    }

    @Override
    public List<HomePageAdModel.DataBean> getFontCoverModels() {
        return mFontCoverModels;
    }

    /**
     * 加载开机封面
     */
    @Override
    public void loadFontCover(Context context, final XSCallBack callBack, boolean isNeedFirst) {
        loadFontCover(context, callBack, ApiConstants.getLoadFontCover(), isNeedFirst);

    }

    public void loadFontCover(Context context, final XSCallBack callBack, String url, boolean isNeedFirst) {

        Map<String, String> header = null;

        // The cache-read header is attached only when isNeedFirst is true. Otherwise header stays
        // null and the request is sent without extra headers.
        if (isNeedFirst) {
            header = new HashMap<>();
            header.put("isReadCache", "true");
        }

        OkHttpClient.getInstance(context).get(url, null, header, new GsonResponseHandler<HomePageAdModel>() {


            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                L.e(throwable.getMessage());
                callBack.onCall(new Result(statusCode, headers, errorMsg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, HomePageAdModel homePageAdModel) {
                // An empty data list leaves the stored covers unchanged, but the caller is still
                // told the load succeeded.
                if (homePageAdModel != null && homePageAdModel.getData().size() > 0) {
                    mFontCoverModels.addAll(homePageAdModel.getData());
                }
                callBack.onCall(null);
            }
        });
    }

    @Override
    public String getFitCoverUrl(Context context) {
        String fontCoverUrl = "";
        if (mFontCoverModels.size() > 0) {
            fontCoverUrl = mFontCoverModels.get(0).getImage_url();
        }

        return fontCoverUrl;
    }

    @Override
    public String getTopFitCoverLink() {
        if (mFontCoverModels == null || mFontCoverModels.isEmpty()) return "";
        return mFontCoverModels.get(0).getLink();
    }
}
