/*
 * Loads forum and community data (recommended forum items, thread pages, pinned threads, forum
 * lists, post modules and ads) and keeps each result in a field that the getters return directly,
 * so callers see the live lists held here. Each loader builds query parameters with one of the
 * getRequestParams overloads, optionally adds an isReadCache header, and issues a GET through the
 * shared client. On success it merges the body into its field and calls back with null; on failure
 * it calls back with a Result describing the error. List loaders clear their list first when
 * isRefresh is set and otherwise append, which is how pages accumulate. Thread pages also record
 * the response's links, and lodNext follows the next link from there, so it does nothing until a
 * thread page has loaded.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.BaseResponse;
import com.garravex.bean.ForumItemModel;
import com.garravex.bean.ForumList;
import com.garravex.bean.HomePageAdModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.MetaSupportModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.ResultData;
import com.garravex.bean.SelectPostItemModel;
import com.garravex.bean.SelectPostModuleModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.ThreadRecommendModel;
import com.garravex.service.BaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class CommunitServiceImpl extends BaseServiceImpl {

    /**
     * Null until getBbsIndexAd receives a body whose data is non-null.
     */
    private HomePageAdModel mBbsIndexAdModel;

    /**
     * Holds the paging links from the latest non-empty thread page. lodNext reads its next href,
     * so it stays inert while this is null.
     */
    private Link mLink = null;
    /**
     * Holds the meta of the latest non-empty thread page and is written together with mLink.
     */
    private MetaModel mMetaModel =  null;


    //推荐
    private BaseResponse<ForumItemModel, Link, MetaModel> baseResponse = new BaseResponse<>();
    //推荐打赏
    private ThreadRecommendModel recommendModel = new ThreadRecommendModel();

    //主题帖推荐
    private List<ThreadItemModel> itemModels = new ArrayList<>();
    //帖子回复推荐
    private List<PostItemModel> postItemModels = new ArrayList<>();
    //帖子正文
    private ThreadItemModel threadItemModel = new ThreadItemModel();

    //我赞过的列表
    private BaseResponse<SupportModel, Link, MetaSupportModel> supportModelList = new BaseResponse<>();
    //发表帖子成功
    private PostSuccessModel postSuccessModel = new PostSuccessModel();
    //所有版块列表
    private List<ForumList> forumLists = new ArrayList<>();

    /**
     * Filled by setList with the modules whose is_follower is 1.
     */
    private List<SelectPostModuleModel> followPostModels = new ArrayList<>();
    /**
     * Filled by setList with every module not marked as followed.
     */
    private List<SelectPostModuleModel> otherPostModels = new ArrayList<>();
    /**
     * Scratch list that setList uses to remove the followed modules from the response list. It has
     * no getter.
     */
    private List<SelectPostModuleModel> delPostModels = new ArrayList<>();
    private List<ThreadItemModel> topPostLists = new ArrayList<>();

    private List<ForumItemModel> forumItemModels = new ArrayList<>();
    private ResultData result = new ResultData();

    public HomePageAdModel getBbsIndexAdModel() {
        return mBbsIndexAdModel;
    }


    public BaseResponse<ForumItemModel, Link, MetaModel> getBaseResponse() {
        return baseResponse;
    }

    public ThreadRecommendModel getThreadRecommendModel() {
        return recommendModel;
    }

    public List<ThreadItemModel> getThreadItemModels() {
        return itemModels;
    }

    public List<PostItemModel> getPostItemModel() {
        return postItemModels;
    }

    public ThreadItemModel getThreadItemModel() {
        return threadItemModel;
    }

    public BaseResponse<SupportModel, Link, MetaSupportModel> getSupportModelList() {
        return supportModelList;
    }

    public PostSuccessModel getPostSuccessModel() {
        return postSuccessModel;
    }

    public List<ForumItemModel> getForumItemModels() {
        return forumItemModels;
    }

    public List<ForumList> getForumLists() {
        return forumLists;
    }

    public List<SelectPostModuleModel> getFollowPostModels() {
        return followPostModels;
    }

    public List<SelectPostModuleModel> getOtherPostModels() {
        return otherPostModels;
    }


    public List<ThreadItemModel> getTopPostLists() {
        return topPostLists;
    }

    public ResultData getResult() {
        return result;
    }

    /**
     * Returns null until a thread page with at least one item has arrived.
     */
    public Link getmLink() {
        return mLink;
    }

    /**
     * 论坛首页推荐
     *
     * @param context
     * @param callBack
     */
    public void lodForumItemModel(Context context, final XSCallBack callBack,String token,String id,String expand,final boolean isRefresh) {
        // expand falls back to "_custom" when null, and token and id are added only when non-null.
        Map<String,String> parames = getRequestParams(token,id,expand);
        String url = ApiConstants.getLodForumItemModel();
        Map<String,String> header = new HashMap<>();
        // The cache header is added only when the context is an XSBaseActivity, carrying that
        // class's static read-cache flag as "true" or "false". Any other context sends an empty
        // header map.
        if (context instanceof XSBaseActivity){
            header.put("isReadCache",""+ XSBaseActivity.isIsReadCache());
        }
        OkHttpClient.getInstance(context).get(url, parames, header,new GsonResponseHandler<BaseResponse<ForumItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ForumItemModel, Link, MetaModel> forumItemModelMetaModelBaseResponse) {
                // Items go into forumItemModels, which getForumItemModels returns. With isRefresh
                // false, a second page is appended after the first.
                if (forumItemModelMetaModelBaseResponse != null){
                    if (isRefresh) {
                        forumItemModels.clear();
                    }
                    forumItemModels.addAll(forumItemModelMetaModelBaseResponse.get_items());
                }
                callBack.onCall(null);
            }
        });

    }

    /**
     * 推荐打赏
     *
     * @param context
     * @param callBack
     */
    public void lodRecommendMode(
            Context context,
            final XSCallBack callBack,
            String url,
            String id,
            final boolean isRefresh) {
        // Fetches the caller-supplied url as is. The body replaces recommendModel wholesale rather
        // than being merged into it.
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<ThreadRecommendModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, ThreadRecommendModel model) {

                if (model != null) {
                    recommendModel = model;
                }

                callBack.onCall(null);
            }
        });

    }

    /**
     * 广告-信息
     */

    public void getBbsIndexAd(Context context, final XSCallBack callBack, boolean isReadCache) {
        String url = ApiConstants.GET_BBS_INDEX_AD_1;
        Map<String, String> header = null;
        if (isReadCache) {
            header = new HashMap<String, String>();
            header.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(url, null, header, new GsonResponseHandler<HomePageAdModel>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, HomePageAdModel homePageAdModel) {

                // Requires both the body and its data to be present, so an ad response without
                // data keeps the earlier ad.
                if (homePageAdModel != null && homePageAdModel.getData() != null) {
                    mBbsIndexAdModel = homePageAdModel;
                }

                callBack.onCall(null);
            }
        });
    }

    /**
     * 主题帖推荐主题帖
     *
     * @param context
     * @param callBack
     */
    public void lodThreadItemModel(Context context, final XSCallBack callBack,
                                   String id,
                                   Integer page,
                                   Integer perPage,
                                   String thumbSize,
                                   boolean isReadCache,
                                   final boolean highQuality,
                                   final boolean isRefresh) {
        // Forwards to the full overload with the default thread URL. That overload takes
        // highQuality before url and isReadCache after it, unlike this signature.
        lodThreadItemModel(context, callBack, id, page, perPage, thumbSize, highQuality, ApiConstants.getLodThreadItemModel(), isReadCache, isRefresh);
    }

    public void lodThreadItemModel(
            Context context,
            final XSCallBack callBack,
            String id,
            Integer page,
            Integer perPage,
            String thumbSize,
            boolean highQuality,
            String url,
            boolean isReadCache,
            final boolean isRefresh) {
        Map<String, String> header = null;
        if (isReadCache) {
            header = new HashMap<String, String>();
            header.put("isReadCache", "true");
        }
        // Sorts by latest post, then creation time, then reply count, all descending. It also asks
        // the server to expand the related forum, user, role, master, preview images and links.
        Map<String, String> mapParames = getRequestParams(id, "-last_post_dt,-created_dt,-reply_count", page, perPage, "forum,user,role,master,thumbPreviewImages,previewImages,_links", thumbSize, highQuality);
        OkHttpClient.getInstance(context).get(url, mapParames, header, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                // An empty page changes nothing, even on refresh, so a refresh that returns no
                // items leaves the old items and paging links in place.
                if (baseResponse != null && baseResponse.get_items().size() > 0) {
                    if (isRefresh) {
                        itemModels.clear();
                    }
                    itemModels.addAll(baseResponse.get_items());
                    // Meta and links are kept from this page so that lodNext can request the
                    // following one.
                    mMetaModel = baseResponse.get_meta();
                    mLink = baseResponse.get_links();
                }
                callBack.onCall(null);
            }
        });
    }

    public void lodNext(
            Context context,
            final XSCallBack callBack){
        // With no stored link or no next link, the method returns without calling the callback, so
        // callers must not wait on it after the last page.
        if(mLink == null){
            return;
        }
        if (mLink.getNext() == null){
            return;
        }
        String url = mLink.getNext().getHref();

        // Requests the next href exactly as given, with no extra parameters or cache header.
        OkHttpClient.getInstance(context).get(url, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                if (baseResponse != null && baseResponse.get_items().size() > 0) {
                    // Always appends and never clears, so lodNext only extends the list begun by
                    // lodThreadItemModel.
                    itemModels.addAll(baseResponse.get_items());
                    mMetaModel = baseResponse.get_meta();
                    mLink = baseResponse.get_links();
                }
                // Unlike the other loaders, it reports success with a Result carrying the number
                // of items fetched, e.g. 20 for a full page or 0 for a null body. A caller can use
                // this count to detect the end of the list.
                callBack.onCall(new Result(baseResponse != null ? baseResponse.get_items().size() : 0));
            }
        });
    }

    /**
     * 获取版块列表
     *
     * @param context
     * @param callBack
     */
    public void lodForumList(Context context, final XSCallBack callBack, String cate,
                             final boolean isReadCache, final boolean isRefresh) {
        // An empty cate picks the regular forum list URL and any other value picks the full list.
        // cate must not be null, since equals is called on it.
        String url = cate.equals("") ? ApiConstants.getLodForumList() : ApiConstants.getLodForumListAll();
        LoadForumListData(context, callBack, url, isReadCache, isRefresh);
    }

    private void LoadForumListData(Context context, final XSCallBack callBack, String url,
                                   boolean isReadCache, final boolean isRefresh) {
        Map<String, String> header = null;
        if (isReadCache) {
            header = new HashMap<String, String>();
            header.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(url, null, header, new GsonResponseHandler<List<ForumList>>() {

            @Override
            public void onFailure(int statusCode, int requestCode,
                                  Headers headers, String responseString,
                                  Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers,
                                  List<ForumList> fourmListList) {
                // Only a non-empty list is merged. With isRefresh it replaces forumLists;
                // otherwise it is appended.
                if (fourmListList != null && fourmListList.size() > 0) {
                    if (isRefresh) {
                        forumLists.clear();
                    }
                    forumLists.addAll(fourmListList);
                }
                callBack.onCall(null);
            }
        });
    }

    public void lodSelectPostModuleList(Context context, final XSCallBack callBack,
                                        final boolean isReadCache, final boolean isRefresh) {
        String url = ApiConstants.getLodSelectPostModule();
        LoadSelectPostModuleListData(context, callBack, url, isReadCache, isRefresh);
    }

    /**
     * Splits the modules into followed and other. Example: modules A (is_follower 1), B (0) and C
     * (1) give followPostModels [A, C] and otherPostModels [B]. It removes the followed modules
     * from the response's own list before copying the rest, so this call changes the passed model.
     */
    private void setList(SelectPostItemModel model){
        // An empty module list leaves the three lists untouched.
        if (model.getSelectPostModuleModels().size() != 0) {
            // All three lists are cleared here, so each call replaces their contents whether or
            // not the caller asked for a refresh.
            followPostModels.clear();
            otherPostModels.clear();
            delPostModels.clear();
            for (int i = 0; i < model.getSelectPostModuleModels().size(); i++) {
                if (model.getSelectPostModuleModels().get(i).getIs_follower() == 1) {
                    followPostModels.add(model.getSelectPostModuleModels().get(i));
                    delPostModels.add(model.getSelectPostModuleModels().get(i));
                }
            }
            // removeAll drops the followed modules collected above, leaving only the others to be
            // copied next.
            model.getSelectPostModuleModels().removeAll(delPostModels);
            otherPostModels.addAll(model.getSelectPostModuleModels());
        }

    }
    private void LoadSelectPostModuleListData(Context context, final XSCallBack callBack, String url,
                                              boolean isReadCache, final boolean isRefresh) {
        Map<String, String> header = null;
        if (isReadCache) {
            header = new HashMap<String, String>();
            header.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(url, null, header, new GsonResponseHandler<SelectPostItemModel>() {

            @Override
            public void onFailure(int statusCode, int requestCode,
                                  Headers headers, String responseString,
                                  Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers,
                                  SelectPostItemModel selectPostItemModel) {
                // A null body or an empty module list leaves the current split as it was.
                if (selectPostItemModel != null && selectPostItemModel.getSelectPostModuleModels().size() > 0) {
                    if (isRefresh) {
                        followPostModels.clear();
                        otherPostModels.clear();
                        delPostModels.clear();
                    }
                    setList(selectPostItemModel);
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     *  置顶主题帖
     * @param context
     * @param callBack
     * @param id
     * @param page
     * @param perPage
     * @param thumbSize
     * @param isReadCache
     * @param highQuality
     * @param isRefresh
     */
    public void lodTopPostItemModel(Context context, final XSCallBack callBack,
                                    String id,
                                    Integer page,
                                    Integer perPage,
                                    String thumbSize,
                                    boolean isReadCache,
                                    final boolean highQuality,
                                    final boolean isRefresh) {
        // Forwards with the pinned-thread URL. The full overload takes highQuality before url and
        // isReadCache after it.
        lodTopPostModel(context, callBack, id, page, perPage, thumbSize, highQuality, ApiConstants.getLodTopPostList(), isReadCache, isRefresh);
    }

    public void lodTopPostModel(
            Context context,
            final XSCallBack callBack,
            String id,
            Integer page,
            Integer perPage,
            String thumbSize,
            boolean highQuality,
            String url,
            boolean isReadCache,
            final boolean isRefresh) {
        Map<String, String> header = null;
        // Uses the same expansions as thread pages, but sorts by creation time first, then latest
        // post, then reply count.
        Map<String, String> mapParames = getRequestParams(id, "-created_dt,-last_post_dt,-reply_count", page, perPage, "forum,user,role,master,thumbPreviewImages,previewImages,_links", thumbSize, highQuality);
        if (isReadCache) {
            header = new HashMap<String, String>();
            header.put("isReadCache", "true");
        }
        OkHttpClient.getInstance(context).get(url, mapParames, header, new GsonResponseHandler<BaseResponse<ThreadItemModel, Link, MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                // Pinned threads go only into topPostLists. mLink and mMetaModel are left alone,
                // so lodNext still pages the regular thread list.
                if (baseResponse != null && baseResponse.get_items().size() > 0) {
                    if (isRefresh) {
                        topPostLists.clear();
                    }
                    topPostLists.addAll(baseResponse.get_items());
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     *  主题帖 点赞
     * @param context
     * @param callBack
     */
    public void lodAttention(Context context, final XSCallBack callBack ,String id) {

        // Despite its name, this map is passed to get in the slot that other loaders use for query
        // parameters, and it carries the thread id.
        Map<String, String> header = new HashMap<String, String>();
        header.put("id",id);
        String url = ApiConstants.getLodAttention();
        OkHttpClient.getInstance(context).get(url, header, new GsonResponseHandler<ResultData>() {
            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers, responseString, throwable));

            }

            @Override
            public void onSuccess(int statusCode, Headers headers, ResultData resultDatas) {
                if (resultDatas != null) {
                    // Shares the result field with lodDelete, so getResult returns whichever of
                    // the two finished last with a body.
                    result = resultDatas;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     *  主题帖 删除
     * @param context
     * @param callBack
     */
    public void lodDelete(Context context, final XSCallBack callBack ,String id) {

        Map<String, String> header = new HashMap<String, String>();
        header.put("id",id);
        String url = ApiConstants.getLodDelete();
        OkHttpClient.getInstance(context).get(url, header, new GsonResponseHandler<ResultData>() {

            @Override
            public void onFailure(int statusCode, int requestCode, Headers headers, String responseString, Throwable throwable) {
                callBack.onCall(new Result(statusCode, headers,responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, ResultData resultDatas) {
                if (resultDatas != null) {
                    // A null body keeps the previous result while the callback still reports
                    // success.
                    result = resultDatas;
                }
                callBack.onCall(null);
            }
        });
    }

    /**
     * Uses TextUtils.isEmpty, so an empty sort or expand is omitted here, whereas the other
     * overloads skip only null values.
     */
    private Map<String, String> getRequestParams(Integer support, String sort, Integer page, Integer perPage, String expand) {
        Map<String, String> mapParames = new HashMap<>();
        if (!TextUtils.isEmpty(sort))
            mapParames.put("sort", sort);
        if (!TextUtils.isEmpty(expand))
            mapParames.put("expand", expand);
        if (page != null)
            mapParames.put("page", "" + page);
        if (perPage != null)
            mapParames.put("per-page", "" + perPage);
        if (support != null)
            mapParames.put("support", "" + support);
        return mapParames;
    }
    private Map<String, String> getRequestParams(String expand) {
        Map<String, String> mapParames = new HashMap<>();
        if (expand != null) {
            mapParames.put("expand", expand);
            // An expand value containing "placeholder" also turns on the placeholder=1 flag.
            if (expand.contains("placeholder")) {
                mapParames.put("placeholder", "1");
            }
        }
        return mapParames;
    }
    /**
     * Adds each of sort, page, per-page and expand only when it is non-null, so an empty string is
     * still sent.
     */
    private Map<String, String> getRequestParams(String sort, Integer page, Integer perPage, String expand) {
        Map<String, String> mapParames = new HashMap<>();
        if (sort != null)
            mapParames.put("sort", sort);
        if (page != null)
            mapParames.put("page", "" + page);
        if (perPage != null)
            mapParames.put("per-page", "" + perPage);
        if (expand != null)
            mapParames.put("expand", expand);
        return mapParames;
    }

    /**
     * Builds the thread-list query. Each key is added only for a non-null value, and quality=1 is
     * sent only when highQuality is true; nothing is sent for false.
     */
    private Map<String, String> getRequestParams(String id, String sort, Integer page, Integer perPage, String expand, String thumbSize, boolean highQuality) {
        Map<String, String> map = new HashMap<>();
        if (id != null) {
            map.put("id", id);
        }
        if (sort != null) {
            map.put("sort", sort);
        }
        if (page != null) {
            map.put("page", "" + page);
        }
        if (perPage != null) {
            map.put("per-page", "" + perPage);
        }
        if (expand != null) {
            map.put("expand", expand);
        }
        if (thumbSize != null) {
            map.put("thumbSize", thumbSize);
        }
        if (highQuality) {
            map.put("quality", "1");
        }

        return map;
    }

    private Map<String, String> getRequestParams(String token, String id, String expand) {
        Map<String, String> map = new HashMap<>();
        if (token != null) {
            map.put("token", token);
        }
        if (id != null) {
            map.put("id", id);
        }
        // A null expand is replaced by "_custom" rather than omitted, so this map always has an
        // expand key.
        if (expand == null) {
            map.put("expand", "_custom");
        } else {
            map.put("expand", expand);
        }
        return map;
    }
}
