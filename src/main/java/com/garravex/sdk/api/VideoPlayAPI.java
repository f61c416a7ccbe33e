/*
 * Saves and fetches video playback progress at the video-play-log endpoint. recordVideoPlayLog
 * posts one position and getVideoPlayLog reads the latest entries. Each stores its kind in type,
 * and _onSuccess reads that field to parse either a single VideoPlayRecordModel or a paged list,
 * then hands the result to the matching empty callback.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.VideoPlayRecordModel;

public class VideoPlayAPI extends OpenAPI {
    private final static String TAG = VideoPlayAPI.class.getSimpleName();
    /**
     * Any videoType other than VIDEO_TYPE_GKK_COURSE, not only VIDEO_TYPE_VIP_COURSE, is recorded
     * as vip.
     */
    public final static int VIDEO_TYPE_GKK_COURSE = 1;
    public final static int VIDEO_TYPE_VIP_COURSE = 2;
    private final String API_RECORD_VIDEO_PLAY_LOG = HOST + "/video-play-log";
    private int type = -1;
    private final int TYPE_RECORD_VIDEO_PLAY_LOG = 1;
    private final int TYPE_GET_VIDEO_PLAY_LOG = 2;

    public VideoPlayAPI(Context context) {
        super(context);
    }

    /**
     * 获取最近的视频播放记录，按创建时间倒序
     */
    public void getVideoPlayLog() {
        this.type = TYPE_GET_VIDEO_PLAY_LOG;
        RequestParams params = new RequestParams();
        // The leading minus sorts by created_dt descending, newest first, and per_page limits the
        // list to five entries.
        params.put("sort", "-created_dt");
        params.put("per_page", "5");
        get(API_RECORD_VIDEO_PLAY_LOG, params);
    }

    /**
     * 保存视频播放进度，任一ID或播放时间小于1时不发送
     */
    public void recordVideoPlayLog(int res_id, int period_id, int user_id, int play_time, int videoType) {
        // type is written before the guard, so even a call that returns early replaces the kind
        // that _onSuccess will use.
        this.type = TYPE_RECORD_VIDEO_PLAY_LOG;
        // Rejects zero or negative ids and play time; for example, play_time 0 at the very start
        // of playback sends nothing.
        if (res_id < 1 || period_id < 1 || user_id < 1 || play_time < 1) {
            return;
        }
        String api = API_RECORD_VIDEO_PLAY_LOG;
        // videoType 1 posts to the endpoint with ?type=gkk; 2 or any other value posts with
        // ?type=vip.
        if (videoType == VIDEO_TYPE_GKK_COURSE) {
            api = api + "?type=gkk";
        } else {
            api = api + "?type=vip";
        }
        RequestParams params = new RequestParams();
        params.put("res_id", res_id);
        params.put("period_id", period_id);
        params.put("user_id", user_id);
        params.put("play_time", play_time);
        post(api, params);
    }

    @Override
    protected void onFailure(int statusCode, String content) {
    }

    @Override
    protected void _onSuccess(String content) {
        // Parses by the kind stored by the latest call; type -1 matches no case, so the body is
        // dropped without a callback.
        switch (type) {
            case TYPE_RECORD_VIDEO_PLAY_LOG:
                L.i(TAG, "TYPE_RECORD_VIDEO_PLAY_LOG：");

                VideoPlayRecordModel videoPlayRecordModel = gson.fromJson(content, new TypeToken<VideoPlayRecordModel>() {
                }.getType());
                onSuccessVideoPlayRecord(videoPlayRecordModel);
                break;
            case TYPE_GET_VIDEO_PLAY_LOG:
                L.i(TAG, "TYPE_GET_VIDEO_PLAY_LOG：");

                BaseResponse<VideoPlayRecordModel, Link, MetaModel> videoPlayRecordList = gson.fromJson(content, new TypeToken<BaseResponse<VideoPlayRecordModel, Link, MetaModel>>() {
                }.getType());
                onSuccessVideoPlayRecordList(videoPlayRecordList);
                break;
        }
    }

    @Override
    protected void onFinish() {
    }

    public void onSuccessVideoPlayRecordList(BaseResponse<VideoPlayRecordModel, Link, MetaModel> videoPlayRecordList) {

    }

    public void onSuccessVideoPlayRecord(VideoPlayRecordModel videoPlayRecordModel) {

    }
}
