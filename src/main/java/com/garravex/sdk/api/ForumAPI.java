/*
 * Fetches forum data over GET in two shapes: one forum's messages through getForumMsg, and forum
 * lists through get or get2. Each request records its kind in controlType. _onSuccess reads that
 * kind to choose the Gson target: a ForumMsgModel for the message request and a BaseResponse of
 * ForumItemModel for everything else. It then calls the matching empty onSuccess overload. Because
 * controlType is one shared field, each reply is parsed by whichever request set it last.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.ForumItemModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.forum.ForumMsgModel;

public abstract class ForumAPI extends OpenAPI {

    private static final int TYPE_GET_FORUM_MSG = 0x000;
    /**
     * Set by each request; get and get2 reset it to -1.
     */
    private int controlType = -1;

    public ForumAPI(Context context) {
        super(context);
    }

    /**获取论坛消息*/
    public void getForumMsg(String forumId,String subExpand,String expandParam) {
        controlType = TYPE_GET_FORUM_MSG;
        RequestParams params = new RequestParams();
        // A null or empty forumId leaves the path bare; for example, forumId "12" gives
        // GET_FORUM_URL + "/12".
        String id = "";
        if (!TextUtils.isEmpty(forumId)) {
            id = "/" + forumId;
        }

        if (!TextUtils.isEmpty(subExpand)) {
            params.put("subExpand", subExpand);
        }
        if (!TextUtils.isEmpty(expandParam)) {
            params.put("expand", expandParam);
        }
        L.i("", "forumMsgUrl:"+GET_FORUM_URL+id);

        get(GET_FORUM_URL+id, params);
    }

    /**
     * 获取论坛列表
     */
    public void get(String token, String id, String sort, String type,
            Boolean pagination, Integer page, Integer per_page) {
        // Unlike getForumMsg, these checks test only for null, so an empty string is still sent as
        // a parameter; per_page goes out under the key "per-page".
        controlType = -1;
        RequestParams params = new RequestParams();
        
        if(token != null){
            params.put("token", token);
        }
        if(id != null){
            params.put("id", id);
        }
        if(sort != null){
            params.put("sort", sort);
        }
        if(type != null){
            params.put("type", type);
        }
        if(pagination != null){
            params.put("pagination", pagination);
        }
        if(page != null){
            params.put("page", page);
        }
        if(per_page != null){
            params.put("per-page", per_page);
        }
        get(GET_FORUM_URL, params);
    }
    
    /**
     * 获取自定义论坛列表，未指定 expand 时使用 _custom
     */
    public void get2(String token, String id,String expand) {
        controlType = -1;
        RequestParams params = new RequestParams();
        
        if(token != null){
            params.put("token", token);
        }
        if(id != null){
            params.put("id", id);
        }
        // A null expand falls back to _custom, while an empty string is sent as given.
        if(expand == null){
            params.put("expand", "_custom");
        } else {
            params.put("expand", expand);
        }
        get(GET_FORUM_CUSTOM_URL, params);
    }
    
    /**
     * 获取论坛消息成功
     */
    public void onSuccess(ForumMsgModel json) {
    }

    /**
     * Receives the parsed list pages from get and get2; it is empty by default, so a subclass must
     * override it to use the result.
     */
    public void onSuccess(BaseResponse<ForumItemModel, Link, MetaModel> json) {
    }

    @Override
    protected void _onSuccess(String json) {

        switch (controlType) {
            case TYPE_GET_FORUM_MSG:
                ForumMsgModel forumMsgModel = (ForumMsgModel) gson.fromJson(json, new TypeToken<ForumMsgModel>() {
                }.getType());
                onSuccess(forumMsgModel);

                break;

            // Replies to get and get2 land here, because both set controlType to -1.
            default:
                BaseResponse<ForumItemModel, Link, MetaModel> baseResponse = gson.fromJson(json,
                        new TypeToken<BaseResponse<ForumItemModel, Link, MetaModel>>() {
                        }.getType());
                onSuccess(baseResponse);
                break;
        }

    }


}
