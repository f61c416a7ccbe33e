/*
 * Holds a list of RecommendCourseModel entries, which can be read only through its getter.
 */
package com.garravex.bean;

import java.util.List;

public class HomeRecommendCourseData {

    private List<RecommendCourseModel> data;

    public List<RecommendCourseModel> getData() {
        return data;
    }
}
