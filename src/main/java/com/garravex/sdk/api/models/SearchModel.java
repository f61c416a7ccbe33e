/*
 * Outer search wrapper whose course field holds the course results; null until setCourse runs.
 */
package com.garravex.sdk.api.models;

public class SearchModel {
    private SearchCourseModel course;

    public SearchCourseModel getCourse() {
        return course;
    }

    public void setCourse(SearchCourseModel course) {
        this.course = course;
    }
}
