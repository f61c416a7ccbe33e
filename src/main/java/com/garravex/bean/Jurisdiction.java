/*
 * Stores two int values, recording and live, with JurisdictionConstant naming 1 as the permission
 * value.
 */
package com.garravex.bean;

/**
 * 直播权限
 */

public class Jurisdiction {
    private int recording;
    private int live;

    public int getRecording() {
        return recording;
    }

    public void setRecording(int recording) {
        this.recording = recording;
    }


    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }


    /**
     * A non-static inner class, but its compile-time constant is read as
     * Jurisdiction.JurisdictionConstant.HAS_PERMISSION without any instance.
     */
    public class JurisdictionConstant{
        public final  static int HAS_PERMISSION = 1;
    }
}
