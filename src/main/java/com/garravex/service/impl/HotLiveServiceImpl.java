/*
 * Fetches the hot live list with an HTTP GET and keeps the latest items in an in-memory list that
 * callers read once the callback fires. The public loader takes the endpoint from ApiConstants and
 * hands off to a private overload. That overload optionally sends an isReadCache flag. On success
 * it refills the list and calls back with null; on failure it logs and calls back with a Result
 * holding the status, headers, body and error.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.LiveListData;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class HotLiveServiceImpl extends BaseServiceImpl{

    /**
     * Filled only by onSuccess, and the getter returns this same instance, so a caller holding it
     * sees every later refill.
     */
    private List<NewLiveItemModel> mHotLiveList = new ArrayList<>();

    public List<NewLiveItemModel> getmHotLiveList() {
        return mHotLiveList;
    }

    public void loadHotLiveList(Context context, XSCallBack callBack, boolean isReadCache, boolean isShowLoading) {
        loadHotLiveList(context, callBack, isReadCache, ApiConstants.getLoadHotLiveList());
    }

    private void loadHotLiveList(final Context context, final XSCallBack callBack, final boolean isReadCache, String loadHotLiveList){
        Map<String,String> map = null;
        // Without the cache flag the map stays null and the request carries no extra map.
        if(isReadCache){
            map=new HashMap<String,String>();
            map.put("isReadCache","true");
        }
        OkHttpClient.getInstance(context).get(loadHotLiveList, null ,map , new GsonResponseHandler<LiveListData>() {
            @Override
            public void onFailure(int statusCode, int flag, Headers headers, String body, Throwable throwable) {
                L.e(throwable.getMessage());
                callBack.onCall(new Result(statusCode,headers,body,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, LiveListData respObj) {
                // The list is cleared only when the response has items, so an empty response keeps
                // the old ones; with 10 cached items, 0 returned leaves 10 and 5 returned leaves
                // 5.
                if(respObj.getData().size()>0){
                    mHotLiveList.clear();
                }
                mHotLiveList.addAll(respObj.getData());
                // A null argument means success; callers then read getmHotLiveList for the data.
                callBack.onCall(null);
            }
        });
    }
}
