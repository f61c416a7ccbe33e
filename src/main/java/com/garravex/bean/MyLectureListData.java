/*
 * Holds a list of MyLectureModel entries, with a getter only.
 */
package com.garravex.bean;

import java.util.List;

public class MyLectureListData {

    private List<MyLectureModel> data;

    public List<MyLectureModel> getData() {
        return data;
    }
}
