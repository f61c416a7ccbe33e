package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnGestureClickListener: told of a tap on the video (single or double).
 */
public interface IPolyvOnGestureClickListener {

    void callback(boolean singleClick, boolean doubleClick);
}
