/*
 * Loads paged lists of live sessions for the current user, each kind in its own field: VIP subject
 * lives, open lives and VIP live items. Every load sends a GET with page and per-page parameters.
 * A refresh clears the stored list, a success appends the returned page, and the callback gets
 * null on success or a Result on failure. Paging state lives in two counters: openLiveIndex for
 * open lives, and vipLiveIndex, which both VIP flows read and advance, so mixing their calls moves
 * one shared page. The Next methods increment a counter before calling their loader.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.LiveListData;
import com.garravex.bean.MyNewVipLive;
import com.garravex.bean.MyVipLiveItemModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class MyLivingSubjectServiceImpl {

    /**
     * Shared page number for lodMyLivingSubject and loadMyVipLiveItemModels, starting at 1. A
     * refresh in either one resets it for both.
     */
    private int vipLiveIndex = 1;
    /**
     * Page number for the open live list. It is reset to 1 on refresh and otherwise only ever
     * incremented.
     */
    private int openLiveIndex = 1;


    public List<MyNewVipLive> getMyLivingListModels() {
        return myLivingListModels;
    }

    private List<MyNewVipLive> myLivingListModels = new ArrayList<>();

    /**
     * @method getOpenLivingListItemModels
     * @description 获取公开直播的列表
     */
    public List<NewLiveItemModel> getOpenLivingListItemModels() {
        return openLivingListItemModels;
    }

    private List<NewLiveItemModel> openLivingListItemModels = new ArrayList<>();

    public List<MyVipLiveItemModel> getMyVipLiveItemModels() {
        return myVipLiveItemModels;
    }

    private List<MyVipLiveItemModel> myVipLiveItemModels = new ArrayList<>();

    public void lodMyLivingSubject(Context context, final XSCallBack xsCallBack, final boolean isRefresh) {
        lodMyLivingSubject(context, xsCallBack, isRefresh, false);
    }

    /**
     * isNext tells the failure handler that loadMyLivingSubjectNext advanced the page, so the page
     * may be rolled back.
     */
    private void lodMyLivingSubject(Context context, final XSCallBack xsCallBack, final boolean isRefresh, final boolean isNext) {
        if (isRefresh) {
            vipLiveIndex = 1;
        }

        // Captured so the failure handler can tell whether another call changed the page while
        // this request was in flight.
        final int requestedPage = vipLiveIndex;
        Map<String, String> map = getVipRequestParams(vipLiveIndex, 10);
        OkHttpClient.getInstance(context).get(ApiConstants.GetMyVipLive, map, new GsonResponseHandler<List<MyNewVipLive>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                // Rolls back only if the index still equals the requested page. Example: next
                // moves the page from 2 to 3, the request fails, and the index returns to 2, so
                // the following next asks for 3 again. If a refresh set the index to 1 in the
                // meantime, that value is kept.
                if (isNext && vipLiveIndex == requestedPage) {
                    vipLiveIndex = requestedPage - 1;
                }
                xsCallBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<MyNewVipLive> response) {
                // Clearing happens in the response handler, not before the request, so the old
                // list stays visible until new data arrives.
                if (isRefresh) {
                    myLivingListModels.clear();
                }
                // Any non-null list passes this check, so the whole page is appended, including an
                // empty one.
                if (myLivingListModels != null && myLivingListModels.size() >= 0) {
                    myLivingListModels.addAll(response);
                }
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * The page is advanced before the request and rolled back on failure, so the next call asks
     * for the failed page again.
     */
    public void loadMyLivingSubjectNext(Context context, final XSCallBack back) {
        vipLiveIndex++;
        lodMyLivingSubject(context, back, false, true);
    }

    /**
     * @method loadMyOpenLivingList
     * @description 加载开放直播的列表
     */
    public void loadMyOpenLivingList(Context context, final XSCallBack xsCallBack, final boolean isRefresh) {
        if (isRefresh) {
            openLiveIndex = 1;
        }
        // Type, category and tag are passed as null, so only page and per-page are sent. For
        // example, page 3 gives page=3 and per-page=10.
        Map<String, String> map = getRequestParams(null, null, null, openLiveIndex, 10);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadMyOpenLivingList(), map, new GsonResponseHandler<LiveListData>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                LogUtil.e("==loadMyOpenLivingList onFailure==" + exception.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, LiveListData response) {
                if (isRefresh) {
                    openLivingListItemModels.clear();
                }
                // Null or empty data adds nothing, so after a refresh the list is left empty.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    openLivingListItemModels.addAll(response.getData());
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadMyOpenLivingListNext(final Context context, final XSCallBack back) {
        // openLiveIndex stays advanced whether or not the request succeeds.
        openLiveIndex++;
        loadMyOpenLivingList(context, back, false);
    }

    private Map<String, String> getRequestParams(Integer type, Integer categoryId, Integer tagId, Integer page, Integer page_size) {
        Map<String, String> map = new HashMap<String, String>();
        if (type != null) {
            map.put("type", "" + type);
        }
        if (categoryId != null) {
            map.put("categoryId", "" + categoryId);
        }
        if (tagId != null) {
            map.put("tagId", "" + tagId);
        }
        if (page != null) {
            map.put("page", "" + page);
        }
        // per-page is keyed on page, not page_size, so it is sent only when a page is given.
        if (page != null) {
            map.put("per-page", "" + page_size);
        }
        return map;
    }

    /**
     * Builds the same page and per-page pair as getRequestParams, without the filter keys.
     */
    private Map<String, String> getVipRequestParams(Integer page, Integer page_size) {
        Map<String, String> map = new HashMap<String, String>();
        if (page != null) {
            map.put("page", "" + page);
        }
        if (page != null) {
            map.put("per-page", "" + page_size);
        }
        return map;
    }

    public void loadMyVipLivingListNext(final Context context, final XSCallBack back) {
        // Advances the same counter as loadMyLivingSubjectNext, and the counter stays advanced on
        // failure.
        vipLiveIndex++;
        loadMyVipLiveItemModels(context, back, false);
    }

    public void loadMyVipLiveItemModels(Context context, final XSCallBack callBack, final boolean isRefresh) {
        if (isRefresh) {
            vipLiveIndex = 1;
        }

        // Uses the general builder with no filters, so the query is page=vipLiveIndex and
        // per-page=10.
        Map<String, String> requestParams = getRequestParams(null, null, null, vipLiveIndex, 10);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadMyVipLiveItemModels(), requestParams, new GsonResponseHandler<List<MyVipLiveItemModel>>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String message, Throwable exception) {
                L.e(exception.getMessage());
                callBack.onCall(new Result(statusCode, headers, message, exception));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<MyVipLiveItemModel> response) {
                if (isRefresh) {
                    myVipLiveItemModels.clear();
                }
                if (response != null && response.size() > 0) {
                    myVipLiveItemModels.addAll(response);
                }
                callBack.onCall(null);
            }
        });


    }
}
