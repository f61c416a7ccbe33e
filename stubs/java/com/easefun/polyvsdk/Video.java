package com.easefun.polyvsdk;

/**
 * Stand-in for Polyv's Video, what is known of a video: here only whether its download is on
 * this machine whole (type 1) or not (type 0); Polyv's service, which tells the rest, is not
 * there.
 */
public class Video {

    /** Playback speeds of HLS videos. */
    public enum HlsSpeedType {
        SPEED_1X
    }

    private final int type;

    public Video(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isOutflow() {
        return false;
    }

    public boolean isTimeoutFlow() {
        return false;
    }

    public int getStatus() {
        return 0;
    }

    public int getDfNum() {
        return 0;
    }

    public int getSeed() {
        return 0;
    }
}
