/*
 * Describes a live stream: how it plays, its status code, an RTMP address and a channel.
 * play_method is meant to be compared against the two shared constants below.
 */
package com.garravex.bean;

/**
 * 腾讯直播
 */

public class TencentLiveModel {
    private String play_method; //直播方式 polyv
    /**
     * These are public static and not final, so assigning either one anywhere changes the value
     * that every instance and caller sees.
     */
    public static String polyv = "polyv";
    public static String tencent = "rtmp";
    private int status;//:0 直播已经结束 1-直播进行中 2-直播还没有开始  3-直播暂停
    private String rtmp;
    private String channel;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPlay_method() {
        return play_method;
    }

    public void setPlay_method(String play_method) {
        this.play_method = play_method;
    }

}
