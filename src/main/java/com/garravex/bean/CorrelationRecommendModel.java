/*
 * A read-only recommended item: image URL, name, TeacherModel, period order and id; the ints read
 * 0 and the objects null when unset.
 */
package com.garravex.bean;

public class CorrelationRecommendModel {

    private String imageUrl;
    private String name;
    private TeacherModel teacher;
    private int period_order;
    private int id;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public int getPeriod_order() {
        return period_order;
    }

    public int getId() {
        return id;
    }
}
