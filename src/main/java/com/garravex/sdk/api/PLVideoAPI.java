/*
 * Posts the given vids to the external video service and passes the answer, parsed as a list of
 * PLVideoMsgModel, to onSuccessVideoMsg, an empty hook for subclasses; finish and failure are
 * ignored.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.bean.PLVideoMsgModel;

import java.util.ArrayList;

public class PLVideoAPI extends OpenAPI{
    private static final String TAG = PLVideoAPI.class.getSimpleName();
    private final String PL_API_SERVER = "http://v.polyv.net";
    private static final int TYPE_VIDEO_MSG = 0; //视频信息
    /**
     * Hides OpenAPI.type, so the response handler's restore does not reach it; _onSuccess reads
     * the value set by the latest getVideoMsg.
     */
    private int type = -1;
    public PLVideoAPI(Context mContext){
        super(mContext);
    }
    public void getVideoMsg(String vids){
        String method = "/uc/video/info";
        type = TYPE_VIDEO_MSG;
        RequestParams params = new RequestParams();
        params.put("vids",vids);
        // This header stays on the instance's client for later requests.
        mAsyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        post(PL_API_SERVER + method, params);
    }

    @Override
    protected void _onSuccess(String response) {
        switch (type){
            case TYPE_VIDEO_MSG:
                L.i(TAG,"TYPE_VIDEO_MSG:" + response);
                ArrayList<PLVideoMsgModel> videoMsgModel = gson.fromJson(response,
                        new TypeToken<ArrayList<PLVideoMsgModel>>() {}.getType());
                onSuccessVideoMsg(videoMsgModel);
                break;
        }

    }
    public void onSuccessVideoMsg(ArrayList<PLVideoMsgModel> videoMsgModel){

    }

    @Override
    protected void onFinish() {

    }

    @Override
    protected void onFailure(int statusCode, String errResponse) {

    }
}
