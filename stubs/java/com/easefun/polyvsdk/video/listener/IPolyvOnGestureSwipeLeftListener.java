package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureSwipeLeftListener: told of a horizontal swipe on the video
 * (Left); end is true when the finger lifts.
 */
public interface IPolyvOnGestureSwipeLeftListener {

    void callback(boolean start, boolean end);
}
