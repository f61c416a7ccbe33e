package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureRightUpListener: told of a vertical swipe on the video's
 * right half, upwards; end is true when the finger lifts.
 */
public interface IPolyvOnGestureRightUpListener {

    void callback(boolean start, boolean end);
}
