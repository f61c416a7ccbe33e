/*
 * Detail of an open course: id, links, name, thumbnail address, teacher, student count, info text
 * and placeholder, all read-only here. Unlike OpenSubjectModel, it is not Serializable, so it
 * cannot go where a Serializable is required.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.Share;
import com.garravex.bean.TeacherModel;

public class OpenSubjectDetailModel {

    private int id;
    private Share _links;
    private String name;
    private String thumbUrl;
    private TeacherModel teacher;
    private int studentCount;
    private String info;
    private PlaceholderModel placeholder;

    public int getId() {
        return id;
    }

    public Share get_links() {
        return _links;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public String getInfo() {
        return info;
    }

    public PlaceholderModel getPlaceholder() {
        return placeholder;
    }
}
