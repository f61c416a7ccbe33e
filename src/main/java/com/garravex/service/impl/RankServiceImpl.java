/*
 * Fetches one page of a ranking for a given time, type, expand and page, and merges it into a
 * single RankOriginModel that the screen reads through getmRankOriginModel. Each part of the
 * response (me, _meta, items) replaces the held one only when it is present. This lets a partial
 * response keep the older values.
 */
package com.garravex.service.impl;

import android.app.Activity;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.RankOriginModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class RankServiceImpl extends BaseServiceImpl {

    private static final String TAG = RankServiceImpl.class.getSimpleName();
    /**
     * Created up front so getmRankOriginModel returns a model even before the first load.
     */
    private RankOriginModel mRankOriginModel = new RankOriginModel();

    public void loadRankData(final Activity context, final XSCallBack callBack, long time, String type, String expand, int page) {
        String url = ApiConstants.getRankLearnTrack();
        Map<String, String> params = new HashMap<>();
        // All four values are sent as query strings; time goes as its decimal number.
        params.put("time", time + "");
        params.put("type", type);
        params.put("expand", expand);
        params.put("page", page + "");

        final OkHttpClient okclient = OkHttpClient.getInstance(context);
        okclient.get(url, params, new GsonResponseHandler<RankOriginModel>() {

            @Override
            public void onSuccess(int statusCode, Headers headers, RankOriginModel rankOriginModel) {
                    if (rankOriginModel != null){
                        if (rankOriginModel.getMe()!= null){
                            mRankOriginModel.setMe(rankOriginModel.getMe());
                        }

                        if (rankOriginModel.get_meta() != null){
                            mRankOriginModel.set_meta(rankOriginModel.get_meta());
                        }

                        // Items are replaced only when the response has at least one. An empty or
                        // missing list leaves the previous items in place.
                        if (rankOriginModel.get_items() != null && rankOriginModel.get_items().size() > 0){
                            if (!mRankOriginModel.get_items().isEmpty()){
                                mRankOriginModel.get_items().clear();
                            }
                            mRankOriginModel.set_items(rankOriginModel.get_items());
                        }
                        callBack.onCall(null);
                    }
            }

            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, final Throwable throwable) {
                // Logs the throwable's message under TAG, then passes the failure on as a Result
                // built without the error code.
                LogUtil.e(TAG,throwable.getMessage());
                callBack.onCall(new Result(statusCode,headers,errorMsg,throwable));
            }
        });
    }


    public RankOriginModel getmRankOriginModel() {
        return mRankOriginModel;
    }
}
