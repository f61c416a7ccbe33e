/*
 * Fetches the user's subjects from the server page by page and keeps them in memory, together with
 * a list of subject categories. loadMySubjectModel starts or refreshes the list. loadNextPage then
 * follows the next link that the last successful page stored in mLink. The getters return the same
 * list instances that the network callbacks change in place. Every request reports through
 * XSCallBack: null on success, or a Result with the error details on failure.
 * loadHasOrNotSubjectModel only checks whether a category has any item, and stores nothing.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.MySubjectModel;
import com.garravex.bean.SubjectCategory;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class MySubjectServiceImpl {
    /**
     * Pagination links from the latest page that had items; null until then, and loadNextPage can
     * only page once this holds a next entry.
     */
    private Link mLink = null;
    private MetaModel mMetaModel = null;
    /**
     * Subjects gathered across pages; callers holding this list see new pages without fetching it
     * again.
     */
    private List<MySubjectModel> mySubjectModels = new ArrayList<>();
    /**
     * Replaced in place on each successful lodSubjectCategory.
     */
    private List<SubjectCategory> subjectCategories = new ArrayList<SubjectCategory>();

    public MySubjectServiceImpl() {

    }

    public List<MySubjectModel> getMySubjectModels() {
        return mySubjectModels;
    }

    public List<SubjectCategory> getSubjectCategories() {
        return subjectCategories;
    }

    public Link getMySubjectNextLink() {
        return mLink;
    }

    /**
     * isRefrshPost adds an isReadCache=true header for the HTTP client, while isrefresh decides
     * whether stored items are cleared before the new ones are appended. page, perPage and expand
     * go through getRequestParams, where expand becomes the sort value.
     */
    public void loadMySubjectModel(Context context, final XSCallBack xsCallBack, boolean isRefrshPost, boolean isrefresh, Integer page, Integer perPage, String expand) {
        Map<String, String> requestParams = getRequestParams(page, perPage, expand);
        Map<String, String> headerParams = null;
        if (isRefrshPost) {
            headerParams = new HashMap<>();
            headerParams.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(
                ApiConstants.getLoadMySubjectModel(),
                requestParams,
                headerParams,
                new GsonResponseHandler<BaseResponse<MySubjectModel, Link, MetaModel>>() {
                    @Override
                    public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                        // On failure the stored list and link stay as they were, and the details
                        // go back in a Result.
                        xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, BaseResponse<MySubjectModel, Link, MetaModel> response) {
                        if (response != null) {
                            if (response.get_items().size() >= 0) {
                                // Clearing first makes a refreshed first page replace the old
                                // items; otherwise the items are appended after them.
                                if (isrefresh) {
                                    mySubjectModels.clear();
                                }
                                mySubjectModels.addAll(response.get_items());
                                mMetaModel = response.get_meta();
                                // Saving the links here lets loadNextPage continue from this page.
                                mLink = response.get_links();
                            }
                        }
                        // null tells the caller the call succeeded, even when the response body
                        // was null.
                        xsCallBack.onCall(null);
                    }
                });
    }

    //课程加载下一页
    public void loadNextPage(Context cxt, final XSCallBack xsCallBack) {
        // With no stored next link there is no page to fetch, so the caller gets Result(-1) at
        // once and no request is made.
        if ((mLink != null) && (mLink.getNext() != null)) {
            OkHttpClient.getInstance(cxt).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<MySubjectModel, Link, MetaModel>>() {
                @Override
                public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                    LogUtil.e("==onFailure==" + throwable.getMessage());
                    xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
                }

                @Override
                public void onSuccess(int statusCode, Headers headers, BaseResponse<MySubjectModel, Link, MetaModel> response) {
                    if (null != response) {
                        // An empty page keeps the previous links, so a later call requests the
                        // same next URL again.
                        if (response.get_items().size() > 0) {
                            mySubjectModels.addAll(response.get_items());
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
     * Loads the whole category list in one request, with no paging.
     */
    public void lodSubjectCategory(Context context, final XSCallBack xsCallBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getLodSubjectCategory(), new GsonResponseHandler<List<SubjectCategory>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                // Unlike the other failure paths in this class, this Result also carries
                // errorCode.
                xsCallBack.onCall(new Result(statusCode, errorCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<SubjectCategory> subjectCategories) {
                if (null != subjectCategories) {
                    // Qualified because the callback parameter shadows the field; clearing and
                    // refilling keeps the instance that getSubjectCategories handed out.
                    MySubjectServiceImpl.this.subjectCategories.clear();
                    MySubjectServiceImpl.this.subjectCategories.addAll(subjectCategories);
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Null page and perPage are left out. expand is sent under the sort key, and null falls back
     * to -updated_dt; for example page 2, perPage 10, expand null gives page=2, per-page=10,
     * sort=-updated_dt.
     */
    private Map<String, String> getRequestParams(Integer page, Integer perPage, String expand) {
        Map<String, String> map = new HashMap<>();
        if (page != null) {
            map.put("page", page + "");
        }
        if (perPage != null) {
            map.put("per-page", perPage + "");
        }
        if (expand != null) {
            map.put("sort", expand);
        } else {
            map.put("sort", "-updated_dt");
        }
        return map;
    }

    /**
     * Asks the subject endpoint whether any subject exists for category_id. The caller gets null
     * when at least one item comes back, and an empty Result when none do or the body is null.
     */
    public void loadHasOrNotSubjectModel(Context context, final XSCallBack xsCallBack, String category_id, Integer page, String sort) {
        Map<String, String> map = new HashMap<>();
        if (category_id != null) {
            map.put("category_id", category_id);
        }
        if (page != null) {
            map.put("page", page + "");
        }
        if (sort != null) {
            map.put("sort", sort);
        } else {
            map.put("sort", "-updated_dt");
        }
        // The items in this response are only counted, never stored.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadMySubjectModel(), map, new GsonResponseHandler<BaseResponse<MySubjectModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String responseString, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<MySubjectModel, Link, MetaModel> response) {
                if (response != null && response.get_items().size() > 0) {
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result());
                }
            }
        });
    }
}
