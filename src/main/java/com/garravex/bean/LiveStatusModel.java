/*
 * Carries a live lesson's status together with its course id, a message and three playback
 * settings. Every setter returns this, so values can be set in one chain such as new
 * LiveStatusModel().setCourse_id(5).setLive_status(1). play_method is a String while play_device
 * and play_type are ints; none are checked here.
 */
package com.garravex.bean;

/**
 * 直播课 状态
 */

public class LiveStatusModel {
    private int live_status;
    private int course_id;
    private String msg;
    private String play_method;
    private int play_device;
    private int play_type;

    public int getCourse_id() {
        return course_id;
    }

    public LiveStatusModel  setCourse_id(int course_id) {
        this.course_id = course_id;
        return this;
    }

    /**
     * live_status defaults to 0 until set; this class assigns no meaning to 0 or any other value.
     */
    public int getLive_status() {
        return live_status;
    }

    public LiveStatusModel setLive_status(int live_status) {
        this.live_status = live_status;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public LiveStatusModel setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getPlay_method() {
        return play_method;
    }

    public LiveStatusModel setPlay_method(String play_method) {
        this.play_method = play_method;
        return this;
    }

    public int getPlay_device() {
        return play_device;
    }

    public LiveStatusModel setPlay_device(int play_device) {
        this.play_device = play_device;
        return this;
    }

    public int getPlay_type() {
        return play_type;
    }

    public LiveStatusModel setPlay_type(int play_type) {
        this.play_type = play_type;
        return this;
    }
}
