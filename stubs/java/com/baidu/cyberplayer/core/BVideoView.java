package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Baidu cyberplayer's BVideoView (a video renderer). No video is decoded or shown:
 * start() reports the source prepared, and the position is the last one sought; the listeners are
 * kept for the calls that follow.
 */
public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int code);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private OnPreparedListener onPrepared;
    private String path;
    private boolean playing;
    private int position;

    public BVideoView(Context context) {
        super(context);
    }

    public static void setAKSK(String ak, String sk) {
    }

    public void setDecodeMode(int mode) {
    }

    public void setLogLevel(int level) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void start() {
        if (path == null) {
            return;
        }
        playing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playing && onPrepared != null) {
                    onPrepared.onPrepared();
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = path != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(double seconds) {
        position = (int) seconds;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }
}
