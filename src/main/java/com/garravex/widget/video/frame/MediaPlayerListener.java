package com.garravex.widget.video.frame;

/**
 * Set on a player controller to hear of the player; no controller tells it anything yet.
 */
public interface MediaPlayerListener {
}
