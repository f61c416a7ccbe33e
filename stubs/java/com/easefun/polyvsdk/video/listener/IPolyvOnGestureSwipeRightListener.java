package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureSwipeRightListener: told of a horizontal swipe on the video
 * (Right); end is true when the finger lifts.
 */
public interface IPolyvOnGestureSwipeRightListener {

    void callback(boolean start, boolean end);
}
