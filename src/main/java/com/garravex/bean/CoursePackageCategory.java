/*
 * A read-only pair of image_url and name, listed by CoursePackageDetail.
 */
package com.garravex.bean;

public class CoursePackageCategory {

    private String image_url;
    private String name;

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }
}
