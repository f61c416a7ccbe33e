/*
 * Describes one course section: a numeric id, a class number, a description text and a live_num
 * string. The toString prints all four fields for logging.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 * @Description: 课程列表Model
 */
public class CourseClassModel implements Serializable {

    /**
     * id : 482
     * class_no : 1
     * desc : 第一节
     * live_num
     */

    private int id;
    private int class_no;
    private String desc;
    /**
     * A String, unlike the int fields, so callers must parse it if they need a number.
     */
    private String live_num;

    /**
     * Wraps desc and live_num in single quotes, so an empty string shows as '' and a missing value
     * shows as 'null'.
     */
    @Override
    public String toString() {
        return "CourseClassModel{" +
                "id=" + id +
                ", class_no=" + class_no +
                ", desc='" + desc + '\'' +
                ", live_num='" + live_num + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClass_no() {
        return class_no;
    }

    public void setClass_no(int class_no) {
        this.class_no = class_no;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLive_num() {
        return live_num;
    }

    public void setLive_num(String live_num) {
        this.live_num = live_num;
    }
}
