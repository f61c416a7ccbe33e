package com.garravex.widget.video.frame;

/**
 * What a player controller drives: playing, seeking, its position and the full screen.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean isFullScreen();

    void toggleFullScreen();
}
