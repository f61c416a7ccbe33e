package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureLeftUpListener: told of a vertical swipe on the video's left
 * half, upwards; end is true when the finger lifts.
 */
public interface IPolyvOnGestureLeftUpListener {

    void callback(boolean start, boolean end);
}
