/*
 * Serializable list entry for an open course. Java serialization throws NotSerializableException
 * if a non-null teacher or latestPeriod is of a type that is not Serializable.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.TeacherModel;

import java.io.Serializable;

public class OpenSubjectModel implements Serializable {

    private String thumbUrl;
    private String name;
    private TeacherModel teacher;
    private int studentCount;
    private OpenPeriodModel latestPeriod;
    private int id;

    public String getThumbUrl() {
        return thumbUrl;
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

    public OpenPeriodModel getLatestPeriod() {
        return latestPeriod;
    }

    public int getId() {
        return id;
    }
}
