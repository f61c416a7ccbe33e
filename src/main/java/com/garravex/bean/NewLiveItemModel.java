/*
 * Serializable live course item with ids for the item, course, category and teacher, plus timing,
 * status, play settings, names, image and URL fields. Most fields have both a getter and a setter,
 * so an item can be built or changed after loading. living_status and is_paid have only getters.
 * category_id, enter_play_url, course_url and teacher_id have only setters, so their values can be
 * reached only through reflection or serialization.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization of an instance needs no
 * other class.
 */
public class NewLiveItemModel implements Serializable {

    private int course_id;
    private int status;
    /**
     * The start and end times are Strings, so ordering them or working out a duration requires the
     * caller to parse them.
     */
    private String start_time;
    private String end_time;
    private String name;
    private String subject;
    private int course_type;
    private int id;
    private int play_type;
    private String image_url;
    private String teacher_name;
    private String play_method;
    private int play_device;
    /**
     * setStatus does not change living_status, which has no setter at all.
     */
    private String living_status;
    private String category_name;
    /**
     * is_paid has a getter but no setter, so an item built in code keeps 0 here.
     */
    private int is_paid;
    private int category_id;
    private String enter_play_url;
    private String course_url;
    private int teacher_id;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getPlay_method() {
        return play_method;
    }

    public void setPlay_method(String play_method) {
        this.play_method = play_method;
    }

    public int getPlay_device() {
        return play_device;
    }

    public void setPlay_device(int play_device) {
        this.play_device = play_device;
    }

    public String getLiving_status() {
        return living_status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    /**
     * Stores the given string as it is. Null is accepted and overwrites any earlier value.
     */
    public void setEnter_play_url(String enter_play_url) {
        this.enter_play_url = enter_play_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }
}
