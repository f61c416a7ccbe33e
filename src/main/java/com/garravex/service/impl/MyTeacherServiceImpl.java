/*
 * Keeps a paged list of teacher models in memory and extends it by following the next link of the
 * last page. The getters and the loadNextPage callback share mLink and teacherModels, and the
 * callback appends to the list in place. Paging only goes ahead once mLink holds a next link;
 * otherwise the caller gets Result(-1).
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
import com.garravex.bean.TeacherModel;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 我的雪道我的关注列表
 */

public class MyTeacherServiceImpl {
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    private List<TeacherModel> teacherModels = new ArrayList<>();

    public List<TeacherModel> getTeacherModels() {
        return teacherModels;
    }

    public Link getmLink() {
        return mLink;
    }

    /**
     * Requests the href of the stored next link and appends its items. An empty page leaves both
     * list and link unchanged, and success is reported as null.
     */
    public void loadNextPage(Context cxt, final XSCallBack xsCallBack) {
        if ((mLink != null) && (mLink.getNext() != null)) {
            OkHttpClient.getInstance(cxt).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<TeacherModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                    // Logs the failure message, then passes status, headers and body back in a
                    // Result.
                    L.e(throwable.getMessage());
                    xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<TeacherModel, Link, MetaModel> response) {
                    if (null != response) {
                        if (response.get_items().size() > 0) {
                            teacherModels.addAll(response.get_items());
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
     * Null page and perPage are left out. Any non-null expand sends expand=user whatever its
     * value, and sort defaults to -updated_dt; for example (1, null, "x", null) gives page=1,
     * expand=user, sort=-updated_dt.
     */
    private Map<String, String> getRequestParams(Integer page, Integer perPage, String expand, String sort) {
        Map<String, String> map = new HashMap<>();
        if (page != null) {
            map.put("page", page + "");
        }
        if (perPage != null) {
            map.put("per-page", perPage + "");
        }
        if (expand != null) {
            map.put("expand", "user");
        }
        if (sort != null) {
            map.put("sort", sort);
        } else {
            map.put("sort", "-updated_dt");
        }
        return map;
    }
}
