/*
 * Fetches the course category tree and paged course lists, choosing one of three list endpoints by
 * the CourseTag constant the caller gives.
 */
package com.garravex.components.presenter;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseFragmentPresenter;
import com.garravex.app.core.XSBaseFragment;

public class CoursePresenter extends BaseFragmentPresenter implements CourseTag {
    public CoursePresenter(XSBaseFragment basePresenterActivity) {
        super(basePresenterActivity);
    }

    /**
     * 获取所有课程年级分类
     */
    public void getALlCourseLevelName() {
        String url = "v3/category/default/three-level";
        // Passes false to the API call, whereas HomePresenter passes true for the same url string.
        getData(url, ApiService.appApi().getALlCourseLevelName(false));
    }

    /**
     * 获取课程
     *
     * @param courseType   课程类别 0:衔接课，1:微课程，2:高考课
     * @param pageNo       请求页数
     * @param pageSize     请求数量
     * @param top_level_id 上级分类id
     * @param third_id     第三级分类id
     */
    public void getCourse(int pageNo, int pageSize, int courseType, int top_level_id, int third_id) {
        // Any courseType other than 0, 1 or 2 matches no case, so nothing is requested and no
        // error is raised; courseType is the third argument, after pageNo and pageSize.
        switch (courseType) {
            case COURSE_VIP: // 0:衔接课
                String urlVIP = "v3/course/default/index";
                // Paging and both category ids go to every endpoint unchanged; only the url string
                // and the API method differ per case.
                getData(urlVIP, ApiService.appApi().getVIPCourse(pageNo, pageSize, top_level_id, third_id));
                break;
            case COURSE_PACKAGE: // 1:微课程
                String urlPackage = "v3/package-course/default/index";
                getData(urlPackage, ApiService.appApi().getPackageCourse(pageNo, pageSize, top_level_id, third_id));
                break;
            case COURSE_COMMON: // 2:高考课
                String urlCommon = "v3/gkk-course/default/index";
                getData(urlCommon, ApiService.appApi().getCommonCourse(pageNo, pageSize, top_level_id, third_id));
                break;
        }
    }
}
