/*
 * A read-only record of a CourseFormat plus value, type and course_id ints, which read 0 when
 * unset.
 */
package com.garravex.bean;

public class CourseRecord {

    private CourseFormat format;
    private int value;
    private int type;
    private int course_id;

    public CourseFormat getFormat() {
        return format;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public int getCourse_id() {
        return course_id;
    }
}
