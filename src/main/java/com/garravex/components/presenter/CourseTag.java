/*
 * Integer codes for the three course kinds that CoursePresenter.getCourse switches on.
 */
package com.garravex.components.presenter;

public interface CourseTag {
    int COURSE_VIP = 0;      // 衔接课
    int COURSE_PACKAGE = 1;  // 微课程
    int COURSE_COMMON = 2;  // 高考课
}
