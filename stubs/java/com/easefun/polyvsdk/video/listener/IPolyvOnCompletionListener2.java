package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnCompletionListener2: the video played to its end.
 */
public interface IPolyvOnCompletionListener2 {

    void onCompletion();
}
