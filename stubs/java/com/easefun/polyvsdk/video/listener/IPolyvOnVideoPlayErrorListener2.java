package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnVideoPlayErrorListener2: the video can't be played, with the
 * reason's code.
 */
public interface IPolyvOnVideoPlayErrorListener2 {

    boolean onVideoPlayError(int errorReason);
}
