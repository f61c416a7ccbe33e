package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

/**
 * Stand-in for Polyv's PolyvVideoView (a video renderer). No video is decoded or shown: a video
 * that is set is reported prepared and counts as playing until paused, its position is the last
 * one sought, and Polyv's data of it (getVideo) is unknown. Taps and swipes on the view are
 * passed to the gesture listeners as the real view does.
 */
public class PolyvVideoView extends PolyvVideoViewListenerEvent implements IPolyvVideoView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GestureDetector detector;
    private boolean needGestureDetector;
    private String vid;
    private int bitRate;
    private boolean prepared;
    private boolean playing;
    private int position;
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

    public void setVid(final String vid, int bitRate, boolean fromLocal) {
        this.vid = vid;
        this.bitRate = bitRate;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (vid.equals(PolyvVideoView.this.vid)) {
                    prepared = true;
                    playing = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared();
                    }
                }
            }
        });
    }

    public PolyvVideoVO getVideo() {
        return null;
    }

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

    public void setSpeed(float speed) {
    }

    public int getBitRate() {
        return bitRate;
    }

    public void changeBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void start() {
        playing = prepared;
    }

    public void pause() {
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public boolean isCompletedState() {
        return false;
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int msec) {
        position = msec;
    }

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
        playing = false;
        return was;
    }

    public void release() {
        vid = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    public void destroy() {
        release();
    }
}
