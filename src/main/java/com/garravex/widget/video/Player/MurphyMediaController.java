/*
 * Provides an on-video control overlay: play/pause, zoom, back, a seek bar with time labels,
 * definition and menu buttons, and swipe gestures that change volume or seek. The widget tree
 * comes from a MurphyHolder built once in the constructor; this controller wires listeners to it
 * and forwards actions to a MediaPlayerControl and an optional OnControlListener. setAnchorView
 * and setMediaPlayer must be called before show has any effect: show attaches this view to the
 * anchor and starts a SHOW_PROGRESS loop that refreshes the bar about once per second while
 * playing, visible and not dragging. Touches on the content area feed a velocity tracker and a
 * GestureDetector; the first scroll of a drag picks the gesture type, later scrolls apply it, and
 * lift-up commits any seek and schedules the bars to hide after three seconds.
 */
package com.garravex.widget.video.Player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.utils.L;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.video.frame.MediaPlayerControl;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

/**
 * 自定义MediaController
 */
public class MurphyMediaController
        extends AbstractMediaController {

    private static String TAG = "MurphyMediaController";
    /**
     * Player being controlled, set by setMediaPlayer; while it is null most actions and both
     * handler loops return early.
     */
    private MediaPlayerControl mPlayer;
    private Context mContext;
    /**
     * Container this view is added to in show and removed from in hide; while null, both are
     * no-ops.
     */
    private ViewGroup mAnchor;

    private OnControlListener mControlListener;

    private View mRoot;
    private ImageView ivPlay;
    private TextView mCurrentTime, mTotalTime;

    /**
     * True while the user holds the seek bar thumb; setProgress then skips its update so the thumb
     * is not pulled back to the playing position.
     */
    private boolean mDragging;
    /**
     * Delay in milliseconds before the first SHOW_PROGRESS refresh that show posts.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Message codes for MessageHandler: FADE_OUT hides the overlay, SHOW_PROGRESS refreshes the
     * bar and may reschedule itself.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Whether this view is attached to mAnchor; set by show, cleared by hide, and read by the
     * progress loop to decide whether to reschedule.
     */
    private boolean mShowing;
    private boolean mIsFullScreen = false;
    /**
     * Live mode hides the bottom controls except zoom and blocks the horizontal seek gesture.
     */
    private boolean mIsLiving = false;
    private SeekBar mSeekBar;
    /**
     * Buffer behind mFormatter; stringForTime clears it before each format so results do not pile
     * up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    private Handler mHandler = new MessageHandler(this);
    private GestureDetector mGestureDetector;
    /**
     * Supplies every child view; all lookups go through it, so it must exist before initEvent
     * wires listeners.
     */
    private IHolder mHolder;
    /**
     * Tracks whether the right-hand drawer is open, kept in sync by the drawer listener and read
     * by the menu button to decide open or close.
     */
    boolean isDrawerLayoutShown = false;

    @Override
    public void setLiving(boolean isLiving) {
        mIsLiving = isLiving;
        // GONE in live mode, VISIBLE otherwise.
        int visible = mIsLiving ? View.GONE : View.VISIBLE;
        ViewGroup bottomContent = (ViewGroup) mHolder.getBottom();
        // Without a bottom group the live flag is still stored, but no views change.
        if (null == bottomContent) {
            return;
        }
        int childCount = bottomContent.getChildCount();
        ImageView zoom = mHolder.getIvZoom();
        // Every bottom child except the zoom icon is toggled, so fullscreen stays reachable during
        // live playback.
        for (int i = 0; i < childCount; i++) {
            View child = bottomContent.getChildAt(i);
            if (child != zoom) {
                child.setVisibility(visible);
            }
        }
    }

    @Override
    public boolean isLiving() {
        return mIsLiving;
    }

    @Override
    public void hideHint() {
        mHolder.getIvMiddleCover().setVisibility(GONE);
        mHolder.getOnceHeader().setVisibility(GONE);
    }

    public void setCover(String url) {
    }

    @Override
    public void showBar() {
        mHolder.showBar();
    }

    @Override
    public void hideBar() {
        mHolder.hideBar();
    }

    @Override
    public void playNext() {
        // Without a listener the call does nothing.
        if (null != mControlListener) {
            mControlListener.playNext();
        }
    }

    /**
     * Brightness level in [0,1] kept by setBrightness across calls; starts at 0.
     */
    private float currentBrightness = 0;

    /**
     * Holds the controller only weakly so queued delayed messages do not keep it alive; messages
     * arriving after it is collected, or before a player is set, are dropped.
     */
    private static class MessageHandler
            extends
            Handler {

        private final WeakReference<MurphyMediaController> mView;

        MessageHandler(MurphyMediaController view) {
            mView = new WeakReference<MurphyMediaController>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            MurphyMediaController view = mView.get();
            if (view == null || view.mPlayer == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.setProgress();
                    // The loop stops while dragging, hidden or paused; show and
                    // onStopTrackingTouch start it again.
                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aims the next tick at the next whole second of playback: at position
                        // 12,340 ms the delay is 1000 - 340 = 660 ms, so the time label turns over
                        // near each second boundary.
                        sendMessageDelayed(msg, 1000 - pos % 1000);
                    }
                    break;
            }
        }
    }

    public MurphyMediaController(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setOnControlListener(OnControlListener controlListener) {
        mControlListener = controlListener;
    }

    public MurphyMediaController(Context context) {
        this(context, null);
    }

    /**
     * Order matters: the gesture detector and velocity cap are set before initView, which builds
     * the holder and wires listeners that use them.
     */
    private void init(Context context) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, new VideoSimpleOnGestureListener());
        // Upper bound for computeCurrentVelocity in the touch listener, in pixels per second for
        // this device's density.
        mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        initView(context);
    }

    public void setHide() {
        mHolder.getIvZoom().setVisibility(GONE);
    }

    /**
     * Builds the holder, caches the views refreshed on every tick, prepares the time formatter,
     * attaches listeners, and starts with header and bottom bars hidden.
     */
    private void initView(Context context) {
        mHolder = new MurphyHolder(context);
        mRoot = mHolder.getRootView();
        ivPlay = mHolder.getPlayer();

        mCurrentTime = mHolder.getCurrentTime();
        mTotalTime = mHolder.getTotalTime();
        mSeekBar = mHolder.getSeekBar();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        initEvent();
        mHolder.hideBottom();
        mHolder.hideHeader();
    }

    @Override
    public void hide() {
        if (mAnchor == null) {
            return;
        }
        // If removeView throws IllegalArgumentException the exception is logged and the queued
        // SHOW_PROGRESS stays, but mShowing is still cleared, so that tick will not reschedule.
        try {
            mAnchor.removeView(this);
            mHandler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        mShowing = false;
    }

    /**
     * Stores the anchor and replaces this view's children with the holder's root, filling this
     * view; adding this view to the anchor is left to show.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT
                        ,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

        removeAllViews();
        addView(mHolder.getRootView(), frameParams);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mPlayer) {
        this.mPlayer = mPlayer;
    }

    @Override
    public void show(
            int timeout) {
        // Only the first call while hidden attaches the view, at the anchor's bottom with full
        // width; later calls skip this block.
        if (!mShowing && mAnchor != null) {

            setProgress();

            FrameLayout.LayoutParams tlp = new FrameLayout
                    .LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            ViewParent parent = getParent();
            // A view that already has a parent cannot be added elsewhere, so it is detached first.
            if (null != parent) {
                ((ViewGroup) parent).removeView(this);
            }
            mAnchor.addView(this, tlp);
            mShowing = true;
        }

        // These run on every call, and each call posts another SHOW_PROGRESS after timeout, so
        // repeated calls can queue several refresh messages.
        updatePausePlay();
        updateFullScreen();

        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, timeout);
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Zoom icon is hidden in fullscreen and shown otherwise; nothing changes before a player is
     * set.
     */
    private void updateFullScreen() {
        if (mRoot == null || mPlayer == null) {
            return;
        }
        if (mPlayer.isFullScreen()) {
            mHolder.getIvZoom().setVisibility(GONE);
        } else {
            mHolder.getIvZoom().setVisibility(VISIBLE);
        }
    }

    @Override
    public void updatePausePlay() {
        if (mRoot == null || ivPlay == null || mPlayer == null) {
            ivPlay.setImageResource(R.drawable.ic_small_play);
            return;
        }

        // Stop icon while playing, play icon otherwise.
        if (mPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.ic_small_stop);
        } else {
            ivPlay.setImageResource(R.drawable.ic_small_play);
        }
    }

    /**
     * Copies position and duration from the player into the seek bar and time labels and returns
     * the position in ms for the tick scheduler; returns 0 without touching views when no player
     * is set or the user is dragging.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            // Max and progress are set only for a positive duration; the buffer bar below still
            // uses whatever max the bar already has.
            if (duration > 0) {
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(position);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage is scaled to the bar's max, so 45 becomes 45% of the max.
            mSeekBar.setSecondaryProgress((int) ((long) percent * mSeekBar.getMax() / 100));
        }

        if (mTotalTime != null) {
            mTotalTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour up: 3,725,000 ms is 3725 s, giving
     * hours 1, minutes 2, seconds 5 and "1:02:05"; 65,000 ms gives "01:05".
     */
    private String stringForTime(
            int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to the builder, so text from the previous call is cleared first.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
                    .toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void setTitle(
            String text) {
        mHolder.getTitle().setText(text);
    }

    public void setOnceTitle(String text) {
        mHolder.getOnceTitle().setText(text);
    }

    private void initEvent() {
        // The gesture listener's onDown returns the default false, so the touch listener does not
        // consume ACTION_DOWN; being long-clickable lets the view's own onTouchEvent claim the
        // sequence so MOVE and UP still arrive here.
        mHolder.getContent().setLongClickable(true);
        mHolder.getContent().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes into the tracker so MOVE can compute vertical speed.
                acquireVelocityTracker(event);
                VelocityTracker verTracker = mVelocityTracker;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        L.d("ACTION_DOWN");
                        // Remembers the first pointer so velocity is read for the finger that
                        // started the gesture.
                        mPointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Units of 1000 give pixels per second, capped at mMaxVelocity; the volume
                        // gesture ignores scrolls faster than 1000.
                        verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                        yVelocity = verTracker.getYVelocity(mPointerId);
                        break;
                    case MotionEvent.ACTION_UP:
                        L.d("ACTION_UP");
                        releaseVelocityTracker();
                        // Commits a horizontal seek only if the speed gesture moved the target;
                        // videoGustureLength is in seconds, so 95 becomes seekTo(95000).
                        if (!isLiving() && null != mPlayer && gustureType == GUSTURE_TYPE_VIDEO_SPEED
                                && videoGustureOffset != 0) {
                            mPlayer.seekTo(((int) videoGustureLength) * 1000);
                        }
                        // Resets gesture state so the next drag chooses its type again on its
                        // first scroll.
                        isPerformGusture = 0;
                        gustureType = 0;
                        videoGustureLength = 0;
                        videoGustureOffset = 0;
                        mHolder.hideHint();
                        // Bars hide three seconds after lift-off unless a new touch's onDown
                        // cancels the message first.
                        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_MENU, 3000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        releaseVelocityTracker();
                        break;
                }
                // The detector sees every event too, and drives bar toggling, scroll gestures and
                // taps.
                return mGestureDetector.onTouchEvent(event);

            }
        });
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(
                    View arg0) {
                // Toggles playback first so show then sets the play icon to the new state.
                doPauseResume();
                show(sDefaultTimeout);
            }

        });
        mHolder.getBack().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(
                    View arg0) {

                // In fullscreen, back only leaves fullscreen; otherwise it finishes the host,
                // whose Context must be an XSBaseActivity or the cast throws ClassCastException.
                if (null != mPlayer && mPlayer.isFullScreen()) {
                    mPlayer.toggleFullScreen();
                } else {
                    ((XSBaseActivity) mContext).finish(true);
                }

            }

        });
        mHolder.getOnceBack().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((XSBaseActivity) mContext).finish(true);
            }
        });
        mHolder.getIvZoom().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(
                    View arg0) {
                doToggleFullscreen();
                show(sDefaultTimeout);

            }

        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(
                    SeekBar bar,
                    int progress,
                    boolean fromuser) {
                if (mPlayer == null) {
                    return;
                }

                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                mPlayer.getDuration();
                long newposition = progress;
                // Progress is in milliseconds because setProgress sets the bar's max to the
                // duration, so it goes straight to seekTo; this seeks on every user move during a
                // drag, not only on release.
                mPlayer.seekTo((int) newposition);
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newposition));
                }
            }

            @Override
            public void onStartTrackingTouch(
                    SeekBar bar) {
                // A one-hour timeout while the thumb is held, and the loop is stopped so ticks do
                // not fight the drag.
                show(3600000);
                mDragging = true;
                mHandler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(
                    SeekBar bar) {
                // Cleared before setProgress, which returns early while dragging.
                mDragging = false;
                setProgress();
                updatePausePlay();
                show(sDefaultTimeout);

                // Ensure that progress is properly updated in the future,
                // the call to show() does not guarantee this because it is a
                // no-op if we are already showing.
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        });

        mHolder.getSelectDefinition().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mControlListener) {
                    mControlListener.onSelectDefinition(v);
                }
            }
        });

        mHolder.getSelectMenu().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mControlListener) {
                    mControlListener.onSelectMenu();
                }

                // Decides open or close from the flag kept by the drawer listener.
                if (isDrawerLayoutShown) {
                    mHolder.getDrawerLayout().closeDrawers();
                } else {
                    mHolder.getDrawerLayout().openDrawer(Gravity.RIGHT);

                }
            }
        });

        // Locked closed so the user cannot swipe the drawer open; the menu button opens it with
        // openDrawer, which a lock does not block.
        mHolder.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHolder.getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerLayoutShown = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerLayoutShown = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

        });

        mHolder.getPlayerNext().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mControlListener) {
                    mControlListener.playNext();
                }
            }
        });
    }

    public void setDefinitionText(String str) {

        mHolder.getSelectDefinition().setText(str);
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.pause();

        } else {
            mPlayer.start();

        }
    }

    public void doToggleFullscreen() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.toggleFullScreen();
    }

    /**
     * Touch velocity state: the tracker lives from the first event of a gesture until UP or
     * CANCEL, and yVelocity holds the last vertical speed computed on MOVE.
     */
    private VelocityTracker mVelocityTracker;
    private int mPointerId;
    private int mMaxVelocity;
    private float yVelocity;

    /**
     * Obtains a pooled tracker on first use and records the event.
     */
    private void acquireVelocityTracker(
            final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the tracker to the pool and drops the reference so the next gesture obtains a fresh
     * one.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private class VideoSimpleOnGestureListener
            extends
            GestureDetector.SimpleOnGestureListener {

        /**
         * Each touch down toggles header and bottom bars and cancels a pending auto-hide; with no
         * player it only falls through to the default.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (null == mPlayer) {
                return super.onDown(e);
            }
            triggerHeader();
            triggerBottom();
            mUIHandler.removeMessages(UI_EVENT_HIDE_MENU);
            return super.onDown(e);
        }

        @Override
        public boolean onFling(
                MotionEvent e1,
                MotionEvent e2,
                float velocityX,
                float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * The first scroll of a drag, with isPerformGusture 0, only classifies it; later scrolls
         * apply it. Start x right of 3/5 of ScreenSizeUtil.getMobileWidth with mostly vertical
         * motion selects brightness, left of 2/5 selects volume, and otherwise mostly horizontal
         * motion selects seek: at 1080 that means beyond 648 or before 432.
         */
        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2,
                float distanceX,
                float distanceY) {
            float moveX = e1.getX();
            if (isPerformGusture != 0) {
                if (gustureType == GUSTURE_TYPE_VIDEO_SOUND) {
                    float y = e2.getY() - e1.getY();

                    // The sign comes from distanceY, the latest step, which is positive when the
                    // finger moves up; setVolume reads only the sign, so each scroll event changes
                    // volume by one step.
                    float distanceYOffset = distanceY > 0 ? Math.abs(y) : -Math.abs(y);
                    // Fast flicks above 1000 px/s leave the volume unchanged.
                    if (Math.abs(yVelocity) <= 1000) {
                        setVolume(distanceYOffset);//设置音量大小
                    }
                } else if (gustureType == GUSTURE_TYPE_VIDEO_BRIGHTNESS) {
                    float y = e2.getY() - e1.getY();
                } else if (null != mPlayer
                        && gustureType == GUSTURE_TYPE_VIDEO_SPEED
                        && !isLiving() && mPlayer.isPlaying()
                        ) {
                    // Seeking applies only to non-live media that is playing.
                    setVideoSpeed(distanceX);
                }
            } else {

                int mobileHeight = ScreenSizeUtil.getMobileWidth(mContext);
                if (moveX > mobileHeight * 3.0 / 5
                        && Math.abs(distanceY) > Math.abs(distanceX)) {
                    gustureType = GUSTURE_TYPE_VIDEO_BRIGHTNESS;
                } else if (moveX < mobileHeight * 2.0 / 5
                        && Math.abs(distanceY) > Math.abs(distanceX)) {
                    gustureType = GUSTURE_TYPE_VIDEO_SOUND;
                } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    gustureType = GUSTURE_TYPE_VIDEO_SPEED;
                }
                Log.i("XSVideoView", "gestureSet-->flag:" + gustureType);
            }
            // Counts scrolls so later events take the apply branch; ACTION_UP resets it.
            isPerformGusture++;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mHolder.hideHint();
            return super.onSingleTapUp(e);
        }

    }

    /**
     * Toggles by current on-screen state; isShown also needs every ancestor visible.
     */
    public void triggerHeader() {
        if (mHolder.getHeader().isShown()) {
            mHolder.hideHeader();
        } else {
            mHolder.showHeader();
        }
    }

    public void triggerBottom() {
        if (mHolder.getBottom().isShown()) {
            mHolder.hideBottom();
        } else {
            mHolder.showBottom();
        }
    }

    /**
     * Seek gesture state: the offset counts one-second steps, and the length is the clamped target
     * second that ACTION_UP seeks to.
     */
    private long videoGustureLength;
    private int videoGustureOffset = 0;
    /**
     * Scroll count within the current drag; 0 means the type is not chosen yet.
     */
    private int isPerformGusture = 0;
    private int gustureType = 0;
    private final int GUSTURE_TYPE_VIDEO_SOUND = 1;
    private final int GUSTURE_TYPE_VIDEO_BRIGHTNESS = 2;
    private final int GUSTURE_TYPE_VIDEO_SPEED = 3;

    /**
     * Each horizontal scroll event moves the target one second: finger moving left, distanceX > 0,
     * subtracts, and moving right adds. The target is the live position plus the accumulated
     * offset, clamped to [0, total seconds]; at 40 s after five leftward steps it shows 35. The
     * thumb moves to the target in ms, but the player seeks only on ACTION_UP.
     */
    private void setVideoSpeed(
            float distanceX) {
        long totalLength = mPlayer.getDuration() / 1000;//获取视频的总时间长度
        if (totalLength <= 0) {
            return;
        }
        long currentPosition = mPlayer.getCurrentPosition() / 1000;
        long currentLength = (100 * currentPosition) / totalLength;
        // Right-arrow icon by default, switched to left for backward steps.
        int imgResId = R.drawable.video_ic_speed_right;
        if (distanceX > 0) {
            videoGustureOffset -= 1;
            imgResId = R.drawable.video_ic_speed_left;
        } else if (distanceX < 0) {
            videoGustureOffset += 1;
        }
        videoGustureLength = currentPosition + videoGustureOffset;
        if (videoGustureLength >= totalLength) {
            videoGustureLength = totalLength;
        } else if (videoGustureLength <= 0) {
            videoGustureLength = 0;
        }
        L.i(TAG, "" + videoGustureLength);
        mSeekBar.setProgress(((int) videoGustureLength) * 1000);
        mHolder.showHint(imgResId,
                TimeUtil.parseSecondToTime(videoGustureLength) + "/" + TimeUtil.parseSecondToTime(totalLength));
    }

    /**
     * Changes the stored brightness by 0.03 per call, clamped to [0,1], animates the alpha of the
     * holder's bright overlay between the old and new levels, and shows 100 minus the percentage,
     * so level 0.3 shows 70%.
     */
    public void setBrightness(final float deltY) {
        float bright = currentBrightness;
        //亮度调节是0-1的范围,大于0-->叠加，小于0-->减小  调节范围[0,1]
        if (deltY >= 10 || deltY <= -10) {
            if (deltY <= 0) {
                currentBrightness -= 0.03f;
            } else {
                currentBrightness += 0.03f;
            }

            if (currentBrightness >= 1) {
                currentBrightness = 1;
            }
            if (currentBrightness <= 0) {
                currentBrightness = 0;
            }
            if (deltY <= 0) {
                AnimationUtil.alphaAnimate(mHolder.getBright(), bright, currentBrightness);

            } else {
                AnimationUtil.alphaAnimate(mHolder.getBright(), currentBrightness, bright);
            }
            float percentage = currentBrightness;
            int percentFloat = getPercentFloat(percentage, 1);
            mHolder.showHint(R.drawable.video_ic_brightness,
                    100 - percentFloat + "%");
        }
    }

    /**
     * Returns param1/param2 as a whole percentage: the value is formatted to at most two decimals,
     * parsed back and truncated, so 0.456 over 1 gives 45.
     */
    private int getPercentFloat(
            float param1,
            float param2) {
        //创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance();
        //设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        float result = (param1 / param2) * 100;
        return (int) Float.parseFloat(numberFormat.format(result));

    }

    /**
     * Moves the music stream one step down for negative deltY and up otherwise, clamped to [0,
     * max], shows a muted or normal icon with the level as a percentage, then applies it with
     * flags 0 so no system volume UI appears. With max 15 and current 7, an upward step gives 8
     * and a hint of 53%.
     */
    public void setVolume(final float deltY) {
        try {
            AudioManager vullyManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int max = vullyManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); //取得系统的最大音量
            int current = vullyManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (deltY < 0) {
                current = current - 1;
            } else {
                current = current + 1;
            }
            if (current > max) {
                current = max;
            }
            if (current <= 0) {
                current = 0;
                String maxVolume = getPercent(current, max);
                mHolder.showHint(R.drawable.video_ic_volume_no,
                        "" + maxVolume);
            } else {
                String maxVolume = getPercent(current, max);
                mHolder.showHint(R.drawable.video_ic_volume,
                        "" + maxVolume);
            }

            vullyManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has the same value as SHOW_PROGRESS; they never meet because this code is only sent to
     * mUIHandler and SHOW_PROGRESS only to mHandler.
     */
    private static final int UI_EVENT_HIDE_MENU = 0x2;

    /**
     * Formats param1/param2 as a whole-number percentage with US symbols so the decimal mark is
     * '.', then cuts at that mark: 1 over 3 gives "33.33", then "33%".
     */
    public String getPercent(
            long param1,
            long param2) {
        //创建一个数值格式化对象
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        //设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) param1 / (float) param2 * 100);

        // Cutting the string truncates rather than rounds.
        if (result.indexOf(".") != -1) {
            result = result.substring(0, result.indexOf("."));
        }
        return result + "%";
    }

    /**
     * Bound to the Looper of the thread that builds the controller; when the delayed message fires
     * it hides whichever bars are still shown.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UI_EVENT_HIDE_MENU) {
                if (mHolder.getHeader().isShown()) {
                    mHolder.hideHeader();
                }
                if (mHolder.getBottom().isShown()) {
                    mHolder.hideBottom();
                }
            }
        }
    };

    private void removeHandlerHideMenu() {
        if (null != mUIHandler) {
            mUIHandler.removeMessages(UI_EVENT_HIDE_MENU);
        }
    }

    /**
     * Callbacks to the hosting screen; this class calls onSelectDefinition, onSelectMenu and
     * playNext from its buttons.
     */
    public interface OnControlListener {
        public void onSelectDefinition(View target);

        public void onFullScreen();

        public void onSelectMenu();

        public void onQuitScreen();

        public void playNext();
    }

    @Override
    public void setUI(boolean isLiving) {
        // Passes both the argument and the flag stored by setLiving to the holder; the stored flag
        // itself is not changed here.
        mHolder.setUI(isLiving, mIsLiving);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void showHint() {
    }

}
