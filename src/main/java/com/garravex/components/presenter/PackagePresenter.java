/*
 * Requests a package course's detail and its cart data by course id, each with its own fixed url
 * string passed to the inherited getData.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseActivityPresenter;
import com.garravex.app.core.XSBaseActivity;

public class PackagePresenter extends BaseActivityPresenter {
    public PackagePresenter(XSBaseActivity basePresenterActivity) {
        super(basePresenterActivity);
    }

    // 微课程详情
    public void getPackageCourseDetail(int courseID) {
        String url = "v3/package-course/default/view";
        // courseID is forwarded as is; nothing here checks its range, so zero or negative ids
        // reach the API call.
        getData(url, ApiService.appApi().getPackageCourseDetail(courseID));
    }

    // 微课程购物车
    public void getPackageCourseCartInfo(int courseID) {
        String url = "v3/package-course/default/cart";
        getData(url, ApiService.appApi().getPackageCourseCartInfo(courseID));
    }
}
