/*
 * Abstract, serializable base for course detail data, exposed through plain accessors. It holds
 * identity, price, purchase flag, teacher, play settings, real and virtual student counts, live
 * and period counts, and share links. Subclasses must answer isVip; everything else is shared
 * state.
 */
package com.garravex.bean;

import java.io.Serializable;

public abstract class BaseCourseDetailModel implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after the class is recompiled.
     * Changing it makes those stored forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4503773859605082434L;


    private boolean bought;

    private int id;
    private String name;

    private String code;
    private String cover_txt;
    private int course_category_id;
    private int course_tag;
    private int course_type;
    private String info;
    /**
     * 讲师模型
     */
    private TeacherModel teacher;
    private int wstatus;

    /**
     * Price is a double, so values such as 0.1 are not exact; keep that in mind when comparing or
     * formatting it.
     */
    private double price;
    private int status;
    private int play_device;
    private String play_method;
    private int play_type;
    /**
     * Real and virtual student counts are separate fields, and nothing here combines them.
     */
    private int studentCount;
    private int virtualStudentCount;
    private int live_num;
    private int period_num;
    /**
     * Java serialization writes every non-transient field. Share and TeacherModel must therefore
     * be serializable whenever they are set, or writing the object throws
     * NotSerializableException.
     */
    private Share _links;

    public Share get_links() {
        return _links;
    }

    public void set_links(Share _links) {
        this._links = _links;
    }

    public int getLive_num() {
        return live_num;
    }

    public void setLive_num(int live_num) {
        this.live_num = live_num;
    }

    public int getPeriod_num() {
        return period_num;
    }

    public void setPeriod_num(int period_num) {
        this.period_num = period_num;
    }

    /**
     * Each subclass decides VIP status; there is no default here.
     */
    public abstract boolean isVip();

    public int getCourse_category_id() {
        return course_category_id;
    }

    public void setCourse_category_id(int course_category_id) {
        this.course_category_id = course_category_id;
    }

    public int getCourse_tag() {
        return course_tag;
    }

    public void setCourse_tag(int course_tag) {
        this.course_tag = course_tag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCover_txt() {
        return cover_txt;
    }

    public void setCover_txt(String cover_txt) {
        this.cover_txt = cover_txt;
    }

    public int getWstatus() {
        return wstatus;
    }

    public void setWstatus(int wstatus) {
        this.wstatus = wstatus;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherModel teacher) {
        this.teacher = teacher;
    }

    public int getVirtualStudentCount() {
        return virtualStudentCount;
    }

    public void setVirtualStudentCount(int virtualStudentCount) {
        this.virtualStudentCount = virtualStudentCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isBought() {
        return bought;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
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

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }
}
