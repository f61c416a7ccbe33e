/*
 * Pairs an info string with a list of LiveCourseModel entries; both are read-only.
 */
package com.garravex.bean;

import java.util.List;

public class LiveCourseData {

    private String info;
    private List<LiveCourseModel> data;

    public String getInfo() {
        return info;
    }

    public List<LiveCourseModel> getData() {
        return data;
    }
}
