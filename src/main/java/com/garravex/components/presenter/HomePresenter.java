/*
 * Requests ads, subject and live course lists and the category tree through the inherited getData,
 * and uploads one image file as a multipart part.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseFragmentPresenter;
import com.garravex.app.core.XSBaseFragment;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomePresenter extends BaseFragmentPresenter {
    public HomePresenter(XSBaseFragment basePresenterActivity) {
        super(basePresenterActivity);
    }

    // 广告
    public void get_home_ads(String url, boolean isCache) {
        // isCache is forwarded into each API call here as given, so the caller decides it per
        // request.
        getData(url, ApiService.appApi().getHomeAds(isCache));
    }

    // 衔接课
    public void getSubList(String url, boolean isCache) {
        getData(url, ApiService.appApi().getSubList(isCache));
    }

    // 免费直播课
    public void getFreeList(String url, int pageNo, int pageSize, boolean isCache) {
        getData(url, ApiService.appApi().getFreeList(pageNo, pageSize, isCache));
    }

    // 推荐直播课
    public void getRecommendList(String url, int pageNo, int pageSize, boolean isCache) {
        getData(url, ApiService.appApi().getRecommendList(pageNo, pageSize, isCache));
    }

    /**
     * 获取所有课程年级分类
     */
    public void getALlCourseLevelName() {
        String url = "v3/category/default/three-level";
        // Same url as CoursePresenter's version, but passes true instead of false.
        getData(url, ApiService.appApi().getALlCourseLevelName(true));
    }

    public void upSingleImg(String url, Object param, File file) {
        // A null file sends nothing and reports nothing back.
        if (file != null) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is named upfile and carries the file's own name. param is handed to the
            // three-argument getData rather than into the request.
            MultipartBody.Part formData = MultipartBody.Part.createFormData("upfile", file.getName(), fileRequestBody);
            getData(url, param, ApiService.appApi().upSingleImg(formData));
        }
    }
}
