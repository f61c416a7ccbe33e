package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnPreparedListener2: the video is ready to play.
 */
public interface IPolyvOnPreparedListener2 {

    void onPrepared();
}
