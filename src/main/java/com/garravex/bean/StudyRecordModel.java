/*
 * Records one study entry: the period id, title, time already studied, class id and number, and a
 * numeric period type, all behind plain accessors with a toString for logging.
 */
package com.garravex.bean;

/**
 * 学习记录
 */
public class StudyRecordModel {
    private String period_id;// 直播、通通播、录播id
    private String subject;  // 标题
    /**
     * Time is stored as text with no unit fixed in this class, so callers must agree on its
     * format.
     */
    private String play_time; // 已学习时间
    private String class_id;//这个字段表示班级id
    private String class_no;//如果这个period是班级排课的话，可以查看课件
    /**
     * An int that reads 0 when not set, and this class gives no meaning to its values.
     */
    private int period_type;// 课程的类型

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_no() {
        return class_no;
    }

    public void setClass_no(String class_no) {
        this.class_no = class_no;
    }

    public int getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(int period_type) {
        this.period_type = period_type;
    }

    /**
     * Prints every field and quotes the text ones, so a null value appears as 'null'.
     */
    @Override
    public String toString() {
        return "StudyRecordModel{" +
                "period_id='" + period_id + '\'' +
                ", subject='" + subject + '\'' +
                ", play_time='" + play_time + '\'' +
                ", class_id='" + class_id + '\'' +
                ", class_no='" + class_no + '\'' +
                ", period_type=" + period_type +
                '}';
    }
}
