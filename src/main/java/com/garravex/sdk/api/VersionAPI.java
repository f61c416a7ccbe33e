/*
 * Checks for a newer app version, requests an APK download and fetches splash cover images through
 * the inherited OpenAPI requests. checkUpdate and downApk record their kind in type, and
 * _onSuccess parses only the update check, turning it into a VersionModel for onSuccess.
 * getFontCover does not set type; it names getFontComplete when it calls the inherited get. All
 * hooks here are empty, for subclasses to fill in.
 */
package com.garravex.sdk.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.garravex.sdk.api.models.FontCoverModel;
import com.garravex.sdk.api.models.VersionModel;

import java.util.List;

/**
 * 应用版本API
 */
public class VersionAPI extends OpenAPI {

    /**
     * 检查是否需要更新
     */
    private final int CHECK_UPDATE = 0;

    /**
     * 下载新APP
     */
    private final int DOWN_APK = 1;

    /**
     * Set by each request before it is sent. A DOWN_APK response is not parsed, and while the
     * value is still -1 nothing is parsed.
     */
    private int type = -1;

    public VersionAPI(Context context) {
        super(context);
    }

    /**
     * 检查是否需要更新
     */
    public void checkUpdate() {
        type = CHECK_UPDATE;
        RequestParams params = new RequestParams();
        String url = VERSION_URL;
        get(url, params);
    }

    /**
     * 下载新APP
     * 
     * @param url
     */
    public void downApk(String url) {
        type = DOWN_APK;
        RequestParams params = new RequestParams();
        get(url, params);
    }

    @Override
    protected void _onSuccess(String response) {
        switch (type) {
        case CHECK_UPDATE:
            VersionModel version = gson.fromJson(response, new TypeToken<VersionModel>() {
            }.getType());
            onSuccess(version);
            break;
        }
    }

    protected void onSuccess(VersionModel version) {

    }

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    @Override
    protected void onFailure(int statusCode, String content) {

    }

    /**
     * 获取开屏封面图片
     */
    public void getFontCover() {
        // Passes null params and the method name getFontComplete to the three-argument inherited
        // get.
        this.get(HOST + "/default/front-cover", null, "getFontComplete");
    }

    protected void getFontComplete(List<FontCoverModel> result) {

    }

    @Override
    protected void onFinish() {

    }

}
