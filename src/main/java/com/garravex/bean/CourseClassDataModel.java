/*
 * Wraps one CourseClassListModel under data; getData returns null when it is unset.
 */
package com.garravex.bean;

public class CourseClassDataModel {

    private CourseClassListModel data;

    public CourseClassListModel getData() {
        return data;
    }
}
