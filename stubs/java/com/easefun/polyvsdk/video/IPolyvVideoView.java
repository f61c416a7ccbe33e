package com.easefun.polyvsdk.video;

/**
 * Stand-in for Polyv's IPolyvVideoView: the player that a media controller drives.
 */
public interface IPolyvVideoView {

    boolean isPlaying();
}
