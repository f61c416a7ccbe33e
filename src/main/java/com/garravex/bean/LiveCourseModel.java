/*
 * Read-only live course entry. The id and both times are Strings rather than numbers, so parsing
 * and comparison are left to the caller, while the live status is an int.
 */
package com.garravex.bean;

public class LiveCourseModel {

    private String course_id;
    private String start_time;
    private String end_time;
    private int live_status;
    private String subject;

    public String getCourse_id() {
        return course_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getSubject() {
        return subject;
    }
}
