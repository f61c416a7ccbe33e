/*
 * Loads a paged list of recent visits for an id and builds a flat list that mixes date header rows
 * with visit rows. The first-page load and loadNextPage both pass their items through
 * dealTitleAndContent. That method compares each visit's day with lastTitle, the day of the latest
 * header, and adds a header whenever the day changes. Header rows have type 1 and visit rows type
 * 0, so a list adapter can tell them apart. Paging follows the next link saved by the previous
 * page that had items.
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
import com.garravex.bean.NearVisitModel;
import com.garravex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 我的雪道我的近期访问列表
 */

public class NearVisitServiceImpl {
    private Link mLink = null;
    /**
     * Day of the current group header. It starts at the current system time, so visits from today
     * get a header only when the list is empty.
     */
    private String lastTitle = TimeUtil.getDateTimeFromSystem();
    private MetaModel mMetaModel = null;
    private List<NearVisitModel> nearVisitModels = new ArrayList<>();
    private List<NearVisitModel> visitModels = new ArrayList<>();


    public List<NearVisitModel> getNearVisitModels() {
        return nearVisitModels;
    }

    public Link getmLink() {
        return mLink;
    }

    /**
     * Fetches page 1 with 12 visits, newest first, with visitorInfo embedded. On a refresh that
     * returns items, the list is cleared and lastTitle is reset to now, so grouping starts over.
     */
    public void lodNearVisitModel(Context cxt, final XSCallBack xsCallBack, final boolean isRefrshPost, String textId) {
        Map<String, String> requestParams = getRequestParams("-visited_dt,-id", "visitorInfo", 1, 12);
        OkHttpClient.getInstance(cxt).get(ApiConstants.getLodNearVisitModel(textId), requestParams, new GsonResponseHandler<BaseResponse<NearVisitModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<NearVisitModel, Link, MetaModel> response) {
                if (null != response) {
                    if (response.get_items().size() > 0) {
                        if (isRefrshPost) {
                            nearVisitModels.clear();
                            // Without this reset, new items would be grouped against the day of
                            // the last row of the discarded list.
                            lastTitle = TimeUtil.getDateTimeFromSystem();
                        }
                        dealTitleAndContent(response.get_items());
                        mMetaModel = response.get_meta();
                        mLink = response.get_links();
                    }
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadNextPage(Context cxt, final XSCallBack xsCallBack) {
        // With no next link the caller gets Result(-1) straight away.
        if ((mLink != null) && (mLink.getNext() != null)) {
            OkHttpClient.getInstance(cxt).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<NearVisitModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                    xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<NearVisitModel, Link, MetaModel> response) {
                    if (null != response) {
                        if (response.get_items().size() > 0) {
                            dealTitleAndContent(response.get_items());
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
     * Each visit on the same day as lastTitle (by TimeUtil.isSameDay) joins the current group; a
     * header is added first only if the list is empty. Any other visit starts a new group: a
     * header, then the visit, and lastTitle moves to that visit's day. For example, with lastTitle
     * today and visits today, today, yesterday, the list becomes header, v1, v2, header, v3. The
     * parameter shadows the field of the same name, and only the argument is read.
     */
    private void dealTitleAndContent(List<NearVisitModel> visitModels) {
        for (NearVisitModel model : visitModels) {
            if (TimeUtil.isSameDay(TimeUtil.timeStampToDate(model.getVisited_dt()), lastTitle)) {
                if (nearVisitModels.isEmpty()) {
                    // A header row copies only the visit's timestamp and is marked type 1.
                    NearVisitModel nearVisit = new NearVisitModel();
                    nearVisit.setVisited_dt(model.getVisited_dt());
                    nearVisit.setType(1);
                    nearVisitModels.add(nearVisit);
                }
                model.setType(0);
                nearVisitModels.add(model);
            } else {
                NearVisitModel nearVisit = new NearVisitModel();
                nearVisit.setVisited_dt(model.getVisited_dt());
                nearVisit.setType(1);
                nearVisitModels.add(nearVisit);

                model.setType(0);
                nearVisitModels.add(model);
                // Later visits on this day join this group, including ones on the next page,
                // because lastTitle is kept between calls.
                lastTitle = TimeUtil.timeStampToDate(model.getVisited_dt());
            }
        }

    }

    /**
     * Null or empty sort and expand are left out, as are null page and onePage; the first-page
     * call gives sort=-visited_dt,-id, expand=visitorInfo, page=1, per-page=12.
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
