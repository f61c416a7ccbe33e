/*
 * Serializable list entry for a paid course, with two image addresses, imageUrl and coverImageUrl.
 * Serializing throws NotSerializableException when a non-null teacher or latestPeriod is of a type
 * that is not Serializable.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.TeacherModel;
import com.garravex.bean.VipPeriodModel;

import java.io.Serializable;

public class VipSubjectModel implements Serializable {

    private String imageUrl;
    private String name;
    private TeacherModel teacher;
    private int studentCount;
    private VipPeriodModel latestPeriod;
    private int id;
    private String coverImageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public VipPeriodModel getLatestPeriod() {
        return latestPeriod;
    }

    public int getId() {
        return id;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
