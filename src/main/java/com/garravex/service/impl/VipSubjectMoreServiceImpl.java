/*
 * Fetches VIP course data from the server and keeps the latest results in memory for screens to
 * read. The data covers course lists, course detail, lesson periods, playback periods,
 * discussions, tags, categories, class and question data, favourite status and a limited-free
 * course list. Each load method sends an asynchronous request through the OkHttpClient singleton.
 * On success it writes the parsed body into a field, then calls XSCallBack with null; on failure
 * it passes a Result, and callers read the new data through the getters afterwards. Paged lists
 * keep the Link and MetaModel of their last applied response, and each NextPage method follows
 * that link's next href and appends the items. Three ObservableCollection lists route their change
 * hook to every listener registered with addNotify.
 */
package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.CollectionModel;
import com.garravex.bean.CourseClassDataModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.bean.VipClassModel;
import com.garravex.bean.VipCourseDetailModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.bean.VipTagsModel;
import com.garravex.service.BaseServiceImpl;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.ObservableCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * Every list, link and model lives on the instance, so data loaded by one call is seen only by
 * code that reads it through the same service object.
 */
public class VipSubjectMoreServiceImpl extends BaseServiceImpl {
    /**
     * Listeners told about changes to the period, playback and VIP-class-inner collections;
     * addNotify keeps each listener at most once, and they are called in the order they were
     * registered.
     */
    private List<NotifyDatasetChanged> notifyDatasetChangedList = new ArrayList<>();

    /**
     * 存放vip课程
     */
    private List<BaseMainSubjectModel.MainVipSubjectModel> mVipList = new ArrayList<>();

    /**
     * vip课程链接
     */
    private Link mVipSubjectLink;
    /**
     * vip课程分页对象
     */
    private MetaModel mVipSubjectMetaModel;

    /**
     * 课程详情
     */
    private VipCourseDetailModel mVipCourseDetailModel;

    /**
     * 获取课次分页链接
     */
    private Link mLink;
    /**
     * 课次分页对象
     */
    private MetaModel mMetaModel;

    /**
     * 课程列表，观察者模式
     */
    private ObservableCollection<BasePeriodModel> mPeriodList = new ObservableCollection<BasePeriodModel>() {
        // The override forwards this collection's change hook to notifyDataSourceChange, so every
        // registered listener hears about changes to the period list that the period loaders fill.
        @Override
        public void OnDatasetChanged() {
            notifyDataSourceChange();
        }
    };

    /**
     * 往期回放链接
     */
    private Link mPlaybackLink;
    /**
     * 获取往期回放分页对象
     */
    private MetaModel mPlaybackMetaModel;

    /**
     * 往期回放课程列表，观察者模式
     */
    private ObservableCollection<BasePeriodModel> mPlaybackList = new ObservableCollection<BasePeriodModel>() {
        // Same forwarding as the period list, for the playback collection filled by the two
        // playback loaders.
        @Override
        public void OnDatasetChanged() {
            notifyDataSourceChange();
        }
    };

    /**
     * vip班内课程
     */
    private ObservableCollection<BasePeriodModel> vipClassInnerModels = new ObservableCollection<BasePeriodModel>() {
        // Same forwarding again, for the collection that loadAllClass and loadAllDLClass clear and
        // refill from VipClassModel data.
        @Override
        public void OnDatasetChanged() {
            notifyDataSourceChange();
        }
    };

    /**
     * 讨论列表
     */
    private List<SubjectDiscussModel> mDiscussList = new ArrayList<>();
    /**
     * 获取讨论列表链接
     */
    private Link mDiscussListLink;
    /**
     * 获取讨论列表分页对象
     */
    private MetaModel mDiscussListMetaModel;

    /**
     * 存放Tag的ArrayList
     */
    private List<VipTagsModel> mTagList = new ArrayList<>();

    /**
     * 存放类别
     */
    private List<CategoryModel> mCategoryList = new ArrayList<>();

    /**
     * 存放限免VIP课程
     */
    private List<BaseMainSubjectModel.MainVipSubjectModel> mLimitVipList = new ArrayList<>();

    /**
     * Walks the listener list by index and calls OnDatasetChanged on each one; with no listeners
     * registered it does nothing.
     */
    private void notifyDataSourceChange() {
        for (int i = 0; i < notifyDatasetChangedList.size(); i++) {
            notifyDatasetChangedList.get(i).OnDatasetChanged();
        }
    }

    /**
     * Duplicates are found with contains, which compares by equals, so registering an equal
     * listener twice leaves a single entry.
     */
    public void addNotify(NotifyDatasetChanged notify) {
        if (!notifyDatasetChangedList.contains(notify)) {
            notifyDatasetChangedList.add(notify);
        }
    }

    /**
     * Removing a listener that was never added is a no-op.
     */
    public void removeNotify(NotifyDatasetChanged notifyDatasetChanged) {
        if (notifyDatasetChangedList.contains(notifyDatasetChanged)) {
            notifyDatasetChangedList.remove(notifyDatasetChanged);
        }
    }

    /**
     * 获取课次分页链接
     *
     * @return
     */
    public Link getVipSubjectCourseLink() {
        // Stays null until loadVipSubjectCourseModels or the next-page call applies a response
        // with at least one item; loadVipSubjectCourseNextPageModels reads this same field.
        return mLink;
    }

    /**
     * 获取讨论列表
     *
     * @return
     */
    public List<SubjectDiscussModel> getDiscussList() {
        // Returns the live field rather than a copy, so a caller holding it sees later clears and
        // appends done by the discussion loaders.
        return mDiscussList;
    }

    /**
     * 获取讨论列表分页对象
     *
     * @return
     */
    public MetaModel getDiscussListMetaModel() {
        return mDiscussListMetaModel;
    }

    /**
     * 获取讨论列表链接
     *
     * @return
     */
    public Link getDiscussListLink() {
        return mDiscussListLink;
    }

    /**
     * 获取VIP课程列表
     *
     * @return
     */
    public List<BaseMainSubjectModel.MainVipSubjectModel> getMainVipSubjectModels() {
        return mVipList;
    }

    /**
     * Exposed as a plain List but backed by the observable collection, so changes made through the
     * loaders still reach registered listeners.
     */
    public List<BasePeriodModel> getVipClassInnerModels() {
        return vipClassInnerModels;
    }

    /**
     * 获取往期回放列表信息
     *
     * @return
     */
    public List<BasePeriodModel> getPlaybackList() {
        return mPlaybackList;
    }

    /**
     * 获取往期回放列表链接
     *
     * @return
     */
    public Link getPlaybackLink() {
        return mPlaybackLink;
    }

    /**
     * Holds whatever the last successful loadVipSubjectDetailModels call parsed, and is null
     * before any such call.
     */
    public VipCourseDetailModel getVipCourseDetailModel() {
        return mVipCourseDetailModel;
    }

    /**
     * 获取课次列表信息
     *
     * @return
     */
    public List<BasePeriodModel> getVipPeriodList() {
        return mPeriodList;
    }

    /**
     * 获取Tag的ArrayList
     *
     * @return
     */
    public List<VipTagsModel> getVipTagList() {
        return mTagList;
    }

    /**
     * 获取类别列列表
     *
     * @return
     */
    public List<CategoryModel> getCategoryList() {
        return mCategoryList;
    }

    /**
     * 获取vip课程列表
     *
     * @param context
     * @param xsCallBack
     */
    public void loadMainVipSubjectModels(Context context, final XSCallBack xsCallBack, final boolean isClearList,
                                         Integer page, Integer perPage, String sort, Integer catId, String tag) {
        // Unset arguments are left out of the query, but sort always gets a value and falls back
        // to "-updated_dt".
        Map<String, String> map = getRequestParams(page, perPage, sort, catId, tag);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadMainVipSubjectModels(), map, new GsonResponseHandler<BaseResponse<BaseMainSubjectModel.MainVipSubjectModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                // Logs the throwable's message, then hands the status, headers, raw body and
                // throwable to the caller inside a Result.
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<BaseMainSubjectModel.MainVipSubjectModel, Link, MetaModel> response) {
                // Only a non-null response with at least one item changes state. For example, a
                // refresh with isClearList true that returns zero items keeps the old list, link
                // and meta unchanged.
                if (response != null && response.get_items().size() > 0) {
                    if (isClearList) {
                        mVipList.clear();
                    }
                    mVipList.addAll(response.get_items());
                    mVipSubjectLink = response.get_links();
                    mVipSubjectMetaModel = response.get_meta();
                }
                // Success is signalled with null whether or not items were added; the caller reads
                // getMainVipSubjectModels to see the outcome.
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * Null until the first non-empty VIP course page has been applied; its next entry drives
     * loadMainVipSubjectModelsNextPage.
     */
    public Link getVipSubjectLink() {
        return mVipSubjectLink;
    }

    /**
     * 获取VIP课程列表的下一页
     *
     * @param context
     * @param xsCallBack
     */
    public void loadMainVipSubjectModelsNextPage(Context context, final XSCallBack xsCallBack) {
        // Needs a link stored by an earlier load. Without one, the callback gets null at once and
        // no request is sent, which is the same signal a loaded page gives.
        if (mVipSubjectLink == null) {
            xsCallBack.onCall(null);
            return;
        }
        // A stored link with no next entry is treated like the end of the list: immediate null
        // callback and no request.
        if (mVipSubjectLink.getNext() == null) {
            xsCallBack.onCall(null);
            return;
        }
        // No parameter map goes with this request, so page, sort and filters come only from the
        // href the server returned.
        OkHttpClient.getInstance(context).get(mVipSubjectLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<BaseMainSubjectModel.MainVipSubjectModel, Link, MetaModel>>() {

            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<BaseMainSubjectModel.MainVipSubjectModel, Link, MetaModel> response) {
                // Appends without clearing, then replaces the link and meta so the next call asks
                // for the page after this one. An empty page leaves the old link in place.
                if (response != null && response.get_items().size() > 0) {
                    mVipList.addAll(response.get_items());
                    mVipSubjectLink = response.get_links();
                    mVipSubjectMetaModel = response.get_meta();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Builds string query parameters and omits null arguments. For example, (2, 20, null, 5, null)
     * gives page=2, per-page=20, sort=-updated_dt and catId=5, with no tag entry.
     */
    private Map<String, String> getRequestParams(Integer page, Integer perPage, String sort, Integer catId, String tag) {
        Map<String, String> map = new HashMap<>();
        if (page != null) {
            map.put("page", page + "");
        }
        if (perPage != null) {
            map.put("per-page", perPage + "");
        }
        if (sort != null) {
            map.put("sort", sort);
        } else {
            map.put("sort", "-updated_dt");
        }
        if (catId != null) {
            map.put("catId", catId + "");
        }
        if (tag != null) {
            map.put("tag", tag);
        }
        return map;
    }

    /**
     * 获取课程详情
     *
     * @param context
     * @param xsCallBack 回调
     * @param subjectId  课程Id
     */
    public void loadVipSubjectDetailModels(Context context, final XSCallBack xsCallBack, int subjectId) {
        // The detail URL is built from subjectId alone; the request has no query map.
        String url = ApiConstants.getLoadVipSubjectDetailModels(subjectId);
        LogUtil.e("------获取VIP课课程详情--------------" + subjectId + "------url " + url);
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<VipCourseDetailModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, VipCourseDetailModel vipCourseDetailModel) {
                // Replaces the previous detail unconditionally, and the callback gets null after
                // the field is set.
                mVipCourseDetailModel = vipCourseDetailModel;
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * 获取课次列表下一页
     *
     * @param context
     * @param xsCallBack
     */
    public void loadVipSubjectCourseNextPageModels(Context context, final XSCallBack xsCallBack) {
        // Follows the period list's stored link; it returns early, with a null callback, when no
        // first page was loaded or the last response had no next link.
        if (mLink == null) {
            xsCallBack.onCall(null);
            return;
        }
        if (mLink.getNext() == null) {
            xsCallBack.onCall(null);
            return;
        }
        OkHttpClient.getInstance(context).get(mLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<VipPeriodModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<VipPeriodModel, Link, MetaModel> response) {
                if (response != null && response.get_items().size() > 0) {
                    // Appends to the observable period list, then advances mMetaModel and mLink to
                    // the new page's values.
                    mPeriodList.addAll(response.get_items());
                    mMetaModel = response.get_meta();
                    mLink = response.get_links();
                }
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * 获取课次列表
     *
     * @param context
     * @param xsCallBack 回调
     * @param subjectId  课程Id
     */
    public void loadVipSubjectCourseModels(Context context, final XSCallBack xsCallBack, int subjectId, Integer perPage, final boolean isClearList) {
        // No page parameter is sent, so the server chooses the first page. Sort is fixed to
        // period_order and perPage is passed through, or omitted when null.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadVipSubjectCourseModels(subjectId),
                getRequestParams(null, perPage, "period_order", null, null), new GsonResponseHandler<BaseResponse<VipPeriodModel, Link, MetaModel>>() {
                    @Override
                    public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                        L.e(error.getMessage());
                        xsCallBack.onCall(new Result(statusCode, headers, content, error));
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, BaseResponse<VipPeriodModel, Link, MetaModel> response) {
                        // With isClearList true, the list is cleared only when the new response
                        // has items, so an empty reply keeps the earlier periods.
                        if (response != null && response.get_items().size() > 0) {
                            if (isClearList) {
                                mPeriodList.clear();
                            }
                            mPeriodList.addAll(response.get_items());
                            mMetaModel = response.get_meta();
                            mLink = response.get_links();
                        }
                        xsCallBack.onCall(null);
                    }

                });
    }

    /**
     * 往期回放下一页
     *
     * @param context
     * @param xsCallBack
     */
    public void loadVipSubjectPlayBackModelsNextPageModels(Context context, final XSCallBack xsCallBack) {
        if (mPlaybackLink == null) {
            xsCallBack.onCall(null);
            return;
        }
        if (mPlaybackLink.getNext() == null) {
            xsCallBack.onCall(null);
            return;
        }
        OkHttpClient.getInstance(context).get(mPlaybackLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<VipPeriodModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<VipPeriodModel, Link, MetaModel> response) {
                if (response != null && response.get_items().size() > 0) {
                    mPlaybackList.addAll(response.get_items());
                    mPlaybackMetaModel = response.get_meta();
                    mPlaybackLink = response.get_links();
                }
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * 获取往期回放列表
     *
     * @param context
     * @param xsCallBack 回调
     * @param subjectId  课程Id
     */
    public void loadVipSubjectPlayBackModels(Context context, final XSCallBack xsCallBack, int subjectId, Integer page, Integer perPage, final boolean isClearList, boolean isPaged) {
        // This initial map is always replaced by one of the two branches below.
        Map<String, String> params = new HashMap<>();
        Integer pageSize = null;
        // Paged mode sends the caller's page and perPage. Otherwise page is omitted and per-page
        // is 1000, so params become per-page=1000 and sort=period_order in one request.
        if (isPaged) {
            pageSize = perPage;
            params = getRequestParams(page, pageSize, "period_order", null, null);
        } else {
            pageSize = 1000;
            params = getRequestParams(null, pageSize, "period_order", null, null);
        }
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadVipSubjectPlayBackModels(subjectId),
                params, new GsonResponseHandler<BaseResponse<VipPeriodModel, Link, MetaModel>>() {
                    @Override
                    public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                        L.e(error.getMessage());
                        xsCallBack.onCall(new Result(statusCode, headers, content, error));
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, BaseResponse<VipPeriodModel, Link, MetaModel> response) {
                        // Playback state follows the same rule as the period list: clear, append
                        // and replace link and meta only when at least one item came back.
                        if (response != null && response.get_items().size() > 0) {
                            if (isClearList) {
                                mPlaybackList.clear();
                            }
                            mPlaybackList.addAll(response.get_items());
                            mPlaybackMetaModel = response.get_meta();
                            mPlaybackLink = response.get_links();
                        }
                        xsCallBack.onCall(null);
                    }

                });
    }

    /**
     * 获取讨论列表
     *
     * @param context
     * @param xsCallBack 回调
     * @param subjectId  课程Id
     * @param type       讨论类型
     * @param page       当前页数
     * @param perPage    每页条数
     */
    public void loadSubjectDiscussList(Context context, final XSCallBack xsCallBack, int subjectId, String type, final int page, final int perPage, final boolean isClearList) {
        // subjectId and type build the URL from ApiConstants, which already holds a query string;
        // page and perPage are appended to it.
        String url = ApiConstants.getLoadSubjectDiscussList(subjectId, type) + "&page=" + page + "&per-page=" + perPage;
        // The URL is built from ApiConstants with subjectId and type, and page and per-page are
        // appended to it with "&".
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<BaseResponse<SubjectDiscussModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SubjectDiscussModel, Link, MetaModel> response) {
                // With isClearList true, the list is cleared and replaced even when the response
                // is empty, so a refresh that returns nothing leaves an empty list. Without it, an
                // empty page changes nothing.
                if (response != null && (isClearList || response.get_items().size() > 0)) {
                    if (isClearList) {
                        mDiscussList.clear();
                    }
                    mDiscussList.addAll(response.get_items());
                    mDiscussListLink = response.get_links();
                    mDiscussListMetaModel = response.get_meta();
                    // The early return makes sure the caller is called exactly once, with null,
                    // when the response was applied.
                    xsCallBack.onCall(null);
                    return;
                }
                // Reached for a null response, or for an empty page when isClearList is false. The
                // caller gets a non-null Result built with no arguments instead of null.
                xsCallBack.onCall(new Result());
            }
        });
    }

    /**
     * 获取讨论列表下一页
     *
     * @param context
     * @param xsCallBack
     */
    public void loadSubjectDiscussListNextPage(Context context, final XSCallBack xsCallBack) {
        // Same guards as the other next-page calls: no stored link, or no next entry, means an
        // immediate null callback and no request.
        if (mDiscussListLink == null) {
            xsCallBack.onCall(null);
            return;
        }
        if (mDiscussListLink.getNext() == null) {
            xsCallBack.onCall(null);
            return;
        }
        OkHttpClient.getInstance(context).get(mDiscussListLink.getNext().getHref(), new GsonResponseHandler<BaseResponse<SubjectDiscussModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SubjectDiscussModel, Link, MetaModel> response) {
                // Unlike the other next-page handlers, this one stores link and meta even when the
                // page has no items. The stored link then always matches the server's latest
                // reply.
                if (response != null) {
                    if (response.get_items().size() > 0) {
                        mDiscussList.addAll(response.get_items());
                    }
                    mDiscussListLink = response.get_links();
                    mDiscussListMetaModel = response.get_meta();
                }
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 获取Tag
     *
     * @param context
     * @param xsCallBack
     */
    public void loadTagList(Context context, final XSCallBack xsCallBack, Integer courseId) {
        // A courseId of null, zero or a negative value loads the unfiltered tag list. A positive
        // id is added as catId, for example "?catId=12" appended to the base URL.
        String loadTagListURL = ApiConstants.getLoadTagList();
        if (courseId != null && courseId > 0) {
            loadTagListURL = loadTagListURL + "?catId=" + courseId;
        }
        OkHttpClient.getInstance(context).get(loadTagListURL, new GsonResponseHandler<List<VipTagsModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                L.e(error.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<VipTagsModel> vipTagsModels) {
                // The old tags are cleared only when the new list is non-empty. An empty reply
                // keeps the previous tags, and the addAll after it then adds nothing.
                if (vipTagsModels.size() > 0) {
                    mTagList.clear();
                }
                mTagList.addAll(vipTagsModels);
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * @param context
     * @param xsCallBack
     * @param isReadCache 是否读取缓存
     */
    public void loadCategoryList(Context context, final XSCallBack xsCallBack, boolean isReadCache, String loadCategoryList) {
        // The map is null unless isReadCache is true; then it holds isReadCache=true and is passed
        // to the client, which decides what that flag does.
        Map<String, String> params = null;
        if (isReadCache) {
            params = new HashMap<>();
            params.put("isReadCache", "true");
        }
        // Uses the get overload with a null second argument and the map in the third position,
        // unlike the two-map-free calls elsewhere in this class.
        OkHttpClient.getInstance(context).get(loadCategoryList, null, params, new GsonResponseHandler<List<CategoryModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<CategoryModel> categoryModels) {
                // Same replace-only-when-non-empty rule as the tag list: an empty reply keeps the
                // earlier categories.
                if (categoryModels.size() > 0) {
                    mCategoryList.clear();
                }
                mCategoryList.addAll(categoryModels);
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * Delegates to the URL-taking overload, passing ApiConstants.getLoadCategoryList() as the
     * address.
     */
    public void loadCategoryList(Context context, final XSCallBack xsCallBack, boolean isReadCache, boolean isLive) {
       loadCategoryList(context,xsCallBack,isReadCache,ApiConstants.getLoadCategoryList());
    }

    //-----------------------------------------------------------------------------------事件:系列课程、获取所有精品班列表。
    CourseClassDataModel courseClassListModel;

    /**
     * 返回系列课程
     *
     * @return
     */
    public CourseClassDataModel getCourseClassModel() {
        // Holds the result of whichever of loadAllClassCategory or loadAllDLClassCategory
        // succeeded last, because both write this one field.
        return courseClassListModel;
    }

    /**
     * 获取所有精品班列表
     *
     * @param context
     */
    public void loadAllClassCategory(Context context, int levelType, final XSCallBack xsCallBack) {
        // The URL depends only on levelType; the request has no query map.
        String loadAllClassCategoryURL = ApiConstants.getLoadAllClassCategory(levelType);
        OkHttpClient.getInstance(context).get(loadAllClassCategoryURL, new GsonResponseHandler<CourseClassDataModel>() {

            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                // This failure Result also carries the errorCode, which the list loaders above do
                // not pass on.
                xsCallBack.onCall(new Result(statusCode, errorCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CourseClassDataModel bean) {
                // A null parsed body counts as a failure: the caller gets a Result with the
                // message "获取失败", and the previously stored model is kept.
                if (bean != null) {
                    courseClassListModel = bean;
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result("获取失败"));
                }
            }
        });
    }

    /**
     * 获取所有单科列表
     *
     * @param context
     * @param levelType
     * @param xsCallBack
     */
    public void loadAllDLClassCategory(Context context, int levelType, final XSCallBack xsCallBack) {
        // Writes the same courseClassListModel field as loadAllClassCategory, so the two calls
        // overwrite each other's result.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadAllDLClassCategory(levelType), new GsonResponseHandler<CourseClassDataModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, errorCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CourseClassDataModel bean) {
                if (bean != null) {
                    courseClassListModel = bean;
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result("获取失败"));
                }
            }
        });
    }

    //-----------------------------------------------------------------------------------事件:获取VIP班所有题
    VipClassModel vipClassModel;

    /**
     * 返回获取VIP班所有题
     *
     * @return
     */
    public VipClassModel getVipClassModel() {
        // Set by loadAllClass or loadAllDLClass, whichever succeeded last; null before either one
        // has.
        return vipClassModel;
    }

    /**
     * 获取VIP班所有题
     *
     * @param context
     * @param courseId
     * @param level
     * @param xsCallBack
     */
    public void loadAllClass(Context context, int courseId, int level, final XSCallBack xsCallBack) {
        // The URL is built from courseId and level, with no query map.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadAllClass(courseId, level), new GsonResponseHandler<VipClassModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, errorCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, VipClassModel bean) {
                // Stores the model, then clears and refills the observable inner list from
                // bean.getData(). Clearing first means the list holds only this response's items,
                // so leftovers from an earlier course don't remain.
                if (bean != null) {
                    vipClassModel = bean;
                    vipClassInnerModels.clear();
                    vipClassInnerModels.addAll(bean.getData());
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result("获取失败"));
                }
            }
        });
    }

    /**
     * 获取单科所有题
     *
     * @param context
     * @param categoryId
     * @param level
     * @param xsCallBack
     */
    public void loadAllDLClass(Context context, int categoryId, int level, final XSCallBack xsCallBack) {
        // Identical handling to loadAllClass, but the URL is built from categoryId; both calls
        // share vipClassModel and vipClassInnerModels.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadAllDLClass(categoryId, level), new GsonResponseHandler<VipClassModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, errorCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, VipClassModel bean) {
                if (bean != null) {
                    vipClassModel = bean;
                    vipClassInnerModels.clear();
                    vipClassInnerModels.addAll(bean.getData());
                    xsCallBack.onCall(null);
                } else {
                    xsCallBack.onCall(new Result("获取失败"));
                }
            }
        });
    }

    //--------------------------------------------------------------------------------获取当前课程是否收藏
    String isCollection;

    /**
     * 返回获取当前课程是否收藏的结果
     *
     * @return
     */
    public String getIsCollection() {
        return isCollection;
    }

    CollectionModel collectionModel;

    public CollectionModel getCollectionModel() {
        // Reflects whichever of doCollection, addCollection or removeCollection completed last,
        // since all three write this field.
        return collectionModel;
    }

    /**
     * 获取当前课程是否收藏
     *
     * @param context
     * @param subjectId
     * @param xsCallBack
     */
    public void doCollection(Context context, int subjectId, final XSCallBack xsCallBack) {
        // type, res_id and res_type are sent the same way by all three favourite calls; only the
        // endpoint and HTTP method differ.
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("res_id", subjectId + "");
        params.put("res_type", "7");
        // Queries the current favourite status with a GET; the parsed CollectionModel is stored
        // as-is, with no null check.
        OkHttpClient.getInstance(context).get(ApiConstants.getDoCollection(), params, new GsonResponseHandler<CollectionModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CollectionModel courseDetailModel) {
                collectionModel = courseDetailModel;
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 添加收藏
     *
     * @param context
     * @param subjectId
     * @param xsCallBack
     */
    public void addCollection(Context context, int subjectId, final XSCallBack xsCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("res_id", subjectId + "");
        params.put("res_type", "7");
        // Adding a favourite uses POST with the same three parameters.
        OkHttpClient.getInstance(context).post(ApiConstants.getAddCollection(), params, new GsonResponseHandler<CollectionModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CollectionModel courseDetailModel) {
                collectionModel = courseDetailModel;
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param context
     * @param subjectId
     * @param xsCallBack
     */
    public void removeCollection(Context context, int subjectId, final XSCallBack xsCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("res_id", subjectId + "");
        params.put("res_type", "7");
        // Removing a favourite is sent as a GET with the same parameters, and its parsed reply
        // replaces collectionModel.
        OkHttpClient.getInstance(context).get(ApiConstants.getRemoveCollection(), params, new GsonResponseHandler<CollectionModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, CollectionModel courseDetailModel) {
                collectionModel = courseDetailModel;
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Returns the live list, which loadLimitVipList fills.
     */
    public List<BaseMainSubjectModel.MainVipSubjectModel> getLimitVipList(){
        return mLimitVipList;
    }


    /**
     * Follows the same pattern as the URL-taking loadCategoryList: an optional isReadCache map,
     * and the list is replaced only when the reply is non-empty.
     */
    public void loadLimitVipList(Context context, final XSCallBack xsCallBack, boolean isReadCache, String loadLimitVipList) {
        Map<String, String> params = null;
        if (isReadCache) {
            params = new HashMap<>();
            params.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(loadLimitVipList, null, params, new GsonResponseHandler<List<BaseMainSubjectModel.MainVipSubjectModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String content, Throwable error) {
                xsCallBack.onCall(new Result(statusCode, headers, content, error));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, List<BaseMainSubjectModel.MainVipSubjectModel> mainVipSubjectModels) {
                // An empty reply keeps the previously loaded limited-free courses.
                if (mainVipSubjectModels.size() > 0) {
                    mLimitVipList.clear();
                }
                mLimitVipList.addAll(mainVipSubjectModels);
                xsCallBack.onCall(null);
            }

        });
    }

    /**
     * Delegates using ApiConstants.getLoadLimitVipList() as the address.
     */
    public void loadLimitVipList(Context context, final XSCallBack xsCallBack, boolean isReadCache, boolean isLive) {
        loadLimitVipList(context,xsCallBack,isReadCache,ApiConstants.getLoadLimitVipList());
    }
}
