/*
 * Live-stream playback control overlay that wraps the view built by LiveHolder, attaches itself to
 * an anchor ViewGroup and turns touches on that view into gestures. Each raw touch event first
 * feeds a VelocityTracker and, on up or cancel, resets the gesture state. It then goes to a
 * GestureDetector whose listener classifies the first scroll by screen region and direction and,
 * for volume, steps the music stream. Zoom and back clicks toggle full screen through the
 * MediaPlayerControl and rearrange the header widgets, so setMediaPlayer must run before they are
 * tapped. setAnchorView must precede show for the overlay to be attached.
 */
package com.garravex.widget.video.Player;

import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.widget.video.frame.MediaPlayerControl;

import java.text.NumberFormat;
import java.util.Locale;

public class MurphyLiveController extends AbstractMediaController {

    private Context                   mContext;
    LiveHolder                              mHolder;
    private View                            mRoot;
    private GestureDetector                 mGestureDetector;
    private float                           currentBrightness = 0;
    private boolean                         mShowing;
    /**
     * Passed by show() and by the zoom click to show(int).
     */
    private static final int                sDefaultTimeout   = 3000;
    /**
     * Set by setAnchorView; hide and show do nothing while it is null.
     */
    private ViewGroup                       mAnchor;
    /**
     * 手势偏移音量或亮度开关
     */
    private int                             videoGustureOffset = 0;
    /**
     * Counts onScroll calls in the current touch; zero means the next scroll picks gustureType
     * instead of applying it. Reset to zero on ACTION_UP and ACTION_CANCEL.
     */
    private int                             isPerformGusture = 0;

    /**
     * 手势类型  1:声音  2:系统亮度  3:调整视频进度 0初始化状态
     */
    private int                             gustureType = 0;
    private final int                       GUSTURE_TYPE_VIDEO_SOUND = 1;
    private final int                       GUSTURE_TYPE_VIDEO_BRIGHTNESS = 2;
    private final int                       GUSTURE_TYPE_VIDEO_SPEED = 3;

    /**
     * 调整手势偏移累计值
     */
    private long                            videoGustureLength;

    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    /**
     * Passed to LiveHolder at construction and decides in hideBar whether the audio view is shown.
     */
    private boolean                         isAudio            = false;

    /**
     * Pointer captured on ACTION_DOWN whose Y velocity is read on each move.
     */
    private int                             mPointerId;
    private VelocityTracker mVelocityTracker;
    private int                             mMaxVelocity;
    /**
     * Latest vertical speed in pixels per second; volume changes are skipped above 1000.
     */
    private float                           yVelocity;
    private MediaPlayerControl              mPlayer;
    /**
     * When true, the zoom and back clicks finish by hiding the share button.
     */
    private boolean                         isPublicChannel = false;

    public MurphyLiveController(Context context, boolean isAudio) {
        super(context, null);
        this.isAudio = isAudio;
        init(context);
    }

    public MurphyLiveController(Context context, boolean isAudio, boolean isPublicChannel) {
        super(context, null);
        this.isAudio = isAudio;
        this.isPublicChannel = isPublicChannel;
        init(context);
    }

    /**
     * mContext is assigned before LiveHolder is built from it; the cover hint starts hidden and is
     * shown only by showHint.
     */
    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new VideoSimpleOnGestureListener());
        mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.mContext = context;
        mHolder = new LiveHolder(mContext, isAudio);
        mRoot = mHolder.getRootView();

        initEvent();
        mHolder.getCoverHint().setVisibility(View.GONE);

    }

    private void initEvent() {
        // The share visibility chosen from the full-screen state is overwritten right after by the
        // isPublicChannel check, so the channel flag decides it. The title and shade are shown,
        // and the back button gets wrap-content size with px40/px28 margins.
        mHolder.getIvZoom().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doToggleFullscreen();
                show(sDefaultTimeout);
                if (mPlayer.isFullScreen()) {
                    mHolder.getIvZoom().setVisibility(View.VISIBLE);
                    mHolder.getIvShare().setVisibility(View.VISIBLE);
                } else {
                    mHolder.getIvZoom().setVisibility(View.GONE);
                    mHolder.getIvShare().setVisibility(View.GONE);
                }
                /** 如果是公开频道，隐藏分享按钮 */
                if (isPublicChannel){
                    mHolder.getIvShare().setVisibility(GONE);
                }
                else {
                    mHolder.getIvShare().setVisibility(VISIBLE);
                }
                mHolder.getTvTitle().setVisibility(VISIBLE);
                mHolder.getIvShade().setVisibility(VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.px40), (int) mContext.getResources().getDimension(R.dimen.px28), 0, 0);
                mHolder.getBack().setLayoutParams(layoutParams);
                mHolder.getBack().setBackgroundResource(R.drawable.ic_back);
            }
        });

        // A long-clickable view consumes the touch stream in View.onTouchEvent even when the
        // listener returns false, so MOVE and UP keep reaching this listener.
        mHolder.getRootView().setLongClickable(true);

        mHolder.getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event, including UP, is added before the switch, so the tracker holds the
                // whole stroke until it is released.
                acquireVelocityTracker(event);
                final VelocityTracker verTracker = mVelocityTracker;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        L.d("ACTION_DOWN");
                        mPointerId = event.getPointerId(0);
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动
                        // Units of 1000 give pixels per second, capped at mMaxVelocity.
                        verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                        yVelocity = verTracker.getYVelocity(mPointerId);
                        break;
                    case MotionEvent.ACTION_UP:
                        L.d("ACTION_UP");
                        // The tracker is recycled here; the next event obtains a fresh one through
                        // acquireVelocityTracker.
                        releaseVelocityTracker();
                        if (!isLiving()) {
                            if (mPlayer != null && gustureType == GUSTURE_TYPE_VIDEO_SPEED){
                                // videoGustureLength is cast to int before the multiply and taken
                                // as seconds, e.g. 12 becomes seekTo(12000).
                                mPlayer.seekTo((int) videoGustureLength * 1000);
                            }
                        }
                        // Clearing the type and counter makes the next stroke classify its gesture
                        // again.
                        isPerformGusture = 0;
                        gustureType = 0;
                        videoGustureLength = 0;
                        videoGustureOffset = 0;
                        mHolder.hideHint();
                        break;
                    // Cancel resets only the counter and type; length, offset and the hint are
                    // left as they are.
                    case MotionEvent.ACTION_CANCEL:
                        releaseVelocityTracker();
                        isPerformGusture = 0;
                        gustureType = 0;
                        break;
                }
                // The detector still receives every event, including the UP and CANCEL just
                // handled above.
                return mGestureDetector.onTouchEvent(event);

            }
        });

        mHolder.getBack().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside full screen the hosting activity is finished, which relies on mContext
                // being an XSBaseActivity.
                if (mPlayer != null && mPlayer.isFullScreen()) {
                    mPlayer.toggleFullScreen();
                } else {
                    ((XSBaseActivity) mContext).finish(true);
                }
                if (mPlayer.isFullScreen()) {
                    mHolder.getIvZoom().setVisibility(View.VISIBLE);
                    mHolder.getIvShare().setVisibility(View.VISIBLE);
                } else {
                    mHolder.getIvZoom().setVisibility(View.GONE);
                    mHolder.getIvShare().setVisibility(View.GONE);
                }
                /** 如果是公开频道，隐藏分享按钮 */
                if (isPublicChannel){
                    mHolder.getIvShare().setVisibility(GONE);
                }
                else {
                    mHolder.getIvShare().setVisibility(VISIBLE);
                }
                // Mirrors the zoom click in reverse: title and shade hidden, back button set to a
                // px60 square with a px24 left margin and a different background.
                mHolder.getTvTitle().setVisibility(GONE);
                mHolder.getIvShade().setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.px24), 0, 0, 0);
                layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.px60);
                layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.px60);
                mHolder.getBack().setLayoutParams(layoutParams);
                mHolder.getBack().setBackgroundResource(R.drawable.pc_back_bg);
            }
        });

    }


    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Replaces any children with the holder's root so it fills the controller; the controller
     * itself joins the anchor only later, in show.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        removeAllViews();
        View v = mHolder.getRootView();
        addView(v, frameParams);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayerControl) {
        mPlayer = mediaPlayerControl;
    }

    @Override
    public void playNext() {
    }

    @Override
    public void showHint() {
        mHolder.getCoverHint().setVisibility(VISIBLE);
        mHolder.showHeader();
    }

    @Override
    public void hideHint() {

    }

    @Override
    public boolean isLiving() {
        return true;
    }

    @Override
    public void setLiving(boolean isLiving) {
    }

    /**
     * Only clears mShowing and leaves the view attached, so the next show detaches it and adds it
     * again.
     */
    @Override
    public void hide() {
        if (mAnchor == null) {
            return;
        }

        mShowing = false;
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    @Override
    public void show(int timeout) {
        // A view that already has a parent cannot be added again, so it is removed from any
        // current parent first. updateFullScreen runs before the controller is added at the
        // anchor's bottom with full width.
        if (!mShowing && mAnchor != null) {
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            updateFullScreen();
            mAnchor.addView(this, tlp);

            mShowing = true;
        }

    }

    /**
     * No-op until setMediaPlayer has supplied a player.
     */
    public void doToggleFullscreen() {
        if (mPlayer == null) {
            return;
        }

        mPlayer.toggleFullScreen();
    }


    @Override
    public void updatePausePlay() {

    }

    @Override
    public void setUI(boolean flag) {

    }

    /**
     * After the bar hides, an audio-only stream shows its audio view and video streams hide it.
     */
    @Override
    public void hideBar() {
        mHolder.hideBar();
        if (isAudio) {
            mHolder.showAudio();
        } else {
            mHolder.hideAudio();
        }

    }

    @Override
    public void showBar() {
        mHolder.showBar();
    }


    /**
     * Zoom and share buttons appear only in full screen and the title only outside it; nothing
     * changes without both a root and a player.
     */
    private void updateFullScreen() {
        if (mRoot == null || mPlayer == null) {
            return;
        }

        if (mPlayer.isFullScreen()) {
            mHolder.getIvZoom().setVisibility(View.VISIBLE);
            mHolder.getIvShare().setVisibility(View.VISIBLE);
            mHolder.getTvTitle().setVisibility(View.GONE);
        } else {
            mHolder.getIvZoom().setVisibility(View.GONE);
            mHolder.getIvShare().setVisibility(View.GONE);
            mHolder.getTvTitle().setVisibility(View.VISIBLE);
        }

    }

    private class VideoSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // X of the stroke's start point, used to pick the screen region.
            float mOldX = e1.getX();
            //isPerformGusture 触发第一次手势事件
            if (isPerformGusture != 0) {
                //手势赋值给播放器
                if (gustureType == GUSTURE_TYPE_VIDEO_SOUND) {
                    // Only the sign reaches setVolume. distanceY is the previous Y minus the
                    // current Y, so a finger moving up 8px gives distanceY 8, a positive
                    // changeValue and one volume step up.
                    float slideValue = e2.getY() - e1.getY();
                    float changeValue;
                    if (distanceY > 0) {
                        changeValue = Math.abs(slideValue);
                    } else {
                        changeValue = -Math.abs(slideValue);
                    }
                    // 滑动过快时不调整音量
                    if (Math.abs(yVelocity) <= 1000) {
                        setVolume(changeValue);
                    }
                    //亮度
                } else if (gustureType == GUSTURE_TYPE_VIDEO_BRIGHTNESS) {
                    float slideValue = e2.getY() - e1.getY();
                }

            } else {

                //判断手势
                int mobileWidth = ScreenSizeUtil.getMobileWidth(mContext);

                //调节亮度
                if (mOldX > mobileWidth * 3.0 / 5.0
                        && Math.abs(distanceY) > Math.abs(distanceX)) {
                    gustureType = GUSTURE_TYPE_VIDEO_BRIGHTNESS;
                    //调节音量
                } else if (mOldX < mobileWidth * 2.0 / 5.0
                        && Math.abs(distanceY) > Math.abs(distanceX)) {
                    gustureType = GUSTURE_TYPE_VIDEO_SOUND;
                    //调节播放进度
                } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    gustureType = GUSTURE_TYPE_VIDEO_SPEED;
                }
                LogUtil.i("XSVideoView", "gestureSet-->flag:" + gustureType);
            }
            // Incremented after classification, so the scroll that chooses the type applies no
            // change itself.
            isPerformGusture++;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Header and bottom bar toggle only once a player is attached.
            if (mPlayer != null){
                mHolder.triggerHeader();
                mHolder.triggerBottom();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mHolder.hideHint();
            return super.onSingleTapUp(e);
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(float slideValue) {
        // Each call moves the music stream by exactly one step whatever the slide size, clamped to
        // 0..max, and flag 0 shows no system volume UI. With max 15 and current 7, a negative
        // slide sets 6 and shows "40%". At 0 the muted icon is used. Any exception is printed and
        // swallowed.
        try {
            AudioManager audyioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int nMax = audyioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int nCurrentVolume = audyioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (slideValue < 0) { //'-'
                nCurrentVolume--;
            } else { //'+'
                nCurrentVolume++;
            }
            if (nCurrentVolume > nMax) {
                nCurrentVolume = nMax;
            }
            if (nCurrentVolume <= 0) {
                String strPersent = getPercent(0, nMax);
                mHolder.showHint(R.drawable.video_ic_volume_no, strPersent);
                nCurrentVolume = 0;
            } else {
                String strPersent = getPercent(nCurrentVolume, nMax);
                mHolder.showHint(R.drawable.video_ic_volume, strPersent);
            }
            audyioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nCurrentVolume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取得百分比（只保留整数部分）
     */
    public String getPercent(long x, long total) {
        // Locale.US fixes '.' as the decimal separator that the substring step looks for. For 7 of
        // 15: 0.4667*100 formats as "46.67", is cut to "46" and returned as "46%".
        String result = "";
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(2);
        float tempresult = (float) x / (float) total;
        result = nf.format(tempresult * 100);
        if (result.indexOf(".") != -1)
            result = result.substring(0, result.indexOf("."));
        result = result + '%';
        return result;
    }

    /**
     * Obtains the tracker lazily on the first event after a release.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Nulling the field lets acquireVelocityTracker obtain a new tracker instead of touching a
     * recycled one.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void showAudio() {
        mHolder.showAudio();
    }

    public void hideAudio() {
        mHolder.hideAudio();
    }

    /**
     * Exposes the holder so callers can drive its views directly.
     */
    public LiveHolder getmHolder() {
        return mHolder;
    }

    public void setTitle(String title) {
        mHolder.getTvTitle().setText(title);
    }
}
