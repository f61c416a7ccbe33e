/*
 * One day's play records: a date string, a week string and the list of CourseRecord entries for
 * that day, all read-only.
 */
package com.garravex.bean;

import java.util.List;

public class PlayRecordData {

    private String date;
    private String week;
    private List<CourseRecord> courses;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public List<CourseRecord> getCourses() {
        return courses;
    }
}
