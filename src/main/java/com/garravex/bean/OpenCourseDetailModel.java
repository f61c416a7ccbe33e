package com.garravex.bean;

public class OpenCourseDetailModel extends BaseCourseDetailModel {

    private String thumbUrl;

    /**
     * An open course is never a VIP course.
     */
    @Override
    public boolean isVip() {
        return false;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
