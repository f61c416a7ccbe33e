/*
 * Fetches the hot search tag list with one parameterless API call, forwarding the caller's url
 * string and the call to the inherited getData.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseActivityPresenter;
import com.garravex.app.core.XSBaseActivity;

public class SearchCoursePresenter extends BaseActivityPresenter {
    public SearchCoursePresenter(XSBaseActivity basePresenterActivity) {
        super(basePresenterActivity);
    }

    // 课程查找——热门搜索标签
    public void getHotSearchTag(String url) {
        getData(url, ApiService.appApi().getHotSearchTag());
    }
}
