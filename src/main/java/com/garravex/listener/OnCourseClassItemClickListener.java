/*
 * Click callback that gives the course, its first-level class position and its own position.
 */
package com.garravex.listener;

import com.garravex.bean.Course;

public interface OnCourseClassItemClickListener {

    void onItemClick(Course course, int firstclassPosition,int position);
}
