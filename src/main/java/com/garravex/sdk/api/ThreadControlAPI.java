/*
 * Wraps the thread, reply, favourite and support endpoints on top of OpenAPI's get, post, put and
 * delete helpers. Each request method builds RequestParams from its usable arguments, records in
 * controlType which kind of request it is, and sends to a URL built from HOST, THREAD_URL,
 * POST_URL or PERSON_DETAIL. When the response body comes back, _onSuccess switches on
 * controlType, has Gson parse the JSON into the matching model and calls the matching hook, which
 * callers override in an anonymous subclass. Because controlType is one field per instance, that
 * parse follows the most recent call that set it. The favourite methods use OpenAPI overloads that
 * take a method name as a string and leave controlType unchanged.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.EncryModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.MetaSupportModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.sdk.api.models.ThreadRecommendModel;
import com.garravex.bean.MyReplyModel;

import java.io.File;
import java.lang.reflect.Type;

public abstract class ThreadControlAPI extends OpenAPI {

    private static final String TAG = ThreadControlAPI.class.getSimpleName();

    /**
     * Request kinds numbered 0 to 11 in declaration order; each request method stores one in
     * controlType and _onSuccess switches on it to pick the model type and hook.
     */
    private static final int TYPE_GET_THREAD = 0;
    private static final int TYPE_READ = TYPE_GET_THREAD + 1;
    private static final int TYPE_POST = TYPE_READ + 1;
    private static final int TYPE_EDIT = TYPE_POST + 1;
    private static final int TYPE_DELETE = TYPE_EDIT + 1;
    private static final int TYPE_PERMIT = TYPE_DELETE + 1;
    private static final int TYPE_THREAD_RECOMMEND = TYPE_PERMIT + 1;
    private static final int TYPE_SUPPORT = TYPE_THREAD_RECOMMEND + 1;
    private static final int TYPE_PUT_SUPPORT = TYPE_SUPPORT + 1;
    private static final int TYPE_GET_URL = TYPE_PUT_SUPPORT + 1;
    private final static int TYPE_GET_MY_POST = TYPE_GET_URL + 1;
    private final static int TYPE_GET_MY_REPLY = TYPE_GET_MY_POST + 1;

    /**
     * -1 matches no case in _onSuccess, so a response handled before any request method has set a
     * type reaches no hook.
     */
    private int controlType = -1;

    public ThreadControlAPI(Context context) {
        super(context);
    }

    /**
     *  收藏论题
     *
     * @param res_id
     *                  论题ID
     */
    public void favor(int res_id) {
        // res_id is sent as a POST parameter to HOST/favor/theme; the string "favorComplete"
        // matches the name of the empty hook below.
        RequestParams params = new RequestParams();
        params.put("res_id", res_id);
        String favorUrl = HOST + "/favor/theme";
        post(favorUrl,params,"favorComplete");
    }
    // 收藏论题操作done
    protected void favorComplete()
    {

    }

    /**
     *  取消收藏
     *
     * @param res_id
     *                  论题ID
     */
    public void deleteFavor(int res_id)
    {

        // 请求delete url
        String delUrl = HOST + "/favor/theme/" + res_id;
        // The id travels in the path and no params are sent; as in favor, the completion is named
        // by a string rather than by controlType.
        delete(delUrl,null,"deleteFavorComplete");
    }

    protected void deleteFavorComplete()
    {

    }

    /**
     *  获取自己收藏的论题
     *
     * @param sort
     *                  排序方式，数字型默认升序。加"-"为降序
     *                    <br>
     *                  可按照 id/fid/uid/first_lastpost/support/create_time 属性进行排序
     * @param expand
     *                  高级筛选
     *                  <ul>
     *                  <li> me：自己收藏的论题</li>
     *                  <li> master:楼主的部分信息</li>
     *                  <li> lastPoster:最后回复人的部分信息</li>
     *                  <li> lastPostTime: 最后回复时间</li>
     *                  </ul>
     */
    public void getMyFavor(String sort, String expand) {
        RequestParams params = new RequestParams();
        // Null or empty sort and expand are left out entirely; for example
        // getMyFavor("-create_time", null) sends only sort=-create_time.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }

        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        String myFavorUrl = HOST + "/favor/fetch-theme";
        get(myFavorUrl, params, "getMyFavorComplete");
    }

    /**
     * Empty hook whose name matches the string passed to get above; subclasses override it to
     * receive the favourites.
     */
    public void getMyFavorComplete(BaseResponse<ThreadItemModel,Link,MetaModel> model)
    {

    }

    /**************************/

    /**
     * 获取跟帖
     *
     * @param uid
     *            跟帖人id
     *
     * @param sort
     *            排序方式，数字型默认升序。加"-"为降序
     *              <br>
     *          可按照 tid/pid/create_time属性排序
     * @param expand
     *            高级筛选
     *            <ul>
     *            <li>me：自己发表的回复</li>
     *            <li>thread:回复的thread里的基本信息</li>
     *            </ul>
     *          可拓展
     */
    public void getMyReply(String uid, String sort, String expand) {
        controlType = TYPE_GET_MY_REPLY;
        RequestParams params = new RequestParams();
        // An empty uid is only logged; the request is still sent, with that uid (null or empty)
        // placed in the path.
        if (TextUtils.isEmpty(uid)) {
            L.e(TAG, "getMyReply() id is null");
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        // File.separator is "/" on Android, so getMyReply("7", "-pid", "thread") requests
        // PERSON_DETAIL/7/reply with sort=-pid and expand=thread.
        String url = PERSON_DETAIL + File.separator + uid + File.separator + "reply" ;
        get(url, params);
    }

    /**
     * 获取主题
     *
     * @param uid
     *            发帖人id
     * @param sort
     *            排序方式，数字型默认升序。加"-"为降序
     *              <br>
     *           可按照 tid/fid/uid/first_lastpost/support/create_time属性排序
     * @param expand
     *            高级筛选
     *            <ul>
     *            <li>me：自己发表的主题</li>
     *            <li>master:楼主的部分信息</li>
     *            <li>lastPoster:最后回复人的部分信息</li>
     *            <li>首次进入论坛true</li>
     *            <li>pickForum:挑选论坛</li>
     *            <li>lastview：跟贴未读数</li>
     *            <li>previewImages: 楼层的强化图片</li>
     *            <li>graphThread: 回去连环画题所有图片</li>
     *            <li>place+: 显示板块名字</li>
     *            </ul>
     *          可拓展
     */
    public void getMyPost(String uid, String sort, String expand) {
        controlType = TYPE_GET_MY_POST;
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(uid)) {
            L.e(TAG, "getMyPost() id is null");
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        // Same layout as getMyReply but ending in thread, and the response is parsed as a list of
        // ThreadItemModel rather than MyReplyModel.
        String url = PERSON_DETAIL + File.separator + uid + File.separator + "thread" ;
        get(url, params);
    }

    /**
     * GET (例如next thread的链接)
     */
    public void getURL(String url, String sort, Integer page, Integer perPage,
            String expand, boolean quality) {
        // Takes a complete URL and only adds query params; these are null checks rather than the
        // TextUtils checks used elsewhere, so an empty sort is still sent as sort with an empty
        // value.
        controlType = TYPE_GET_URL;
        RequestParams params = new RequestParams();
        if (sort != null) {
            params.put("sort", sort);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (perPage != null) {
            params.put("per-page", perPage);
        }
        if (expand != null) {
            params.put("expand", expand);
        }
        // quality is a primitive boolean, so it is sent only when true, as quality=1; false adds
        // nothing.
        if (quality) {
            params.put("quality", "1");
        }
        get(url, params);
    }

    /**
     * PUT 赞论题
     *
     * @param supportURL
     *            赞的链接
     */
    public void putSupport(String supportURL) {
        controlType = TYPE_PUT_SUPPORT;
        RequestParams params = new RequestParams();
        // The PUT carries an empty params object, so the URL alone names the target; the reply is
        // parsed into a PostItemModel.
        put(supportURL, params);
    }

    /**
     * GET 获取帖子的赞列表
     *
     * @param id
     *            帖子ID
     * @param support
     *            筛选赞或反对
     * @param sort
     *            排序方式
     * @param page
     * @param per_page
     *            每页查询的数量
     * @param expand
     *            高级筛选 <li>me 用户自己</li>
     */
    public void getSupport(int id, Integer support, String sort, Integer page,
            Integer per_page, String expand) {
        controlType = TYPE_SUPPORT;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }

        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (support != null) {
            params.put("support", support);
        }
        // Unlike the thread methods, this path uses a literal slash under POST_URL; id 42 gives
        // POST_URL/42/support.
        String supportURL = POST_URL + "/" + id + "/support";
        get(supportURL, params);
    }



    /**
     * 编辑
     *
     * @param tid 论题编号
     * @param forum_id
     *                          论坛ID
     * @param subject
     *                          主题(需编码转为UTF-8)
     * @param content
     *                           内容(需编码转为UTF-8)
     * @param has_pass
     *                          是否设置访问密码
     * @param password
     *                          访问密码(如果has_pass为true，此项必填)
     */
    public void edit(int tid, int forum_id, String subject, String content, boolean has_pass, String password)
    {
        controlType = TYPE_EDIT;

        // Arguments are checked before any params are built, so a failed check throws
        // NullPointerException and nothing is sent; password may be null whenever has_pass is
        // false.
        if(has_pass && password == null)
        {
            throw new NullPointerException("当has_pass为true的时候，password不能为空.");
        }
        if(subject == null)
        {
            throw new NullPointerException("subject不能为空");
        }
        if(content == null)
        {
            throw new NullPointerException("content不能为空");
        }

        RequestParams params = new RequestParams();
        // The forum goes out as fid here, whereas post sends forum_id; source is always 1.
        params.put("source",1);
        params.put("fid",forum_id);
        params.put("subject",subject);
        params.put("content",content);
        // has_pass goes out as 1 or 0 and the password only with 1; edit(654, 6, s, c, false,
        // null) sends has_pass=0 and no password.
        if (has_pass) {
            params.put("has_pass", 1);
            params.put("password",password);
        }
        else{
            params.put("has_pass", 0);
        }

        // PUT to THREAD_URL/tid, with File.separator supplying the slash.
        put(THREAD_URL+ File.separator +tid,params);
    }

    /**
     * 删除论题
     *
     * @param tid
     *            论题ID
     */
    public void delete(int tid) {
        controlType = TYPE_DELETE;
        // No params are sent, and _onSuccess does not parse the reply: it logs it and calls the
        // no-argument onSuccess.
        delete(THREAD_URL + File.separator + tid, null);
    }

    /**
     * 校验访问受限论题的密码
     *
     * @param tid
     *            论题ID
     * @param password
     *            访问密码
     */
    public void permit(int tid, String password) {
        controlType = TYPE_PERMIT;

        // password is required here whatever the thread's has_pass setting; null throws before a
        // request is made.
        if (password == null) {
            throw new NullPointerException("当has_pass为true的时候，password不能为空.");
        }
        RequestParams params = new RequestParams();
        params.put("password", password);

        // The reply is parsed as an EncryModel and delivered to onSuccess(EncryModel).
        put(THREAD_URL + File.separator + tid + "/permit", params);

    }

    /**
     * 获取推荐
     */
    public void getThreadRecommon() {
        controlType = TYPE_THREAD_RECOMMEND;
        RequestParams params = new RequestParams();
        // No params are sent; the reply is parsed as a ThreadRecommendModel.
        String url = THREAD_URL + "/recommended";
        get(url, params);
    }

    /**
     * GET 获取帖子列表
     *
     * @param id
     *            帖子ID可以是多个。请用逗号分隔。
     *
     * @param sort
     *            排序方式
     * @param page
     * @param per_page
     *            每页查询的数量 可拓展
     */
    public void get(String id, String sort, Integer page, Integer per_page,
            String expand, String thumbSize, boolean quality) {
        controlType = TYPE_GET_THREAD;
        RequestParams params = new RequestParams();
        // Each argument is added only when non-null; id may hold several ids joined by commas and
        // is sent as one string, such as "3,5,8".
        if (id != null) {
            params.put("id", id);
        }
        if (sort != null) {
            params.put("sort", sort);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        if (expand != null) {
            params.put("expand", expand);
        }
        if (thumbSize != null) {
            params.put("thumbSize", thumbSize);
        }
        if (quality) {
            params.put("quality", "1");
        }
        get(THREAD_URL, params);
    }

    /**************************************/
    /**
     * 获取论题
     *
     * @param tid
     *            论题ID
     * @param expand
     *            高级筛选
     *            <ul>
     *            <li>me：自己收藏的论题</li>
     *            <li>master:楼主的部分信息</li>
     *            <li>lastPoster: 最后回复人的部分信息</li>
     *            <li>lastPostTime:最后回复的时间</li>
     *            <li>首次进入论坛ture</li>
     *            <li>pickForum:看过的最后一个论坛id</li>
     *            <li>
     *            lastview：跟贴未读数</li>
     *            <li>previewImages：用缩略图的话加ThumbPreviewImages</li>
     *            <li>graphThread:回去连环画题所有图片</li>
     *            <li>parse:解析内容为html形式</li>
     *            <li>fastworkprize:显示快答帖的获奖者</li>
     *            <li>place+:显示论坛名字</li>
     *            <li>ads:广告</li>
     *            <li>placeholder:是否带上额外的一些属性</li>
     *            </ul>
     */
    public void read(int tid, String expand) {
        controlType = TYPE_READ;
        RequestParams params = new RequestParams();
        if (expand != null) {
            params.put("expand", expand);
            // contains matches substrings, so any expand text holding that word, such as
            // "master,placeholder", also adds placeholder=1.
            if (expand.contains("placeholder")) {
                params.put("placeholder", 1);
            }
        }
        get(THREAD_URL + File.separator + tid, params);
    }

    /**
     * 发布论题
     *
     * @param forum_id
     *            论坛ID
     * @param subject
     *            主题(需编码转为UTF-8)
     * @param content
     *            内容(需编码转为UTF-8)
     * @param password
     *            访问密码(如果has_pass为true，此项必填)
     */
    public void post(int forum_id, String subject, String content, boolean has_pass, String password)
    {
        controlType = TYPE_POST;

        // Same checks as edit in the same order: a true has_pass with a null password is rejected
        // before subject and content are looked at.
        if(has_pass && password == null)
        {
            throw new NullPointerException("当has_pass为true的时候，password不能为空.");
        }
        if(subject == null)
        {
            throw new NullPointerException("subject不能为空");
        }
        if(content == null)
        {
            throw new NullPointerException("content不能为空");
        }
        RequestParams params = new RequestParams();
        params.put("source",1);
        params.put("forum_id",forum_id);
        params.put("subject",subject);
        params.put("content",content);
        if(has_pass)
        {
            params.put("has_pass", 1);
            params.put("password",password);
        }
        else
        {
            params.put("has_pass", 0);
        }
        // POST goes to THREAD_URL itself rather than a per-thread path; the created thread comes
        // back parsed as a ThreadItemModel.
        post(THREAD_URL, params);
    }



    /**
     * Each TypeToken is an anonymous subclass so Gson can read the full generic type, such as
     * BaseResponse<ThreadItemModel, Link, MetaModel>, which a plain class literal would lose. Only
     * the TYPE_GET_MY_REPLY branch catches parse exceptions; in the other branches an exception
     * from fromJson leaves this method before any hook runs.
     */
    @Override
    protected void _onSuccess(String response) {
        switch (controlType) {
            case TYPE_GET_THREAD:
                Type getThreadType = new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>()
                {
                }.getType();
                BaseResponse<ThreadItemModel, Link, MetaModel> getModel = gson.fromJson(response,getThreadType);
                // Overload resolution picks onSuccess(BaseResponse) from the declared type of
                // getModel.
                onSuccess(getModel);

                break;

            case TYPE_READ:
                // TYPE_READ, TYPE_POST and TYPE_EDIT all parse a single ThreadItemModel and call
                // the same onSuccess(ThreadItemModel), so the hook alone does not tell them apart.
                Type readType = new TypeToken<ThreadItemModel>()
                {
                }.getType();
                ThreadItemModel mReadModel = gson.fromJson(response,readType);
                onSuccess(mReadModel);
                break;

            case TYPE_POST:
                Type postType = new TypeToken<ThreadItemModel>()
                {
                }.getType();
                ThreadItemModel mPostModel = gson.fromJson(response,postType);
                onSuccess(mPostModel);
                break;

            case TYPE_EDIT:
                Type editType = new TypeToken<ThreadItemModel>()
                {
                }.getType();
                ThreadItemModel mEditModel = gson.fromJson(response,editType);
                onSuccess(mEditModel);
                break;

            case TYPE_DELETE:
                L.i(TAG, "delThread:" + response);
                onSuccess();
                break;

            case TYPE_PERMIT:
                L.i("TAG", "TYPE_PERMIT:" + response);
                Type permitType = new TypeToken<EncryModel>()
                {
                }.getType();
                EncryModel mPermitModel = gson.fromJson(response,permitType);
                onSuccess(mPermitModel);

                break;

            case TYPE_THREAD_RECOMMEND:
                Type threadRecommendType = new TypeToken<ThreadRecommendModel>()
                {
                }.getType();
                ThreadRecommendModel threadRecommendModel = (ThreadRecommendModel) gson.fromJson(
                        response, threadRecommendType);
                onSuccess(threadRecommendModel);

                break;

            case TYPE_SUPPORT:
                Type supportType = new TypeToken<BaseResponse<SupportModel, Link, MetaSupportModel>>()
                {
                }.getType();
                BaseResponse<SupportModel, Link, MetaSupportModel> mSupModel = gson.fromJson(response,supportType);
                // Support lists use MetaSupportModel for their meta and get their own hook,
                // onSuccessSupport.
                onSuccessSupport(mSupModel);

                break;

            case TYPE_PUT_SUPPORT:
                L.i("TAG", "TYPE_PUT_SUPPORT:" + response);
                Type putSupportType = new TypeToken<PostItemModel>()
                {
                }.getType();
                PostItemModel mPModel = gson.fromJson(response,putSupportType);
                onSuccess(mPModel);

                break;

            case TYPE_GET_URL:
                // getURL replies are parsed exactly like get's and reach the same hook, so
                // whatever URL was passed is read as a thread list.
                Type getURLType = new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>()
                {
                }.getType();
                BaseResponse<ThreadItemModel, Link, MetaModel> mURLModel = gson.fromJson(response,getURLType);
                onSuccess(mURLModel);
                break;

            case TYPE_GET_MY_POST:
                L.i("TAG", "getMyPost:" + response);
                Type getPostTypes = new TypeToken<BaseResponse<ThreadItemModel, Link, MetaModel>>()
                {
                }.getType();
                BaseResponse<ThreadItemModel, Link, MetaModel> mPostModels = gson.fromJson(response,getPostTypes);
                onSuccess(mPostModels);

                break;

            case TYPE_GET_MY_REPLY:
                L.i("TAG", "getMyReply:" + response);
                // Parse errors here print the stack trace and are reported through onFailure.
                try {
                    Type getMyReplyType = new TypeToken<BaseResponse<MyReplyModel, Link, MetaModel>>(){}.getType();
                    BaseResponse<MyReplyModel, Link, MetaModel> mReplyModels = gson.fromJson(response, getMyReplyType);
                    onSuccessMyReply(mReplyModels);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The raw response is handed on as the message, with code -1.
                    onFailure(-1, response);
                }
                break;
        }
    }

    /**
     * Default hooks are empty, so a subclass overrides only those matching the requests it makes;
     * the onSuccess overloads differ only by parameter type.
     */
    public void onSuccessMyReply(BaseResponse<MyReplyModel,Link,MetaModel> model){}

    public void onSuccess(EncryModel model) {
    }

    public void onSuccessSupport(BaseResponse<SupportModel,Link,MetaSupportModel> model){}

    public void onSuccess(PostItemModel model){
    }

    public void onSuccess(ThreadRecommendModel threadRecommendModel) {
    }

    public void onSuccess(BaseResponse<ThreadItemModel,Link,MetaModel> model){}

    public void onSuccess(ThreadItemModel model){}

    /**
     * _onSuccess calls this only for TYPE_DELETE, with no parsed body.
     */
    public void onSuccess(){}


}
