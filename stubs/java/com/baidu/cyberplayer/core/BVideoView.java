package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Baidu cyberplayer's BVideoView (a video renderer). No video is decoded or shown:
 * start() loads the source as an HLS playlist (a file, or fetched over HTTP), whose parts give its
 * length in seconds, and reports it prepared; it then plays with the clock (SystemClock) from the
 * last position sought up to that length, where it completes (307, the normal end). A playlist
 * that can't be had is reported as an error (301, no resource). stopPlayback() ends a source that
 * was started with a completion, which the callers wait for before they play the next one.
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

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnCompletionWithParamListener onCompletionWithParam;
    private OnErrorListener onError;
    private String path;
    /** The source that was started and not yet stopped, ended or failed. */
    private String started;
    private boolean prepared;
    private boolean playing;
    private int position;
    /** The clock when playing went on from position. */
    private long since;
    private int duration;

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
        onCompletion = listener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
        onCompletionWithParam = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
    }

    public void setVideoPath(String path) {
        this.path = path;
        position = 0;
    }

    public void start() {
        if (path == null) {
            return;
        }
        final String source = path;
        started = source;
        prepared = false;
        playing = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int length = length(source);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!source.equals(started)) {
                            return;
                        }
                        if (length < 0) {
                            started = null;
                            if (onError != null) {
                                onError.onError(301, 0);
                            }
                            return;
                        }
                        duration = length;
                        prepared = true;
                        resume();
                        if (onPrepared != null) {
                            onPrepared.onPrepared();
                        }
                    }
                });
            }
        }, "cyberplayer").start();
    }

    /** The length in seconds that the playlist at path gives, or -1 when it can't be had. */
    private static int length(String path) {
        String playlist;
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (Response response = CLIENT.newCall(new Request.Builder().url(path).build()).execute()) {
                    if (!response.isSuccessful()) {
                        return -1;
                    }
                    playlist = response.body().string();
                }
            } else {
                playlist = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
            }
        }
        return (int) seconds;
    }

    /** Ends at the source's length: stops there and tells the completion listeners. */
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                position = duration;
                playing = false;
                started = null;
                if (onCompletion != null) {
                    onCompletion.onCompletion();
                }
                if (onCompletionWithParam != null) {
                    onCompletionWithParam.OnCompletionWithParam(307);
                }
            }
        }
    };

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(end);
    }

    public void resume() {
        if (prepared && !playing && started != null) {
            playing = true;
            since = SystemClock.uptimeMillis();
            main.postDelayed(end, (duration - position) * 1000L);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(double seconds) {
        boolean was = playing;
        pause();
        position = (int) Math.max(0, seconds);
        if (was) {
            resume();
        }
    }

    public int getCurrentPosition() {
        return playing ? (int) Math.min(duration, position + (SystemClock.uptimeMillis() - since) / 1000) : position;
    }

    public int getDuration() {
        return duration;
    }

    public void stopPlayback() {
        boolean was = started != null;
        pause();
        started = null;
        prepared = false;
        position = 0;
        if (was && onCompletion != null) {
            onCompletion.onCompletion();
        }
    }
}
