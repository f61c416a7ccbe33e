/*
 * Read-only recommended course with id, name, image address, category name, a TeacherModel, a
 * period order and an int completion flag.
 */
package com.garravex.bean;

public class RecommendCourseModel {

    private String name;
    private TeacherModel teacher;
    private int period_order;
    private String category_name;
    private int is_complete;
    /**
     * This image field is named imageUrl in camel case, while category_name uses underscores.
     */
    private String imageUrl;
    private int id;

    public String getName() {
        return name;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public int getPeriod_order() {
        return period_order;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getIs_complete() {
        return is_complete;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getId() {
        return id;
    }
}
