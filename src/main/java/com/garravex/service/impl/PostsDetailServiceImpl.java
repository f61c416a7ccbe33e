/*
 * Keeps the state of one thread-detail screen and fills it from the server: the thread itself, a
 * page of its floors, the comments under one floor and the list of users who liked it. Each load
 * method builds its query map and sends an OkHttpClient request. On success it stores the parsed
 * result in this object's fields and calls the callback with null; on failure it passes a Result
 * instead. First-page loads replace a list, next-page loads append to it and previous-page loads
 * insert at the front, each following the next or prev Href saved from the response before.
 * collect and disCollect read the thread cached by loadThreadItemModel, and the short
 * loadThreadPostsList overload reads its id, so that load has to succeed first.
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
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.MetaSupportModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 描述:帖子详情的服务实现
 */
public class PostsDetailServiceImpl {
    /**
     * Id of the thread from the last successful loadThreadItemModel call. It stays 0 until then,
     * and the short loadThreadPostsList overload sends it as the thread id.
     */
    private int tid;
    private ThreadItemModel threadItemModel;
    /**
     * Floor returned by the last successful support call, read through getPostItemModel.
     */
    private PostItemModel postItemModel;
    /**
     * Paging meta of the floors list, overwritten by every first, next or previous page load.
     */
    private MetaModel metaModel;
    /**
     * Floors on screen. getPostItemModels hands out this same list, so callers see it change in
     * place as pages load.
     */
    private List<PostItemModel> postItemModels=new ArrayList<>();
    private List<SupportModel> supportModels=new ArrayList<>();

    /**
     * Next-page link of the likes list. It is null before the first load and once the server sends
     * no next link, and supportLoadComplete reads that as done.
     */
    private Href supportNext;
    /**
     * Paging links saved from the latest responses: postsNext and postsPrev move the floors list
     * forward and back, and reviewNext moves the comments list forward. Null means there is no
     * further page in that direction.
     */
    private Href postsNext,postsPrev,reviewNext;
    private List<PostItemModel> reviewPostItemModels=new ArrayList<>();

    /**
     * Paging meta of the comments. The first load takes it from the floor's manyComment block, and
     * later pages take it from the page response.
     */
    private MetaModel reviewMetaModel;

    public List<PostItemModel> getPostItemModels() {
        return postItemModels;
    }

    public ThreadItemModel getThreadItemModel() {
        return threadItemModel;
    }

    /**
     * Fetches the thread by id with the expand fields from getThreadItemRequestParams. On success
     * it saves the thread and its id for the calls that follow. The callback gets null on success,
     * or a Result carrying status, error code, headers, message and throwable on failure.
     */
    public void loadThreadItemModel(int id, final XSCallBack callBack, Context context) {

        final Map<String,String> str=getThreadItemRequestParams();
        String url=ApiConstants.getLoadThreadItemModel(id);
        OkHttpClient.getInstance(context).get(url, str,new GsonResponseHandler<ThreadItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {

                callBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }



            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, ThreadItemModel threadItemModel) {
                // Qualified with the outer class because the parameter of the same name hides the
                // field.
                PostsDetailServiceImpl.this.threadItemModel=threadItemModel;
                // The id is taken from the response rather than the argument, so tid matches the
                // thread the server actually returned.
                tid = threadItemModel.getId();
                callBack.onCall(null);
            }
        });
    }
    //收藏帖子
    public void collect(Context context,final XSCallBack xsCallBack) {
        // If no thread has been loaded yet, nothing is sent and the callback is never called.
        if(threadItemModel==null)
            return;
        final Map<String,String> params=new HashMap<>();
        params.put("res_id",threadItemModel.getId()+"");//资源ID
        params.put("type","0");//0-收藏，1-取消收藏
        params.put("res_type","5");//收藏的资源类型，帖子默认传5  type必须是整数
        // Sent as a POST form. The String body of the response is ignored; only success or failure
        // reaches the callback.
        OkHttpClient.getInstance(context).post(ApiConstants.getCollect(),params,new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, String str) {
           xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 取消收藏
     */
    public void disCollect(Context context,final XSCallBack xsCallBack){
        // Same guard as collect: without a loaded thread the method returns without calling back.
        if(threadItemModel==null)
            return;

        final Map<String,String> params=new HashMap<>();
        params.put("res_id",threadItemModel.getId()+"");//资源ID
        params.put("type","0");//0-收藏，1-取消收藏
        params.put("res_type","5");//收藏的资源类型，帖子默认传5  type必须是整数
        String url = ApiConstants.getDisCollect2();
        // Goes out as a GET, with the three values above as query parameters.
        OkHttpClient.getInstance(context).get(url, params, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, String str) {
                xsCallBack.onCall(null);
            }
        });

    }

    public PostItemModel getPostItemModel() {
        return postItemModel;
    }

    //点赞
    public void support(String href, Context context,final XSCallBack xsCallBack){
        // The query is appended with a bare "?", so href must not already carry a query string. It
        // asks for _links and supportType in the returned floor.
        String url=href+"?expand=_links,supportType";
        // Sent as a PUT with no body. The returned floor replaces postItemModel.
        OkHttpClient.getInstance(context).put(url,  null,new GsonResponseHandler<PostItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, PostItemModel postItemModel) {
                PostsDetailServiceImpl.this.postItemModel=postItemModel;
                xsCallBack.onCall(null);
            }
        });
    }

    //回复帖子或者楼层
    public void postForm(String href, String responseStr, Context context,final XSCallBack xsCallBack){
        Map<String,String> params=null;
        // getPostParams throws when the content is null. The exception's message is handed to the
        // callback as a Result, and no request is sent.
        try {
            params=getPostParams(responseStr);
        } catch (Exception e) {
            xsCallBack.onCall(new Result(e.getMessage()));
            return;
        }
        if(params==null)
        {
            xsCallBack.onCall(new Result("跟帖失败，参数异常"));
            return;
        }
        // The form is posted to whatever href the caller passes, so the target of the reply
        // depends only on that link.
        OkHttpClient.getInstance(context).post(href, params,new GsonResponseHandler<PostSuccessModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, PostSuccessModel postSuccessModel) {

                // A success status with an empty parsed body still counts as a failure and reports
                // 跟帖失败 to the callback.
                if(postSuccessModel==null)
                    xsCallBack.onCall(new Result("跟帖失败"));
                else
                    xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Builds the reply form: source is always 1, and content is the text exactly as given. A null
     * text throws NullPointerException instead of returning a map, while an empty string is still
     * accepted.
     */
    public Map<String,String> getPostParams(String str) {
        Map<String,String> params=new HashMap<>();
        params.put("source","1");//表明来源是Android
        if (str != null) {
            params.put("content", str);
            return params;
        }
        throw new NullPointerException("content不能为空");
    }

    /**
     * Sends the thread id saved by loadThreadItemModel, so that load must succeed first. The tid
     * argument goes out as the page number, with 12 posts per page. refreshType is passed as
     * isPage, so true adds landlord=1. Without asc the floors come newest first (sort=-id).
     */
    public void loadThreadPostsList(final boolean refreshType, boolean asc, int tid, final Context context, final XSCallBack back) {
        // The expand list contains placeholder, so getThreadPostsListParams also adds
        // placeholder=1. commentUser is requested for nested comments.
        loadThreadPostsList(this.tid,asc ? null : "-id",tid,12,"manyComment,previewImages,thumbPreviewImages,placeholder,role,user,_links,supportType","commentUser",
                refreshType  ,context,back);
    }

    /**
     * @param sort 排序的字段sort=id，表示升序，range=-id 表示降序
     * @param page 下一页的页码
     * @param perPage 一次返回贴子的数量
     * @param expand 返回字段
     * @param commentExpand 嵌套返回的字段
     */
    public void loadThreadPostsList(int id,String sort,Integer page,Integer perPage,String expand,String commentExpand,boolean isPage,
                                          Context context ,final XSCallBack xsCallBack){

        // For example, id 7, sort -id, page 2, perPage 12 and isPage true give id=7, sort=-id,
        // page=2, per-page=12, expand, placeholder=1, commentExpand and landlord=1.
        final Map<String,String> params=getThreadPostsListParams( id,sort,page,perPage,expand,commentExpand,isPage);

        // All floor lists use one fixed endpoint, and the thread is chosen by the id query
        // parameter.
        OkHttpClient.getInstance(context).get(ApiConstants.getLoadThreadPostsList(), params,new GsonResponseHandler<BaseResponse<PostItemModel,Link,MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, BaseResponse<PostItemModel,Link,MetaModel> baseResponse) {
                // A first load replaces the floors rather than appending. It saves both the next
                // and prev links, so paging can go either way from this page.
                if(!postItemModels.isEmpty())
                        postItemModels.clear();
                        postItemModels.addAll(baseResponse.get_items());
                    postsNext =baseResponse.get_links().getNext();
                    postsPrev=baseResponse.get_links().getPrev();
                    metaModel=baseResponse.get_meta();
                    xsCallBack.onCall(null);
            }
        });
    }

    public MetaModel getPostListMetaModel() {
        return metaModel;
    }

    /**
     * 是否已加载完所有帖子
     */
    public boolean isLoadComplete() {
        // True once the last floors response had no next link. postsNext also starts null, so this
        // reads true before any load.
        return postsNext == null;
    }

    public boolean hasPrev() {
        return !(postsPrev == null);
    }

    //加载下一页
    public void loadThreadPostsListNextPage(Context context , final XSCallBack xsCallBack) {
        // A missing or empty next link ends paging: the callback gets a Result with a message and
        // no request is sent.
        if(postsNext==null||TextUtils.isEmpty(postsNext.getHref()))
        {
            xsCallBack.onCall(new Result("已加载完所有数据"));
            return;
        }

        // The saved link is requested as it is, with no extra parameters added.
        OkHttpClient.getInstance(context).get(postsNext.getHref(), new GsonResponseHandler<BaseResponse<PostItemModel,Link,MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, BaseResponse<PostItemModel,Link,MetaModel> baseResponse) {

                    //加入List
                    postItemModels.addAll(baseResponse.get_items());
                    //设置下一地址
                    postsNext =baseResponse.get_links().getNext();
                    // postsPrev is not touched here, so hasPrev still reflects the first page or
                    // the last page loaded backward.
                    metaModel=baseResponse.get_meta();
                    xsCallBack.onCall(null);

            }
        });
    }

    //加载之前的内容
    public void loadThreadPostsPrevPage(Context context,final XSCallBack xsCallBack){
        // Same guard as the next-page load, applied to the prev link.
        if(postsPrev==null||TextUtils.isEmpty(postsPrev.getHref()))
        {
            xsCallBack.onCall(new Result("没有之前的楼层了"));
            return;
        }
        OkHttpClient.getInstance(context).get(postsPrev.getHref(), new GsonResponseHandler<BaseResponse<PostItemModel,Link,MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, BaseResponse<PostItemModel, Link,MetaModel> baseResponse) {
                //添加到开头
                postItemModels.addAll(0,baseResponse.get_items());
                // Only the prev link moves. postsNext still points past the last page on screen,
                // so both ends of the list page independently.
                postsPrev=baseResponse.get_links().getPrev();
                metaModel=baseResponse.get_meta();
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 获取点评数据
     */
    public List<PostItemModel> getReviewPostItemModels() {
        return reviewPostItemModels;
    }

    //评论
    public void loadPostDetailReview(int id,Context context,final XSCallBack xsCallBack){
        // Requests a single floor with its comments embedded, asking for page 1 with up to 50
        // comments, no sort and no landlord filter.
        String url= ApiConstants.getLoadPostDetailReview(id);
        final Map<String,String> params=getThreadPostsListParams(id,null,1,50,"manyComment,previewImages,thumbPreviewImages,placeholder,role,user,_links,supportType","commentUser",false);
        Map<String,String> headers=new HashMap<>();
        // The only request in this class that sets a header; it names API version v2.0 in Accept.
        headers.put("Accept","application/json; version=v2.0");
        OkHttpClient.getInstance(context).get(url,params,headers, new GsonResponseHandler<PostItemModel>() {
            @Override
            public void onFailure(int statusCode, int errorCode, okhttp3.Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, okhttp3.Headers headers, PostItemModel postItemModel) {
                if(!reviewPostItemModels.isEmpty())
                    reviewPostItemModels.clear();
                // The comment list is replaced with the items of the floor's manyComment block,
                // not with a top-level item list.
                reviewPostItemModels.addAll(postItemModel.getManyComment().get_items());
                // The next link comes from the floor's own _links, with a null check, while the
                // paging meta comes from manyComment.
                reviewNext=postItemModel.get_links()!=null?postItemModel.get_links().getNext():null;
                reviewMetaModel = postItemModel.getManyComment().get_meta();//获取评论的分页
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * Continues the comments from reviewNext. Unlike the first load, each page is parsed as a
     * plain list response and appended.
     */
    public void loadPostDetailReviewNextPage(Context context,final XSCallBack xsCallBack){
        if(reviewNext==null||TextUtils.isEmpty(reviewNext.getHref()))
        {
            xsCallBack.onCall(new Result("已加载完所有数据"));
            return;
        }

        OkHttpClient.getInstance(context).get(reviewNext.getHref(), new GsonResponseHandler<BaseResponse<PostItemModel,Link,MetaModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            //加入List
            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<PostItemModel, Link, MetaModel> baseResponse) {
                reviewPostItemModels.addAll(baseResponse.get_items());
                //设置下一地址
                reviewNext =baseResponse.get_links().getNext();
                reviewMetaModel=baseResponse.get_meta();
                xsCallBack.onCall(null);
            }
        });
    }



    /**
     * 获取点赞列表
     */
    public List<SupportModel> getSupportModels() {
        return supportModels;
    }

    /**
     * Also true before the first likes load, because supportNext starts null.
     */
    public boolean supportLoadComplete() {
        return supportNext == null;
    }
    //点赞列表
    public void loadSupportList(int id,Context context,final XSCallBack xsCallBack){
        // Fetches the first likes page for the given id using getSupportParams and replaces
        // supportModels. No paging meta is kept for this list.
        String url=ApiConstants.getLoadSupportList(id);

        final Map<String,String> params=getSupportParams();
        OkHttpClient.getInstance(context).get(url,params,new GsonResponseHandler<BaseResponse<SupportModel,Link,MetaSupportModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }


            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SupportModel, Link, MetaSupportModel> baseResponse) {
                if(!supportModels.isEmpty())
                    supportModels.clear();
                supportModels.addAll(baseResponse.get_items());
                supportNext =baseResponse.get_links().getNext();
                xsCallBack.onCall(null);
            }
        });
    }

    //点赞列表下一页
    public void loadSupportListNextPage(Context mContext, final XSCallBack xsCallBack){
        // A missing or empty link reports that all likes are loaded, and no request is sent.
        if(supportNext==null||TextUtils.isEmpty(supportNext.getHref()))
        {
            xsCallBack.onCall(new Result("已加载完所有数据"));
            return;
        }
        OkHttpClient.getInstance(mContext).get(supportNext.getHref(), new GsonResponseHandler<BaseResponse<SupportModel,Link,MetaSupportModel>>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, BaseResponse<SupportModel, Link, MetaSupportModel> baseResponse) {
                    //加入List
                    supportModels.addAll(baseResponse.get_items());
                    //设置下一地址
                    supportNext =baseResponse.get_links().getNext();
                    xsCallBack.onCall(null);
            }
        });
    }

    //删除自己的帖子
    public void deleteThread(int id,Context context,final XSCallBack xsCallBack){
        // Sends a DELETE with no body to the thread's URL and ignores the response body. The
        // cached thread and floors are left as they are.
        String url=ApiConstants.getDeleteThread(id);
        OkHttpClient.getInstance(context).delete(url,null,new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int errorCode, Headers headers, String errorMsg, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode,errorCode,headers,errorMsg,throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String o) {
                xsCallBack.onCall(null);
            }
        });
    }

    /**
     * 获取点赞数据的请求参数
     */
    private Map<String, String> getSupportParams(){

        // Likes are sorted by ascending id, with user and role expanded, and support=1 is added to
        // the query.
        Map<String,String> params=new HashMap<>();
        params.put("sort","id");
        params.put("expand","user,role");
        params.put("support","1");
        return params;
    }

    /**
     * 是否已加载完所有点评
     */
    public boolean isReviewLoadComplete() {
        return reviewNext == null;
    }

    /**
     * 获取点评的请求参数
     * @param sort 排序的字段sort=id，表示升序，range=-id 表示降序
     * @param page 下一页的页码
     * @param perPage 一次返回贴子的数量
     * @param expand 返回字段
     */
    private Map<String ,String> getDetailReviewParams(int id,String sort,Integer page,Integer perPage,String expand){
        Map<String ,String > params=new HashMap<>();
        if(sort!=null){
            params.put("sort",sort);
        }
        if(page!=null){
            params.put("page",page+"");
        }
        if(perPage!=null){
            params.put("per-page",perPage+"");
        }
        if(expand!=null){
            params.put("expand",expand);
        }
        return params;
    }

    /**
     * 获取帖子详情的请求参数
     */
    public Map<String,String> getThreadItemRequestParams(){
        // Asks for the thread with user, forum, currentForum, master, images, placeholder, links,
        // supportType and role expanded, plus placeholder=1.
        Map<String,String> params=new HashMap<>();
        params.put("expand","user,forum,currentForum,master,previewImages,thumbPreviewImages,placeholder,"+
                "_links,supportType,role");
        params.put("placeholder","1");
        return params;
    }

    /**
     * 加载帖子列表的参数
     * @param sort 排序的字段sort=id，表示升序，range=-id 表示降序
     * @param page 下一页的页码
     * @param perPage 一次返回贴子的数量
     * @param expand 返回字段
     * @param commentExpand 嵌套返回的字段
     */
    public Map<String,String> getThreadPostsListParams( int id,String sort,Integer page,Integer perPage,String expand,String commentExpand,boolean isPage){
        // id is always included. Every other key appears only when its argument is non-null, and
        // landlord appears only when isPage is true.
        Map<String,String> params=new HashMap<>();
        params.put("id",id+"");
        if(sort!=null){
            params.put("sort",sort);
        }
        if(page!=null){
            params.put("page",page+"");
        }
        if(perPage!=null){
            params.put("per-page",perPage+"");
        }
        if(expand!=null){
            params.put("expand",expand);
            // Any expand string that contains placeholder, even inside a longer word, also sets
            // placeholder=1.
            if(expand.contains("placeholder")){
                //返回经过清洗的内容，提供了预览版和非预览版两种内容，且内容结构一致
                params.put("placeholder","1");
            }
        }
        if(commentExpand!=null){
            params.put("commentExpand",commentExpand);
        }
        if(isPage){
            params.put("landlord","1");
        }
        return params;
    }
}
