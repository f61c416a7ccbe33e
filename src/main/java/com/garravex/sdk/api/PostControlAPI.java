/*
 * Reads a thread's posts and a post's replies, and sends replies and comments to the forum API.
 * Each public call sets controlType before sending, and _onSuccess uses it to parse the body into
 * a PostItemModel, a paged BaseResponse or a PostSuccessModel. Each result goes to the matching
 * empty onSuccess overload for subclasses. The response handler does not restore controlType, so
 * overlapping requests are all parsed by the kind of the most recent call.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;

import java.io.File;

public abstract class PostControlAPI extends OpenAPI{

    private static final int TYPE_POST = 0; //提交回复
    private static final int TYPE_OTHER = 1; //主题详情
    private static final int TYPE_POST_MSG = 2; //评论信息
    /**
     * Stays -1 until a call is made, and in that state _onSuccess matches no case and does
     * nothing.
     */
    private int controlType = -1;

    public PostControlAPI(Context mContext) {
        super(mContext);
    }

    /**
     * 阅读主题
     *
     * @param tid       int	主题ID
     * @param sort      string 	排序 asc:从旧到新, desc:从新到旧
     * @param page      Integer 	第几页
     * @param per_page  Integer 	一页多少个
     * @param expand    string     请求资源
     * @param isLandlord   boolean 	楼主
     */
    public void read(int tid, String sort, Integer page, Integer per_page, String expand,String commentExpand, boolean isLandlord) {
        controlType = TYPE_OTHER;
        RequestParams params = new RequestParams();
        params.put("id", tid);
        if (sort != null) params.put("sort", sort);
        if (page != null) params.put("page", page);
        if (per_page != null) params.put("per-page", per_page);
        if (expand != null) {
            params.put("expand", expand);
            // Any expand value containing the text placeholder also adds placeholder=1; for
            // example, expand "user,placeholder" sends both parameters.
            if (expand.contains("placeholder"))
                params.put("placeholder", 1);
        }

        if (commentExpand != null) params.put("commentExpand", commentExpand);
        // landlord=1 is sent only when isLandlord is true; false sends no landlord parameter at
        // all.
        if (isLandlord) params.put("landlord", 1);
        get(POST_URL, params);
    }

    /**
     * 查看回复
     * @param tid       int	主题ID
     * @param sort      string 	排序 asc:从旧到新, desc:从新到旧
     * @param page      Integer 	第几页
     * @param per_page  Integer 	一页多少个
     * @param expand    string     请求资源
     */
    public void getReview(int tid, String sort, Integer page, Integer per_page,
                          String expand) {
        // The post id goes in the path, not in params; File.separator is "/" on Android, so tid 7
        // requests HOST/post/7.
        controlType = TYPE_OTHER;
        RequestParams params = new RequestParams();
        if (sort != null) params.put("sort", sort);
        if (page != null) params.put("page", page);
        if (per_page != null) params.put("per-page", per_page);
        if (expand != null) params.put("expand", expand);
        removeHeader("Accept");
        addHeader("Accept", "application/json; version=v2.0");
        get(POST_URL + File.separator + tid, params);
    }

    /**
     * 查看回复
     * @param tid       int	回复ID
     * @param sort      string 	排序 asc:从旧到新, desc:从新到旧
     * @param page      Integer 	第几页
     * @param per_page  Integer 	一页多少个
     */
    public void getReview_v2_1(int tid, String sort, Integer page, Integer per_page) {
        controlType = TYPE_POST_MSG;
        RequestParams params = new RequestParams();
        if (sort != null) params.put("sort", sort);
        if (page != null) params.put("page", page);
        if (per_page != null) params.put("per-page", per_page);
        // expand and commentExpand have fixed values here; sort, page and per-page are added only
        // when non-null.
        params.put("expand", "manyComment,previewImages,thumbPreviewImages,placeholder,role,user,_links,supportType");
        params.put("commentExpand","commentUser");
        params.put("placeholder","1");
        get(POST_URL + File.separator + tid, params);
    }

    /**
     * 回复或评论
     *
     * @param content    string	评论内容
     * @param post_id       int  	帖ID
     * @param comment_id Integer  	comment_id（可选、用于评论子评论的时候使用）
     */
    public void comment(String content, int post_id, Integer comment_id) {
        controlType = TYPE_POST;
        RequestParams params = new RequestParams();
        params.put("source", 1);
        // A null content throws before any request is sent, and comment_id is added only when
        // given; post_id 42 posts to HOST/post/42/comment.
        if (content == null) throw new NullPointerException("content不能为空");
        params.put("content", content);
        if (comment_id != null) params.put("comment_id", comment_id);
        post(POST_URL + File.separator + post_id + POST_URL_COMMENT, params);
    }

    /**
     * 回复
     *
     * @param tid        int  	主题ID
     * @param content    string	内容
     */
    public void post(int tid, String content) {
        controlType = TYPE_POST;
        RequestParams params = new RequestParams();
        // All three send methods send the same source value of 1.
        params.put("source", 1);
        if (content == null) {
            throw new NullPointerException("content不能为空");
        }
        params.put("content", content);
        post(POST_URL + File.separator + tid, params);
    }

    /**
     * 回复
     *
     * @param url        string  	url地址
     * @param content    string	内容
     */
    public void post(String url, String content) {
        controlType = TYPE_POST;
        RequestParams params = new RequestParams();
        params.put("source", 1);
        if (content == null) {
            throw new NullPointerException("content不能为空");
        }
        params.put("content", content);
        // This resolves to OpenAPI.post(String, RequestParams), not to this overload, because
        // params is a RequestParams.
        post(url, params);
    }

    @Override
    protected void _onSuccess(String response) {
        // A TYPE_POST_MSG answer is a single post, while a TYPE_OTHER answer is a page wrapped in
        // BaseResponse along with Link and MetaModel parts.
        switch (controlType){
            case TYPE_POST_MSG:
                PostItemModel commentPostItem = gson.fromJson(response,
                        new TypeToken<PostItemModel>() {}.getType());
                onSuccess(commentPostItem);
                break;
            case TYPE_OTHER:
                BaseResponse<PostItemModel, Link, MetaModel> baseResponse = gson.fromJson(response,
                        new TypeToken<BaseResponse<PostItemModel, Link, MetaModel>>() {}.getType());
                onSuccess(baseResponse);
                break;
            case TYPE_POST:
                PostSuccessModel successModel = gson.fromJson(response,
                        new TypeToken<PostSuccessModel>() {}.getType());
                onSuccess(successModel);
                break;

        }

    }

    /**
     * Empty hooks for subclasses; each overload gets one of the three parsed kinds, or null when
     * Gson was given an empty body.
     */
    public void onSuccess(PostSuccessModel successModel){

    }
    public void onSuccess(BaseResponse<PostItemModel,Link,MetaModel> baseResponse){

    }

    public void onSuccess(PostItemModel commentPostItem){
        
    }
}
