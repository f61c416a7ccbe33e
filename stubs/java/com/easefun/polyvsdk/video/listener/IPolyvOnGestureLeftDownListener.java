package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureLeftDownListener: told of a vertical swipe on the video's
 * left half, downwards; end is true when the finger lifts.
 */
public interface IPolyvOnGestureLeftDownListener {

    void callback(boolean start, boolean end);
}
