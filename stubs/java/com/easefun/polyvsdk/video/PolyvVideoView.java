package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Polyv's PolyvVideoView (a video renderer). No video is decoded or shown: a video
 * that is set is loaded as its HLS playlist, from the download folder or the video host
 * (PolyvDownloader.VIDEO_URL), whose parts give its length; it is then reported prepared and
 * plays, its position going on with the clock (SystemClock.uptimeMillis) from the last one sought
 * up to that length, where it completes. A playlist that can't be had is reported as a play
 * error. Polyv's data of the video (getVideo) is unknown. Taps and swipes on the view are passed
 * to the gesture listeners as the real view does.
 */
public class PolyvVideoView extends PolyvVideoViewListenerEvent implements IPolyvVideoView {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GestureDetector detector;
    private boolean needGestureDetector;
    private String vid;
    private int bitRate;
    private boolean prepared;
    private boolean playing;
    private int position;
    /** The clock when playing went on from position. */
    private long since;
    private int duration;
    private int volume = 50;
    /** 0 none, 1 horizontal, 2 left half vertical, 3 right half vertical. */
    private int scrollKind;
    private boolean scrollUp;

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onGestureClickListener != null) {
                    onGestureClickListener.callback(true, false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onGestureClickListener != null) {
                    onGestureClickListener.callback(false, true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scrollKind == 0) {
                    scrollKind = Math.abs(dx) > Math.abs(dy) ? 1 : e1.getX() < getWidth() / 2f ? 2 : 3;
                }
                if (scrollKind == 1) {
                    scrollUp = dx < 0;
                } else {
                    scrollUp = dy > 0;
                }
                gesture(true, false);
                return true;
            }
        });
    }

    /** Tells the listener of the gesture under way. */
    private void gesture(boolean start, boolean end) {
        if (scrollKind == 1 && !scrollUp && onGestureSwipeLeftListener != null) {
            onGestureSwipeLeftListener.callback(start, end);
        } else if (scrollKind == 1 && scrollUp && onGestureSwipeRightListener != null) {
            onGestureSwipeRightListener.callback(start, end);
        } else if (scrollKind == 2 && scrollUp && onGestureLeftUpListener != null) {
            onGestureLeftUpListener.callback(start, end);
        } else if (scrollKind == 2 && !scrollUp && onGestureLeftDownListener != null) {
            onGestureLeftDownListener.callback(start, end);
        } else if (scrollKind == 3 && scrollUp && onGestureRightUpListener != null) {
            onGestureRightUpListener.callback(start, end);
        } else if (scrollKind == 3 && !scrollUp && onGestureRightDownListener != null) {
            onGestureRightDownListener.callback(start, end);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollKind != 0) {
            gesture(false, true);
            scrollKind = 0;
        }
        return true;
    }

    public void setNeedGestureDetector(boolean need) {
        needGestureDetector = need;
    }

    public void setVid(String vid, boolean fromLocal) {
        setVid(vid, 0, fromLocal);
    }

    public void setVid(String vid, boolean fromLocal, Video.HlsSpeedType speedType) {
        setVid(vid, 0, fromLocal);
    }

    public void setVid(final String vid, final int bitRate, final boolean fromLocal) {
        this.vid = vid;
        this.bitRate = bitRate;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int length = length(vid, bitRate, fromLocal);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!vid.equals(PolyvVideoView.this.vid)) {
                            return;
                        }
                        if (length < 0) {
                            if (onVideoPlayErrorListener != null) {
                                onVideoPlayErrorListener.onVideoPlayError(-1);
                            }
                            return;
                        }
                        duration = length;
                        prepared = true;
                        start();
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared();
                        }
                    }
                });
            }
        }, "polyv-video").start();
    }

    /** The length in ms that the video's playlist gives, or -1 when it can't be had. */
    private static int length(String vid, int bitRate, boolean fromLocal) {
        String playlist;
        try {
            File file = PolyvDownloaderUtils.videoFile(vid, bitRate);
            if (fromLocal && file != null && file.isFile()) {
                playlist = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                String url = String.format(Locale.ROOT, PolyvDownloader.VIDEO_URL, PolyvDownloaderUtils.pvidOf(vid), bitRate);
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        return -1;
                    }
                    playlist = response.body().string();
                }
            }
        } catch (IOException e) {
            return -1;
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
            }
        }
        return (int) (seconds * 1000);
    }

    /** Ends at the video's length: stops there and tells the completion listener. */
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                position = duration;
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        }
    };

    public PolyvVideoVO getVideo() {
        return null;
    }

    /**
     * The controller is ignored here, so it is never given this view or shown; the real view hooks
     * its media controller up to playback.
     */
    public void setMediaController(PolyvBaseMediaController controller) {
    }

    public void setPlayerBufferingIndicator(View indicator) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int seconds) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setAspectRatio(int ratio) {
    }

    /**
     * The speed is ignored and playback runs at 1x; the real view changes its playback speed.
     */
    public void setSpeed(float speed) {
    }

    public int getBitRate() {
        return bitRate;
    }

    /**
     * Only the number is kept: nothing is reloaded, and getDuration and the position do not change
     * until setVid is called again. The real view switches to the stream at that bit rate.
     */
    public void changeBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void start() {
        if (prepared && !playing) {
            if (position >= duration) {
                position = 0;
            }
            playing = true;
            since = SystemClock.uptimeMillis();
            main.postDelayed(end, duration - position);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(end);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public boolean isCompletedState() {
        return prepared && !playing && position >= duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return playing ? (int) Math.min(duration, position + SystemClock.uptimeMillis() - since) : position;
    }

    public void seekTo(int msec) {
        boolean was = playing;
        pause();
        position = Math.max(0, Math.min(duration, msec));
        if (was) {
            start();
        }
    }

    /**
     * Always 0 here, since nothing is buffered; the real view reports how much of the stream it
     * has buffered.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void onActivityResume() {
    }

    /** Pauses for a stopped activity; true if it was playing. */
    public boolean onActivityStop() {
        boolean was = playing;
        pause();
        return was;
    }

    public void release() {
        pause();
        vid = null;
        prepared = false;
        position = 0;
        duration = 0;
    }

    public void destroy() {
        release();
    }
}
