package com.easefun.polyvsdk.video.listener;

/**
 * Stand-in for Polyv's IPolyvOnErrorListener2: the player failed.
 */
public interface IPolyvOnErrorListener2 {

    boolean onError();
}
