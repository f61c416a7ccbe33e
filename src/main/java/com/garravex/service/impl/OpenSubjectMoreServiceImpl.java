/*
 * Fetches lecture lists, a single lecture's detail, a lecture's periods and the category list
 * through OkHttpClient, and keeps each result in a field that callers read through the getters.
 * Every loader reports success with onCall(null) and failure with onCall(Result), so callers
 * should read the getters only after a null result. Lecture paging starts with
 * loadMainOpenSubjectModels, which stores the page links in mLink; loadNextPage then follows
 * mLink's next href and appends to the same list. mMetaModel is written by both the lecture loads
 * and the period load, so it holds whichever response with items arrived last.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.OpenCourseDetailModel;
import com.garravex.bean.OpenPeriodModel;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Desc:精彩讲座相关的服务类
 */
public class OpenSubjectMoreServiceImpl {

    /**
     * Null until loadOpenSubjectDetailModels succeeds; each success replaces it, even with a null
     * body.
     */
    private OpenCourseDetailModel mOpenSubjectDetailModel = null;
    /**
     * mLink is written by the lecture list loads, and mCourseLink by loadOpenSubjectCourseModels.
     * getOpenSubjectNextLink and getOpenSubjectCourseLink each return their own link.
     */
    private Link mLink = null;
    private Link mCourseLink = null;
    /**
     * Shared by loadMainOpenSubjectModels, loadNextPage and loadOpenSubjectCourseModels, each of
     * which overwrites it only when its response has items.
     */
    private MetaModel mMetaModel = null;
    /**
     * The getters return these list objects themselves, so a caller holding one sees later appends
     * and clears.
     */
    private List<BaseMainSubjectModel.MainOpenSubjectModel> mOpenList = new ArrayList<>();
    private List<BasePeriodModel> mPeriodList = new ArrayList<>();
    private List<CategoryModel> mCategoryList = new ArrayList<>();

    public Link getOpenSubjectNextLink() {
        return mLink;
    }

    public List<BaseMainSubjectModel.MainOpenSubjectModel> getMainOpenSubjectModels() {
        return mOpenList;
    }

    public OpenCourseDetailModel getOpenCourseDetailModel() {
        return mOpenSubjectDetailModel;
    }

    public List<BasePeriodModel> getOpenPeriodList() {
        return mPeriodList;
    }

    public List<CategoryModel> getCategoryList() {
        return mCategoryList;
    }

    /**
     * pageder is sent as "per-page". For example, page=1, pageder=10, sort=null and catId=null
     * give the query {page=1, per-page=10, sort=-updated_dt}.
     */
    public void loadMainOpenSubjectModels(
            final Context context,
            final XSCallBack xsCallBack,
            final Integer page,
            final Integer pageder,
            final String sort,
            final Integer catId,
            final boolean isRefresh) {
        Map<String, String> requestParams = getRequestParams(page, pageder, sort, catId);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadMainOpenSubjectModels(), requestParams, new GsonResponseHandler<BaseResponse<BaseMainSubjectModel.MainOpenSubjectModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String error_msg, Throwable throwable) {
                // On failure the list, mLink and mMetaModel are left as they were, even when
                // isRefresh was set.
                xsCallBack.onCall(new Result(statusCode, headers, error_msg, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, BaseResponse<BaseMainSubjectModel.MainOpenSubjectModel, Link, MetaModel> mainOpenSubjectModelLinkMetaModelBaseResponse) {
                // The list is cleared before the emptiness check. A refresh that returns no items
                // leaves the list empty and mLink null while mMetaModel keeps its old value.
                if (isRefresh) {
                    mOpenList.clear();
                    mLink = null;
                }

                // An empty page changes only the list and link, if refreshed. Meta is replaced
                // only when items arrive.
                if (mainOpenSubjectModelLinkMetaModelBaseResponse != null && mainOpenSubjectModelLinkMetaModelBaseResponse.get_items().size() > 0) {
                    mOpenList.addAll(mainOpenSubjectModelLinkMetaModelBaseResponse.get_items());
                    mMetaModel = mainOpenSubjectModelLinkMetaModelBaseResponse.get_meta();
                    mLink = mainOpenSubjectModelLinkMetaModelBaseResponse.get_links();
                }
                // Success is reported even when the page was empty, so callers must check the list
                // size themselves.
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 获取公开课详情
     * @param context
     * @param xsCallBack
     * @param id
     */
    public void loadOpenSubjectDetailModels(final Context context, final XSCallBack xsCallBack, int id) {
        String url = ApiConstants.getLoadOpenSubjectDetailModels(id);
        LogUtil.e("-------获取公开课课程详情---------" + id + "------------url " + url);
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<OpenCourseDetailModel>() {
            @Override
            public void onFailure(int i, int error_code, Headers headers, String s, Throwable throwable) {
                xsCallBack.onCall(new Result(i, headers, s, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, OpenCourseDetailModel openCourseDetailModel) {

                // The detail is replaced unconditionally, so a successful response with a null
                // body sets the field to null.
                mOpenSubjectDetailModel = openCourseDetailModel;
                xsCallBack.onCall(null);
            }
        });

    }

    /**
     * 获取请求参数，过来过程参数为null 的请求
     *
     * @param page
     * @param perPage
     * @param sort
     * @param catId
     * @return
     */
    private Map<String, String> getRequestParams(
            Integer page,
            Integer perPage,
            String sort,
            Integer catId
    ) {
        // Builds the query map. Null arguments are left out, but sort is always present. For
        // example, (null, 20, "", 5) gives {per-page=20, sort=-updated_dt, catId=5}.
        Map<String, String> params = new HashMap<>();
        if (page != null) {
            params.put("page", "" + page);
        }

        if (perPage != null) {
            params.put("per-page", "" + perPage);
        }

        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        } else {
            // An empty string is treated the same as null here, because TextUtils.isEmpty covers
            // both.
            params.put("sort", "-updated_dt");
        }

        if (catId != null) {
            params.put("catId", "" + catId);
        }
        return params;
    }

    /**
     * 加载下一页
     *
     * @param context
     * @param xsCallBack
     */
    public void loadNextPage(final Context context, final XSCallBack xsCallBack) {
        // Before any lecture load, or after a refresh that returned no items, no link exists and
        // the caller gets Result(-1) without any request being made.
        if (mLink == null) {
            xsCallBack.onCall(new Result(-1));
            return;
        }

        // A link without a next entry marks the last page, which is reported with the same
        // Result(-1).
        if (mLink.getNext() == null) {
            xsCallBack.onCall(new Result(-1));
            return;
        }

        OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<BaseMainSubjectModel.MainOpenSubjectModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int error_code, Headers headers, String error_msg, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, error_msg, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<BaseMainSubjectModel.MainOpenSubjectModel, Link, MetaModel> baseModel) {
                // An empty page leaves mLink unchanged, so a later loadNextPage requests the same
                // next href again.
                if (baseModel != null && baseModel.get_items().size() > 0) {
                    mOpenList.addAll(baseModel.get_items());
                    mMetaModel = baseModel.get_meta();
                    mLink = baseModel.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public void loadOpenSubjectCourseModels(
            final Context context,
            final XSCallBack xsCallBack,
            int subjectId,
            Integer perPage,
            final boolean isRefresh
    ) {
        // The period query has no page or catId and a fixed sort. perPage=10 gives {per-page=10,
        // sort=period_order}, and perPage=null gives only the sort.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadOpenSubjectCourseModels(subjectId), getRequestParams(null, perPage, "period_order", null), new GsonResponseHandler<BaseResponse<OpenPeriodModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int error_code, Headers headers, String error_msg, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, error_msg, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<OpenPeriodModel, Link, MetaModel> baseModel) {
                if (baseModel != null && baseModel.get_items().size() > 0) {
                    // The clear sits inside the non-empty check, so a refresh that returns no
                    // items keeps the old periods. The lecture list, by contrast, is emptied in
                    // that case.
                    if (isRefresh) {
                        mPeriodList.clear();
                    }
                    mPeriodList.addAll(baseModel.get_items());
                    mMetaModel = baseModel.get_meta();
                    // The periods keep their own link, apart from the lecture list.
                    mCourseLink = baseModel.get_links();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    public Link getOpenSubjectCourseLink() {
        return mCourseLink;
    }

    public void loadOpenCategory(final Context context, final XSCallBack xsCallBack) {
        // The category request sends no query parameters.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadOpenCategory(), new GsonResponseHandler<List<CategoryModel>>() {
            @Override
            public void onFailure(int i, int error_code, Headers headers, String s, Throwable throwable) {
                xsCallBack.onCall(new Result(i, headers, s, throwable));
            }

            @Override
            public void onSuccess(int i, Headers headers, List<CategoryModel> categoryModels) {
                // Each call replaces the contents of mCategoryList with the loaded categories.
                mCategoryList.clear();
                mCategoryList.addAll(categoryModels);
                xsCallBack.onCall(null);
            }
        });

    }
}
