/*
 * Loads the friend-circle feed with a GET that carries no parameters. When type matches,
 * _onSuccess parses the reply into a BaseResponse of FriendsCircleModel items and passes it to
 * onSuccessFriendDynamic. The failure and finish handlers are empty.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.FriendsCircleModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;

public class FriendCircleAPI extends OpenAPI {

    /**
     * Concatenated from HOST as each instance is created.
     */
    private String API_FRIEND_DYNAMIC = HOST + "/user/circle"; // 朋友圈动态
    private static final String TAG = FriendCircleAPI.class.getSimpleName();
    /**
     * Stays -1 until getFirendDynamic runs; a reply handled before that falls to the default
     * branch and is dropped.
     */
    private int type = -1;
    private final int TYPE_GET_FRIEND_DYNAMIC = 0x001; // 获取朋友圈动态

    public FriendCircleAPI(Context context) {
        super(context);
    }

    public void getFirendDynamic() {
        type = TYPE_GET_FRIEND_DYNAMIC;
        RequestParams params = new RequestParams();
        get(API_FRIEND_DYNAMIC, params);
    }

    
    /**
     * Empty hook; override it to use the parsed feed.
     */
    public void onSuccessFriendDynamic(BaseResponse<FriendsCircleModel, Link, MetaModel> responseFriendsCircle){
        
    }
    
    @Override
    protected void _onSuccess(String json) {
        switch (type) {
            case TYPE_GET_FRIEND_DYNAMIC:
                
                L.i(TAG, "TYPE_GET_FRIEND_DYNAMIC"+json);
                BaseResponse<FriendsCircleModel, Link, MetaModel> responseFriendsCircle = gson.fromJson(json,
                        new TypeToken<BaseResponse<FriendsCircleModel, Link, MetaModel>>() {
                        }.getType());
                onSuccessFriendDynamic(responseFriendsCircle);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onFailure(int statusCode, String message) {

    }

    @Override
    protected void onFinish() {

    }

}
