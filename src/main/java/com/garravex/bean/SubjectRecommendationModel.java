/*
 * Read-only recommended course of image URL, int course id, title and a course type kept as a
 * string.
 */
package com.garravex.bean;

public class SubjectRecommendationModel {

    private String image_url;
    private int course_id;
    private String title;
    private String course_type;

    public String getImage_url() {
        return image_url;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCourse_type() {
        return course_type;
    }
}
