/*
 * Loads course categories, VIP tags and course details through the subject API and keeps the
 * results in the shared static cache under fixed string keys, so each load method skips the
 * network once its entry exists. Callers call a load method, wait for its callback and then read
 * the data with the matching getter. The callback gets null on success or an error message on
 * failure. Category and tag lists get an extra leading entry before caching, and tags and details
 * are cached in maps keyed by tag id or course id.
 */
package com.garravex.core;

import android.content.Context;

import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.sdk.api.models.OpenSubjectDetailModel;
import com.garravex.sdk.api.models.VipSubjectDetailModel;
import com.garravex.bean.VipTagsModel;
import com.garravex.app.core.XSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectManager {

    public interface DataCallback {
        void onCallback(String errorMsg);
    }

    private Context context;

    private static SubjectManager instance = null;

    /**
     * Keys into the shared cache; any other code putting under the same string would replace these
     * entries.
     */
    private final static String getOpenCategories = "getOpenCategories";
    private final static String getVipCategories = "getVipCategories";
    private final static String getVipTags = "getVipTags";
    private final static String getSubjectDetailModel = "getSubjectDetailModel";


    /**
     * Creates the instance on first call with the application object as its context, so it is not
     * tied to any single screen.
     */
    public static SubjectManager getInstance() {
        if (instance == null) {
            instance = new SubjectManager(XSApplication.getInstance());
        }
        return instance;
    }

    /**
     * 私有构造函数，切忌不应该提供无参版本
     */
    private SubjectManager(Context context) {
        this.context = context;
    }

    /**
     * 经品公开课分类
     */
    public List<CategoriesModel> getOpenCategories() {
        return (List<CategoriesModel>) SubjectCache.get(getOpenCategories);
    }

    public void loadOpenCategories(final DataCallback callback) {
        List<CategoriesModel> value = (List<CategoriesModel>) SubjectCache.get(getOpenCategories);
        // A cached list means an earlier load succeeded, so the callback fires at once with no
        // error and no request is sent.
        if (value != null) {
            // 已经请求过了
            callback.onCallback(null);
        } else {
            // The anonymous subclass supplies the result hooks; the trailing getOpenCategories
            // call starts the request, and those hooks deliver the outcome.
            new SubjectAPI(context) {
                @Override
                protected void onFinish() {

                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    // Nothing is cached on failure, so the next load call sends the request again.
                    if (callback != null) {
                        callback.onCallback(message);
                    }
                }

                @Override
                protected void getOpenCategoriesComplete(List<CategoriesModel> openCategories) {
                    //增加一条全部课程
                    CategoriesModel mCategoriesModel = new CategoriesModel();
                    mCategoriesModel.setName("精品公开课");
                    mCategoriesModel.setId(1);
                    List<CategoriesModel> mCategoriesModels = new ArrayList<CategoriesModel>();
                    mCategoriesModels.add(mCategoriesModel);
                    mCategoriesModels.addAll(openCategories);
                    // A new list is cached rather than the server list, which keeps the synthetic
                    // entry first.
                    SubjectCache.put(getOpenCategories, mCategoriesModels);

                    if (callback != null) {
                        callback.onCallback(null);
                    }
                }
            }.getOpenCategories();
        }
    }

    /**
     * VIP课程分类
     */
    public List<CategoriesModel> getVipCategories() {
        return (List<CategoriesModel>) SubjectCache.get(getVipCategories);
    }

    public void loadVipCategories(final DataCallback callback) {
        List<CategoriesModel> value = (List<CategoriesModel>) SubjectCache.get(getVipCategories);
        if (value != null) {
            // 已经请求过了
            callback.onCallback(null);
        } else {
            new SubjectAPI(context) {
                @Override
                protected void onFailure(int statusCode, String message) {
                    if (callback != null) {
                        callback.onCallback(message);
                    }
                }

                @Override
                protected void onFinish() {

                }

                @Override
                public void onVipCategoriesSuccess(List<CategoriesModel> vipCategories) {
                    super.onVipCategoriesSuccess(vipCategories);

                    // Same pattern as the open categories: a synthetic entry with id 1 goes first,
                    // then the server list.
                    List<CategoriesModel> mVipCategories = new ArrayList<>();
                    CategoriesModel mModel=new CategoriesModel();
                    mModel.setId(1);
                    mModel.setName("全部课程");
                    mVipCategories.add(mModel);
                    mVipCategories.addAll(vipCategories);
                    SubjectCache.put(getVipCategories, mVipCategories);

                    if (callback != null) {
                        callback.onCallback(null);
                    }
                }
            }.getVipCategories();
        }
    }

    /**
     * VIP课程的标签
     */
    public List<VipTagsModel> getVipTags(int tagId) {
        Map<Integer, List<VipTagsModel>> data = (Map<Integer, List<VipTagsModel>>) SubjectCache.get(getVipTags);
        // When the map exists, a tag id that was never loaded gives null.
        return data.get(tagId);
    }

    public void loadVipTags(final int tagId, final DataCallback callback) {
        Map<Integer, List<VipTagsModel>> map = (Map<Integer, List<VipTagsModel>>) SubjectCache.get(getVipTags);
        // The early return also requires a non-null callback; with a null callback, an already
        // cached tag id is fetched again.
        if (map != null && map.containsKey(tagId) && callback != null) {
            callback.onCallback(null);
            return;
        }
        new SubjectAPI(context) {
            @Override
            protected void onFinish() {

            }

            @Override
            protected void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onCallback(message);
                }
            }

            @Override
            public void onVipTagsSuccess(List<VipTagsModel> vipTags) {
                // Reads the map again at response time, so lists that other tag ids stored in the
                // meantime are kept.
                Map<Integer, List<VipTagsModel>> data = (Map<Integer, List<VipTagsModel>>) SubjectCache.get(getVipTags);
                if (data == null) {
                    data = new HashMap<Integer, List<VipTagsModel>>();
                }
                List<VipTagsModel> mVipTags=new ArrayList<>();
                VipTagsModel mModel=new VipTagsModel();
                // The leading row takes the requested tag id as its category id, so each per-tag
                // list starts with its own catch-all row.
                mModel.setCategory_id(tagId);
                mModel.setName("全部");
                mVipTags.add(mModel);
                mVipTags.addAll(vipTags);
                data.put(tagId, mVipTags);

                // Needed because a newly created map is not in the cache yet.
                SubjectCache.put(getVipTags, data);

                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        }.getVipTags(tagId);

    }

    /**
     * 课程详情数据
     */
    public SubjectDetailModel getSubjectDetailModel(int subjectId) {
        Map<Integer, SubjectDetailModel> map = (Map<Integer, SubjectDetailModel>) SubjectCache.get(getSubjectDetailModel);
        // Entries are keyed by course id, the same key getDetail stores under.
        return map.get(subjectId);
    }

    private void getDetail(final int courseId,final int subjectType, final DataCallback callback) {
        new SubjectAPI(context) {

            @Override
            protected void onFinish() {

            }

            @Override
            public void onSubjectDetailSuccess(OpenSubjectDetailModel openSubjectDetailModel, VipSubjectDetailModel vipSubjectDetailModel) {
                // A response with neither model is reported as an error, and nothing is cached.
                if (openSubjectDetailModel == null && vipSubjectDetailModel == null) {
                    if (callback != null) {
                        callback.onCallback("课程不存在");
                    }
                } else {
                    // Stores the caller's subjectType, not the 0 or 1 value sent in the request.
                    SubjectDetailModel mode = new SubjectDetailModel(openSubjectDetailModel, vipSubjectDetailModel,subjectType);
                    Map<Integer, SubjectDetailModel> map= (Map<Integer, SubjectDetailModel>) SubjectCache.get(getSubjectDetailModel);
                    if (map==null){
                        map=new HashMap<>();
                        // The new map is registered before the put below, so that put lands in the
                        // cached map.
                        SubjectCache.put(getSubjectDetailModel, map);
                    }
                    map.put(courseId, mode);
                    if (callback != null) {
                        callback.onCallback(null);
                    }
                }
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onCallback(message);
                }
            }
        }.getSubjectDetail(subjectType == 1 ? 1 : 0, courseId);
    }

    public void loadSubejctDetailModel(final int courseId, final int subjectType, final DataCallback callback) {
        // Requests when either the map or the entry is missing. Once a course id is cached, it is
        // never fetched again, even when asked for with a different subject type.
        Map<Integer, SubjectDetailModel> map = (Map<Integer, SubjectDetailModel>) SubjectCache.get(getSubjectDetailModel);
        if (map != null) {
            SubjectDetailModel value = map.get(courseId);
            if (value != null) {
                // 已经请求过了
                callback.onCallback(null);
            } else {
                getDetail(courseId,subjectType, callback);
            }
        } else {
            getDetail(courseId,subjectType, callback);
        }
    }
}
