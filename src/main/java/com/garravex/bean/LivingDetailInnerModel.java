/*
 * Read-only course detail: teacher image, intro and name, course info, type and image, the course
 * name, and a Jurisdiction object. There are no setters, so values can only come from outside the
 * class.
 */
package com.garravex.bean;

public class LivingDetailInnerModel {

    private String teacher_image;
    private String teacher_intro;
    private String course_info;
    private String name;
    private String teacher_name;
    private Jurisdiction jurisdiction;
    /**
     * The course type is a String here, unlike the int course_type in NewLiveItemModel.
     */
    private String course_type;
    private String image_url;

    public String getTeacher_image() {
        return teacher_image;
    }

    public String getTeacher_intro() {
        return teacher_intro;
    }

    public String getCourse_info() {
        return course_info;
    }

    public String getName() {
        return name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public Jurisdiction getJurisdiction() {
        return jurisdiction;
    }

    public String getCourse_type() {
        return course_type;
    }

    public String getImage_url() {
        return image_url;
    }
}
