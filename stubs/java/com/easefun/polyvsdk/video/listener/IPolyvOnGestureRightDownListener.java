package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureRightDownListener: told of a vertical swipe on the video's
 * right half, downwards; end is true when the finger lifts.
 */
public interface IPolyvOnGestureRightDownListener {

    void callback(boolean start, boolean end);
}
