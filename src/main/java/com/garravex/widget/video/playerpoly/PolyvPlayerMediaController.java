/*
 * Drives a video view from an overlay of portrait and landscape control bars, a right-hand panel
 * for episode list, definition or speed, two seek bars and a screen-lock button. One Handler on
 * the UI thread runs three kinds of delayed work: auto-hiding the bars, a progress refresh that
 * re-posts itself about once a second while the bars show, and hiding the lock icon. Until
 * setMediaPlayer supplies the video view, most playback calls do nothing, and initConfig must give
 * the parent container before any orientation switch resizes it. A background Timer counts seconds
 * of real playback into mRecordTime, which the completion callback and getPlayRecord report.
 */
package com.garravex.widget.video.playerpoly;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.IPolyvVideoView;
import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.garravex.app.common.DefintionManager;
import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.video.util.PolyvScreenUtils;
import com.garravex.widget.video.util.PolyvSensorHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 媒体控制器
 */
public class PolyvPlayerMediaController extends PolyvBaseMediaController implements View.OnClickListener {
    private static final String TAG = "PolyvPlayerMediaController";
    private Context mContext = null;
    private PolyvVideoView videoView = null;
    /**
     * status_isPrepared starts true in the constructor and is cleared on the first portrait
     * preparedView; while it is true, portrait hide and show skip the header animation.
     * status_dragging stops showProgress from overwriting the thumb and time text during a drag.
     * status_showalways is set by a negative show timeout and stops onClick from rescheduling
     * auto-hide.
     */
    private boolean status_isPrepared, status_isPlaying, status_dragging, status_showalways;

    private View view;
    /**
     * Starts true because the inflated layout is visible; hide sets it false and show sets it from
     * the result of animTopBottomIn.
     */
    private boolean isShowing = true;
    /**
     * Holds what videoView.onActivityStop returned, and onActivityResume resumes playback only
     * when it is true.
     */
    private boolean isPlay = false;
    /**
     * Set only by the set...Gone methods and read by initLandView, which makes the matching
     * landscape buttons INVISIBLE.
     */
    private boolean isMenuGone, isSpeedGone, isDefinitionGone, isPlayNextGone;// 右侧按钮是否隐藏用

    RelativeLayout rl_header;// 头部布局
    private RelativeLayout rl_port, rl_port_bottom;// 竖屏时顶部和底部的布局
    private RelativeLayout rl_land, rl_land_bottom;// 横屏时顶部和底部的布局

    LinearLayout ll_bit, ll_speed,ll_right;
    private FrameLayout iv_land, fl_play_land, fl_play_next;
    private ImageView iv_lock, iv_play, iv_play_land, iv_play_next;
    ImageView iv_middle_cover;
    private TextView tv_select_menu,tv_left_list_title,tv_select_speed;

    RecyclerView mRecyclerView;


    private TextView tv_sc, tv_hd, tv_flu, tv_auto;
    private FrameLayout fl_sc, fl_hd, fl_flu, fl_auto;// 清晰度布局


    private TextView tv_speed05, tv_speed10, tv_speed12, tv_speed15, tv_speed20;

    private AppCompatSeekBar sb_play, sb_play_land;

    private TextView tv_curtime, tv_tottime, tv_curtime_land, tv_tottime_land, tv_select_definition;
    private ProgressBar pb_play_loading;


    /**
     * Flipped by setLockLandLayout; while true, show() reveals only the lock button instead of the
     * control bars.
     */
    private boolean isLockLand;// 是否锁定屏幕方向

    /**
     * HIDE, SHOW_PROGRESS and HIDE_LOCK are the message codes handled by the Handler below;
     * longTime is the default auto-hide delay in milliseconds.
     */
    private final static int HIDE = 12, SHOW_PROGRESS = 13, HIDE_LOCK = 14;
    private final static int longTime = 5000;


    private Activity videoActivity;
    private View parentView;

    /**
     * mVideoSpeed is in tenths of normal speed, so 10 is 1.0x and 15 is 1.5x, divided by 10f
     * before setSpeed. mBitRateNum holds a DefintionManager PLAY_TYPE value and is seeded from
     * DefintionManager in the constructor. mTotalTime is the duration in milliseconds read in
     * preparedView.
     */
    private int mTotalTime, mBitRateNum, mVideoSpeed = 10;
    private String mVideoId;
    private PolyvSensorHelper sensorHelper;
    /**
     * Passed to setVid only by the no-argument play().
     */
    private boolean isMustFromLocal;//是否必须本地播放
    private AnimatorSet mAnimatorSet;
    /**
     * Captured in preparedView; its getDfNum decides which definition options
     * initBitRateViewVisible shows.
     */
    private PolyvVideoVO videoVO;

    public void setMustFromLocal(boolean mustFromLocal) {
        isMustFromLocal = mustFromLocal;
    }

    public int getBitRateNum() {
        return mBitRateNum;
    }

    public void setBitRateNum(int bitRateNum) {
        this.mBitRateNum = bitRateNum;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public boolean isLockLand() {
        return isLockLand;
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        // Runs on each SHOW_PROGRESS message and posts the next one only at its end, so returning
        // here while hidden is what ends the refresh loop; show() restarts it.
        if (!isShowing || videoView == null) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // Clamps the position so the bar never passes the end, for example after completion or a
        // position read slightly past the duration.
        if (videoView.isCompletedState() || position > duration) {
            position = duration;
        }
        int percent = videoView.getBufferPercentage();
        // Skipped during a drag so that the time text written by onProgressChanged is not replaced
        // by the old playback position.
        if (!status_dragging) {
            tv_curtime.setText(TimeUtil.stringForTime(position));
            tv_curtime_land.setText(TimeUtil.stringForTime(position));
            // The bars' max was set to the duration in preparedView, so progress is in
            // milliseconds and matches the position directly.
            if (duration > 0) {
                sb_play.setProgress(position);
                sb_play_land.setProgress(position);
            } else {
                sb_play.setProgress(0);
                sb_play_land.setProgress(0);
            }
        }
        // The buffer percentage becomes a fraction, and 0.98 or more counts as fully buffered. For
        // example, 99 becomes 0.99, then 1, and the secondary progress equals the duration; 50
        // with a 600000 ms duration gives 300000.
        final float vPrecent = percent / 100.0F;
        float sPrecent = vPrecent >= 0.98f ? 1 : vPrecent;
        int secondaryPosition = (int) (sPrecent * duration);
        try {
            LogUtil.e("----百分比-------" + vPrecent + "------第二进度" + secondaryPosition + "------播放进度" + position + "------totalTime-----" + duration);
            sb_play.setSecondaryProgress(secondaryPosition);
            sb_play_land.setSecondaryProgress(secondaryPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A selected play icon shows the paused state, and a cleared one shows playing.
        if (videoView.isPlaying()) {
            iv_play_land.setSelected(false);
            iv_play.setSelected(false);
        } else {
            iv_play_land.setSelected(true);
            iv_play.setSelected(true);
        }
        // The delay lines the next tick up with the next whole second. At position 12345 ms the
        // remainder is 345, so the next refresh comes 655 ms later, at about 13000.
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), (1000 - position % 1000));
    }

    public PolyvPlayerMediaController(Context mContext) {
        this(mContext, null);
    }

    public PolyvPlayerMediaController(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    /**
     * The context is cast to Activity here and in findIdAndNew, so the controller must be built
     * with an Activity context or a ClassCastException follows. The layout is inflated into this
     * view, so findIdAndNew must run before initView attaches listeners to the views it finds.
     */
    public PolyvPlayerMediaController(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        videoActivity = (Activity) this.mContext;
        view = LayoutInflater.from(getContext()).inflate(R.layout.polyv_controller_media, this);
        status_isPrepared = true;
        // Starts from the definition DefintionManager has stored, which resetBitRateView updates
        // whenever the user picks a different one.
        mBitRateNum=DefintionManager.getPlayDefintion();
        findIdAndNew();
        initView();
    }

    /**
     * 初始化
     */
    public void initConfig(ViewGroup parentView) {
        // This container gets new LayoutParams in initLandScapeWH and resetControllerLayout, so it
        // must be set before either runs.
        this.parentView = parentView;
    }

    /**
     * 初始化组件
     */
    private void findIdAndNew() {
        // Every lookup is in the inflated controller layout; the sensor helper created below gets
        // the same Activity cast as the constructor.
        rl_port = (RelativeLayout) view.findViewById(R.id.rl_port);
        rl_port_bottom = (RelativeLayout) view.findViewById(R.id.rl_port_bottom);

        iv_land = (FrameLayout) view.findViewById(R.id.iv_land);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        tv_curtime = (TextView) view.findViewById(R.id.tv_curtime);
        tv_tottime = (TextView) view.findViewById(R.id.tv_tottime);
        sb_play = (AppCompatSeekBar) view.findViewById(R.id.sb_play);

        rl_land = (RelativeLayout) view.findViewById(R.id.rl_land);
        rl_land_bottom = (RelativeLayout) view.findViewById(R.id.rl_land_bottom);

        iv_play_land = (ImageView) view.findViewById(R.id.iv_play_land);
        fl_play_land = (FrameLayout) view.findViewById(R.id.fl_play_land);

        iv_play_next = (ImageView) view.findViewById(R.id.iv_play_next);
        fl_play_next = (FrameLayout) view.findViewById(R.id.fl_play_next);

        tv_curtime_land = (TextView) view.findViewById(R.id.tv_curtime_land);
        tv_select_definition = (TextView) view.findViewById(R.id.tv_select_definition);

        tv_select_menu = (TextView) view.findViewById(R.id.tv_select_menu);

        tv_tottime_land = (TextView) view.findViewById(R.id.tv_tottime_land);
        sb_play_land = (AppCompatSeekBar) view.findViewById(R.id.sb_play_land);

        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        sensorHelper = new PolyvSensorHelper((Activity) mContext);


        tv_speed05 = (TextView) view.findViewById(R.id.tv_speed05);
        tv_speed10 = (TextView) view.findViewById(R.id.tv_speed10);
        tv_speed12 = (TextView) view.findViewById(R.id.tv_speed12);
        tv_speed15 = (TextView) view.findViewById(R.id.tv_speed15);
        tv_speed20 = (TextView) view.findViewById(R.id.tv_speed20);

        tv_sc = (TextView) view.findViewById(R.id.tv_sc);
        tv_hd = (TextView) view.findViewById(R.id.tv_hd);
        tv_flu = (TextView) view.findViewById(R.id.tv_flu);
        tv_auto = (TextView) view.findViewById(R.id.tv_auto);
        fl_sc = (FrameLayout) view.findViewById(R.id.fl_sc);
        fl_hd = (FrameLayout) view.findViewById(R.id.fl_hd);
        fl_flu = (FrameLayout) view.findViewById(R.id.fl_flu);
        fl_auto = (FrameLayout) view.findViewById(R.id.fl_auto);


        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        iv_middle_cover = (ImageView) view.findViewById(R.id.iv_middle_cover);
        pb_play_loading = (ProgressBar) view.findViewById(R.id.pb_play_loading);


        tv_select_speed = (TextView) view.findViewById(R.id.tv_select_speed);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);

        ll_bit = (LinearLayout) view.findViewById(R.id.ll_bit);
        ll_speed = (LinearLayout) view.findViewById(R.id.ll_speed);
        ll_right = (LinearLayout) view.findViewById(R.id.ll_right);

        tv_left_list_title = (TextView) view.findViewById(R.id.tv_left_list_title);

    }


    /**
     * 设置listener
     */
    private void initView() {
        // The controller itself handles all button clicks through onClick, which dispatches by
        // view id; both seek bars share one change listener.
        iv_land.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        fl_play_land.setOnClickListener(this);
        tv_select_definition.setOnClickListener(this);
        fl_play_next.setOnClickListener(this);
        tv_select_menu.setOnClickListener(this);

        tv_sc.setOnClickListener(this);
        tv_hd.setOnClickListener(this);
        tv_flu.setOnClickListener(this);
        tv_auto.setOnClickListener(this);

        tv_speed05.setOnClickListener(this);
        tv_speed10.setOnClickListener(this);
        tv_speed12.setOnClickListener(this);
        tv_speed15.setOnClickListener(this);
        tv_speed20.setOnClickListener(this);

        iv_lock.setOnClickListener(this);
        tv_select_speed.setOnClickListener(this);


        sb_play.setOnSeekBarChangeListener(seekBarChangeListener);
        sb_play_land.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * 准备完成后界面
     */
    public void preparedView() {
        // Meant to run once the video is prepared. Setting each bar's max to the duration in
        // milliseconds lets showProgress and the drag handler use positions as progress values
        // directly.
        if (videoView != null) {
            videoVO = videoView.getVideo();
            mTotalTime = videoView.getDuration();
            sb_play.setMax(mTotalTime);
            sb_play_land.setMax(mTotalTime);
            tv_tottime.setText(TimeUtil.stringForTime(mTotalTime));
            tv_tottime_land.setText(TimeUtil.stringForTime(mTotalTime));

            // initBitRateViewVisible reads videoVO, which must be fetched above before this call.
            initBitRateView(videoView.getBitRate());
            initBitRateViewVisible(videoView.getBitRate());
            // Applies the stored mVideoSpeed to the new video, so a speed chosen earlier carries
            // over; for example, 15 becomes 1.5f.
            videoView.setSpeed(mVideoSpeed / 10f);//重置播放速度为初始值
            initSpeedView(mVideoSpeed);
            // Only the first prepare in portrait shows the portrait bar; clearing the flag
            // afterwards lets later portrait hide and show animate the header as well.
            if (status_isPrepared && PolyvScreenUtils.isPortrait(getContext())) {
                rl_port.setVisibility(VISIBLE);
                animTopBottomIn();
                status_isPrepared = false;
            }
            // Removing pending refreshes before sending one keeps a single self-posting progress
            // loop.
            handler.removeMessages(SHOW_PROGRESS);
            handler.sendEmptyMessage(SHOW_PROGRESS);
            resetHideTime(longTime);
        }
        if (PolyvScreenUtils.isLandscape(mContext)) {
            sensorHelper.toggle(true, false);
        } else {
            sensorHelper.toggle(true, true);
        }
    }

    /**
     * 设置控制界面和视频数据
     */
    @Override
    public void setMediaPlayer(IPolyvVideoView player) {
        // The cast means only a PolyvVideoView implementation is accepted. The loading indicator
        // is handed to the view so that it shows and hides the spinner during buffering.
        videoView = (PolyvVideoView) player;
        videoView.setPlayerBufferingIndicator(pb_play_loading);//視頻進度條設置
        videoView.setOpenAd(true);
        videoView.setOpenTeaser(true);
        videoView.setOpenQuestion(true);
        videoView.setOpenSRT(true);
        videoView.setOpenPreload(true, 2);
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);
        ((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {
            @Override
            public void onCompletion() {
                if (null != mOnPlayerCompletionCallBack) {
                    mOnPlayerCompletionCallBack.onCompletion(mRecordTime, mTotalTime);
                }
            }
        });
    }

    public boolean isShowIvMiddleCover() {
        // Returns true only when the cover image exists and is VISIBLE; playBefore hides it
        // whenever a play call runs.
        if (iv_middle_cover == null) {
            return false;
        }
        if (iv_middle_cover.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * The adapter fills the episode list shown by showRightCourse inside the right panel.
     */
    public void setRightAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void destroy() {
        // Stops the playback timer and the sensor, then clears every pending Handler message so no
        // HIDE or progress tick touches the views after the video view is destroyed.
        stopTimer();
        sensorHelper.disable();
        handler.removeCallbacksAndMessages(null);
        videoView.destroy();
    }


    public void setIvMiddleCover(String url) {
        ImageLoaderUtil.displayImage(mContext, url, iv_middle_cover);
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {//屏幕方向改变时回调，
        // A rotation, whether from the buttons or the sensor, rebuilds the layout for the new
        // orientation through resetControllerLayout.
        super.onConfigurationChanged(newConfig);
        resetControllerLayout();
    }


    /**
     * Consumes only IME_ACTION_SEND and returns false for any other action, so the default editor
     * handling still applies to those.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
            boolean res = false;
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                res = true;
            }
            return res;
        }
    };

    /**
     * The selected state of a bar marks an active drag and is set on touch-down and cleared on
     * release.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        /** 开始拖动 */
        public void onStartTrackingTouch(SeekBar bar) {
            if(!bar.isSelected())
                bar.setSelected(true);
        }

        /** 正在拖动 */
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores the setProgress calls from showProgress, so only user drags change the time
            // text and delay auto-hide.
            if (!fromuser)
                return;
            switch (bar.getId()) {
                case R.id.sb_play_land:
                case R.id.sb_play:
                    // Each drag step pushes auto-hide back and sets status_dragging, which holds
                    // off showProgress until release.
                    resetHideTime(longTime);
                    status_dragging = true;
                    if (videoView != null) {
                        long totalTime = videoView.getDuration();
                        int currentPosition = progress;
                        tv_curtime.setText(TimeUtil.stringForTime(currentPosition));
                        tv_curtime_land.setText(TimeUtil.stringForTime(currentPosition));
                    }
                    break;
            }
        }

        /** 停止拖动 */
        public void onStopTrackingTouch(SeekBar bar) {
            if(bar.isSelected())
                bar.setSelected(false);
            // The seek happens only on release, not for each drag step.
            switch (bar.getId()) {
                case R.id.sb_play_land:
                case R.id.sb_play:
                    if (videoView != null) {
                        long totalTime = videoView.getDuration();
                        // The product is done in long because milliseconds times milliseconds
                        // overflows int. For example, duration 600000, progress 300000 and max
                        // 600000 give 1.8e11 divided by 600000, which is 300000. Since max is the
                        // duration, the target equals the progress.
                        videoView.seekTo((int) (totalTime * bar.getProgress() / bar.getMax()));
                        // A finished video does not play on its own after a seek, so it is
                        // restarted here.
                        if (videoView.isCompletedState()) {
                            videoView.start();
                        }
                    }
                    status_dragging = false;
                    break;
            }
        }
    };

    /**
     * The Handler is created during construction, so it runs on that thread's looper, the UI
     * thread for a view. It is an inner class that keeps the controller alive while messages are
     * queued, which is why destroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    showProgress();
                    break;
                case HIDE_LOCK:
                    iv_lock.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /** 是否正在显示 */
    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public void setSelectMenuGone() {
        isMenuGone = true;
    }

    public void setSelectSpeedGone() {
        isSpeedGone = true;
    }


    public void setSelectDefinitionGone() {
        isDefinitionGone = true;
    }

    public void setPlayNextGone() {
        isPlayNextGone = true;
    }


    public void pause() {
        sensorHelper.disable();
    }

    public void resume() {
        sensorHelper.enable();
    }

    public void disable() {
        sensorHelper.disable();
    }

    public void onActivityResume() {
        if (videoView != null && isPlay) {
            videoView.onActivityResume();
            setReStartTime();
        }
    }

    public void onActivityStop() {
        if (videoView != null)
            isPlay = videoView.onActivityStop();
    }

    /** 隐藏 */
    @Override
    public void hide() {
        // Returns at once if already hidden. Passing GONE to resetSpeedLayout and
        // resetBitRateLayout shows the landscape seek bar again and schedules another HIDE, which
        // then finds isShowing false and returns. resetSetLayout does nothing for GONE.
        if (!isShowing) {
            return;
        }
        animTopBottomOut();
        resetSetLayout(View.GONE);
        resetSpeedLayout(View.GONE);
        resetBitRateLayout(View.GONE);

        resetLockLayout(View.GONE);
        isShowing = !isShowing;
    }

    @Override
    public void show() {
        // While the screen is locked, a tap only brings up the lock button with its own hide
        // timer, and the bars stay hidden.
        if (isLockLand) {
            showLock();
        } else {
            show(longTime);
        }
    }

    /** 显示时间 */
    @Override
    public void show(int timeout) {
        // A negative timeout keeps the controls up: status_showalways is set and resetHideTime
        // schedules no HIDE.
        if (timeout < 0) {
            status_showalways = true;
        } else {
            status_showalways = false;
        }
        if (!isShowing) {
            // animTopBottomIn returns false when an open landscape right panel is closed instead,
            // so the bars stay hidden and isShowing stays false until the next show.
            isShowing = animTopBottomIn();
            if (isShowing) {
                resetSeekbarLayout(View.VISIBLE);
                resetSideLayout(View.VISIBLE);
                resetLockLayout(View.VISIBLE);
                requestFocus();
                // The progress loop stopped while hidden, so it is restarted here with only one
                // pending tick.
                handler.removeMessages(SHOW_PROGRESS);
                handler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
        resetHideTime(timeout);
    }

    /** 点击锁屏//////////////////////////////////////////////////////////////////////////////////////////////////////////// */
    private void clickLock() {
        // Both branches flip the lock first. Unlocking then shows the normal bars, and locking
        // hides them, lock button included, so the next tap brings up only the lock button through
        // showLock.
        if (isLockLand) {// 已经锁屏
            setLockLandLayout();
            show();
        } else {// 没锁屏
            setLockLandLayout();
            hide();
        }
    }

    /** 显示锁定按钮 */
    private void showLock() {
        // Removing the earlier HIDE_LOCK first gives the button the full longTime before it hides
        // again.
        resetLockLayout(View.VISIBLE);
        handler.removeMessages(HIDE_LOCK);
        handler.sendMessageDelayed(handler.obtainMessage(HIDE_LOCK), longTime);
    }

    /** 切换到横屏//////////////////////////////////////////////////////////////////////////////////////////////////////////// */
    public void changeToLandscape() {
        // Forces landscape, hides the status bar and enables the orientation sensor before
        // resizing the parent and showing the landscape bars.
        PolyvScreenUtils.setLandscape(videoActivity);
        PolyvScreenUtils.hideStatusBar((Activity) mContext);
        sensorHelper.enable();
        initLandScapeWH();
    }

    private void initLandScapeWH() {
        // The parent is stretched to fill its container and needs initConfig to have set
        // parentView. The portrait bar is swapped for the landscape one before show().
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.setLayoutParams(params);
        rl_land.setVisibility(VISIBLE);
        rl_port.setVisibility(GONE);
        initLandView();
        show();
    }

    private void initLandView() {
        //右侧布局
        tv_select_speed.setVisibility(isSpeedGone?View.INVISIBLE:View.VISIBLE);
        tv_select_definition.setVisibility(isDefinitionGone?View.INVISIBLE:View.VISIBLE);
        //右侧竖排布局
        tv_select_menu.setVisibility(isMenuGone?View.INVISIBLE:View.VISIBLE);
        //下一个按钮
        fl_play_next.setVisibility(isPlayNextGone?View.INVISIBLE:View.VISIBLE);

    }

    /** 切换到竖屏//////////////////////////////////////////////////////////////////////////////////////////////////////////// */
    public void changeToPortrait() {
        // Only the side buttons are hidden here; the parent height and the portrait bar are
        // restored by resetControllerLayout.
        PolyvScreenUtils.setPortrait(videoActivity);
        initPortraitWH();
        sensorHelper.disable();
    }

    private void initPortraitWH() {
        tv_select_speed.setVisibility(View.GONE);
        tv_select_definition.setVisibility(View.GONE);
        tv_select_menu.setVisibility(View.GONE);
    }

    private void resetControllerLayout() {
        // Hides first so the next show animates the bars of the new orientation. Landscape reuses
        // initLandScapeWH; portrait restores the container to the px386 dimension height and swaps
        // back to the portrait bar.
        hide();
        PolyvScreenUtils.reSetStatusBar(videoActivity);
        if (PolyvScreenUtils.isLandscape(mContext)) {
            sensorHelper.toggle(true, true);
            initLandScapeWH();
        } else {
            sensorHelper.toggle(true, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.px386));
            parentView.setLayoutParams(params);
            rl_port.setVisibility(VISIBLE);
            rl_land.setVisibility(GONE);
        }
    }

    /** 按钮设置////////////////////////////////////////////////////////////////////////////////////////////////////////////// */
    @Override
    public void onClick(View v) {// 按钮点击
        // Speed buttons pass tenths of normal speed, so tv_speed12 means 1.2x. Definition buttons
        // pass DefintionManager constants: tv_sc gives high definition, tv_hd definition, tv_flu
        // speed and tv_auto auto.
        switch (v.getId()) {
            case R.id.iv_land:// playerView
                changeToLandscape();
                break;
            case R.id.iv_finish:// landView
                changeToPortrait();
                break;
            case R.id.fl_play_next:
                playNextMedia();
                break;
            case R.id.fl_play_land:
            case R.id.iv_play:// 横竖屏点击播放
                playOrPause();
                break;
            case R.id.iv_lock:// 锁屏
                clickLock();
                break;
            case R.id.tv_select_definition:// 切换码率
                showRightBit();
                break;
            case R.id.tv_select_speed:// 切换速率
                showRightSpeed();
                break;
            case R.id.tv_select_menu:// 显示选集
                showRightCourse();
                break;
            case R.id.tv_speed05:// 切换速度
                resetSpeedView(5);
                break;
            case R.id.tv_speed10:// 切换速度
                resetSpeedView(10);
                break;
            case R.id.tv_speed12:// 切换速度
                resetSpeedView(12);
                break;
            case R.id.tv_speed15:// 切换速度
                resetSpeedView(15);
                break;
            case R.id.tv_speed20:// 切换速度
                resetSpeedView(20);
                break;
            case R.id.tv_sc:// 切换清晰度
                resetBitRateView(DefintionManager.PLAY_TYPE_HIGH_DEFINTION);
                break;
            case R.id.tv_hd:// 切换清晰度
                resetBitRateView(DefintionManager.PLAY_TYPE_DEFINITION);
                break;
            case R.id.tv_flu:// 切换清晰度
                resetBitRateView(DefintionManager.PLAY_TYPE_SPEED);
                break;
            case R.id.tv_auto:// 切换清晰度
                resetBitRateView(DefintionManager.PLAY_TYPE_AUTO);
                break;

        }
        if (!status_showalways) {
            resetHideTime(longTime);// 非长时间显示时，控制器动作后长时间显示
        }
    }

    /**
     * 显示右侧课程目录 / 清晰度 / 速率
     */
    private void showRightCourse() {
        // The three panels share ll_right. Each sets the title, shows only its own content and
        // sets the panel width (px550 for the list, px350 for definition and speed) before sliding
        // the panel in.
        tv_left_list_title.setText("选集");
        mRecyclerView.setVisibility(VISIBLE);
        ll_bit.setVisibility(GONE);
        ll_speed.setVisibility(GONE);
        ll_right.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.px550);
        animRightShow();
    }

    private void showRightBit() {
        tv_left_list_title.setText("清晰度");
        mRecyclerView.setVisibility(GONE);
        ll_bit.setVisibility(VISIBLE);
        ll_speed.setVisibility(GONE);
        ll_right.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.px350);
        animRightShow();
    }


    private void showRightSpeed() {
        tv_left_list_title.setText("速率");
        mRecyclerView.setVisibility(GONE);
        ll_bit.setVisibility(GONE);
        ll_speed.setVisibility(VISIBLE);
        ll_right.getLayoutParams().width = mContext.getResources().getDimensionPixelOffset(R.dimen.px350);
        animRightShow();
    }

    /**
     * 播放下一个video
     */
    private void playNextMedia() {
        // Advancing is left to the registered callback; without one the button does nothing.
        if (null != mOnPlayerMediaCallBack) {
            mOnPlayerMediaCallBack.playNext();
        }
    }

    /** 重置隐藏时间 */
    private void resetHideTime(int holdtime) {
        // Any pending HIDE is cancelled first, so each call restarts the countdown. A negative
        // holdtime leaves no HIDE pending, which keeps the controls up.
        handler.removeMessages(HIDE);
        if (holdtime >= 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), holdtime);
        }
    }

    /** 重置进度条布局位置 */
    private void resetSeekbarLayout(int seekbarVisibility) {
        resetSeekbarLayout(seekbarVisibility, false);
    }

    /** 重置 ///////////////////////////////////////////////////////////////////////////////////////////////////////// */
    private void resetSeekbarLayout(int seekbarVisibility, boolean Layoutkeep) {
        // Only the landscape bar is affected. Layoutkeep true leaves it as it is, which the panel
        // methods use so they do not touch it.
        if (!Layoutkeep) {
            sb_play_land.setVisibility(seekbarVisibility);
        }
    }

    /** 设置侧边栏布局 */
    private void resetSideLayout(int sidebarVisibility) {

    }

    private void resetLockLayout(int lockVisibility) {
        // Also used by hide and show, so the lock button follows the bars except in the locked
        // state, where showLock controls it.
        iv_lock.setVisibility(lockVisibility);
    }

    private void setLockLandLayout() {
        // The icon's selected state reflects the new lock state; the field is flipped after the
        // icon is set.
        iv_lock.setSelected(!isLockLand);
        isLockLand = !isLockLand;
    }

    private void resetSetLayout(int setVisibility) {
        // Only VISIBLE has an effect: the controls stay up with no auto-hide, and the landscape
        // seek bar is hidden.
        if (setVisibility == View.VISIBLE) {
            show(-1);
            resetSeekbarLayout(View.GONE);
            resetSideLayout(View.GONE);
        }
    }

    private void resetRatioView(int PolyvRatioMode) {
        // Passes the mode straight to the video view, and does nothing without one.
        if (videoView != null)
            videoView.setAspectRatio(PolyvRatioMode);
    }

    private void resetSpeedLayout(int modeVisibility) {
        resetSpeedLayout(modeVisibility, true);
    }

    private void resetSpeedLayout(int modeVisibility, boolean UILayoutbottom) {
        // VISIBLE keeps the controls up with no timeout and closes the definition layout. The
        // false passed to the other method makes its GONE branch do nothing, so the two methods
        // never undo each other. GONE with true shows the seek bar again and restarts the 5-second
        // auto-hide.
        if (modeVisibility == View.VISIBLE) {
            show(-1);
            resetSeekbarLayout(View.GONE, true);
            resetBitRateLayout(View.GONE, false);
        } else if (UILayoutbottom) {
            resetSeekbarLayout(View.VISIBLE);
            requestFocus();
            resetHideTime(longTime);
        }
    }

    private void resetSpeedView(int PolyvVideoViewSpeedMode) {
        // Stores the choice so preparedView reapplies it to later videos; for example, 5 becomes
        // 0.5f. animTopBottomIn then closes the open landscape panel, or brings the bars back.
        mVideoSpeed = PolyvVideoViewSpeedMode;
        initSpeedView(PolyvVideoViewSpeedMode);
        if (videoView != null) {
            videoView.setSpeed(PolyvVideoViewSpeedMode / 10f);
        }
        animTopBottomIn();
    }

    private void resetBitRateLayout(int modeVisibility) {
        resetBitRateLayout(modeVisibility, true);
    }

    private void resetBitRateLayout(int modeVisibility, boolean UILayoutbottom) {
        // Mirrors resetSpeedLayout: VISIBLE pins the controls and quietly closes the speed layout,
        // while GONE with true shows the seek bar again and restarts auto-hide.
        if (modeVisibility == View.VISIBLE) {
            show(-1);
            resetSeekbarLayout(View.GONE, true);
            resetSpeedLayout(View.GONE, false);
        } else if (UILayoutbottom) {
            resetSeekbarLayout(View.VISIBLE);
            requestFocus();
            resetHideTime(longTime);
        }
    }

    public void resetBitRateView(int bitrate) {
        // The choice is stored in DefintionManager only when it changes, but the highlight, the
        // change on the video view and the hide run every time, even for the current value.
        if (mBitRateNum != bitrate) {
            DefintionManager.setPlayDefintion(bitrate);
            mBitRateNum = bitrate;
        }
        initBitRateView(bitrate);
        if (null != videoView) {
            videoView.changeBitRate(bitrate);
        }
        hide();
    }



    private void toastMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private void animTopBottomOut() {
        // In portrait the header moves only after the first prepare; before that, only the bottom
        // bar hides.
        if (PolyvScreenUtils.isLandscape(getContext())) {
           AnimationUtil.hideUpAnimate(rl_header);
           AnimationUtil.hideDownAnimate(rl_land_bottom);
        } else {
            AnimationUtil.hideDownAnimate(rl_port_bottom);
            if (!status_isPrepared) {
                AnimationUtil.hideUpAnimate(rl_header);
            }
        }
    }


    private boolean animTopBottomIn() {
        if (PolyvScreenUtils.isLandscape(getContext())) {
            // While the landscape right panel is open, the call only slides it out and reports
            // false. Otherwise it returns true only when the controls were hidden; preparedView
            // and resetSpeedView ignore the result.
            if (ll_right.getVisibility() == VISIBLE){
                AnimationUtil.hideRightAnimate(ll_right);
                return false;
            }
            AnimationUtil.showUpAnimate(rl_header);
            AnimationUtil.showDownAnimate(rl_land_bottom);
        } else {
            AnimationUtil.showDownAnimate(rl_port_bottom);
            if (!status_isPrepared) {
                AnimationUtil.showUpAnimate(rl_header);
            }
        }
        return !isShowing;
    }


    private void animRightShow(){
        // If the panel is already open, only its contents and width have changed, with no
        // animation. Otherwise the bars hide first so the panel slides in alone.
        if (ll_right.getVisibility() == VISIBLE)
            return;
        hide();
        AnimationUtil.showRightAnimate(ll_right);
    }

// 选中播放按钮

    private void playOrPause() {
        if (videoView == null)
            return;
        // Pausing stops the playback-second timer and starting restarts it, so mRecordTime counts
        // only time played after this button was used. A selected icon shows the paused state.
        if (videoView.isPlaying()) {
            videoView.pause();
            status_isPlaying = false;
            iv_play_land.setSelected(true);
            iv_play.setSelected(true);
            // 播放暂停 停止记录时间
            stopTimer();
        } else {
            // 播放开始 开始记录时间
            startTimer();
            videoView.start();
            status_isPlaying = true;
            iv_play_land.setSelected(false);
            iv_play.setSelected(false);
        }
    }

    private void initBitRateView(int percent) {
        // All four options are cleared before one is selected, so an unknown value leaves none
        // selected and keeps the old label.
        tv_sc.setSelected(false);
        tv_hd.setSelected(false);
        tv_flu.setSelected(false);
        tv_auto.setSelected(false);
        switch (percent) {
            case DefintionManager.PLAY_TYPE_AUTO:
                tv_auto.setSelected(true);
                tv_select_definition.setText("自动");
                break;
            case DefintionManager.PLAY_TYPE_SPEED:
                tv_flu.setSelected(true);
                tv_select_definition.setText("流畅");
                break;
            case DefintionManager.PLAY_TYPE_DEFINITION:
                tv_hd.setSelected(true);
                tv_select_definition.setText("高清");
                break;
            case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
                tv_sc.setSelected(true);
                tv_select_definition.setText("超清");
                break;
            default:
                break;
        }
    }


    private void initSpeedView(int percent) {
        // All options are cleared first, so a speed other than 5, 10, 12, 15 or 20 leaves none
        // selected and keeps the old label.
        tv_speed05.setSelected(false);
        tv_speed10.setSelected(false);
        tv_speed12.setSelected(false);
        tv_speed15.setSelected(false);
        tv_speed15.setSelected(false);
        tv_speed20.setSelected(false);

        switch (percent) {
            case 5:
                tv_speed05.setSelected(true);
                tv_select_speed.setText("0.5x");
                break;
            case 10:
                tv_speed10.setSelected(true);
                tv_select_speed.setText("正常");
                break;
            case 12:
                tv_speed12.setSelected(true);
                tv_select_speed.setText("1.2x");
                break;
            case 15:
                tv_speed15.setSelected(true);
                tv_select_speed.setText("1.5x");
                break;
            case 20:
                tv_speed20.setSelected(true);
                tv_select_speed.setText("2x");
                break;
            default:
                break;
        }
    }

    private void initBitRateViewVisible(int definition) {
        // Everything starts hidden. With video info, the definition count shows a growing set: 1
        // shows fluent and auto, 2 adds hd, 3 adds sc, and any other count leaves all hidden.
        // Without it, only the text of the current definition is shown, and its frame stays
        // hidden.
        tv_sc.setVisibility(GONE);
        tv_hd.setVisibility(GONE);
        tv_flu.setVisibility(GONE);
        tv_auto.setVisibility(GONE);
        fl_sc.setVisibility(GONE);
        fl_hd.setVisibility(GONE);
        fl_flu.setVisibility(GONE);
        fl_auto.setVisibility(GONE);
        if (videoVO!=null){
            LogUtil.e("-----视频播放----初始化选择码率---------------"+videoVO.getDfNum());
            switch (videoVO.getDfNum()){
                case 1:
                    tv_flu.setVisibility(VISIBLE);
                    tv_auto.setVisibility(VISIBLE);
                    fl_flu.setVisibility(VISIBLE);
                    fl_auto.setVisibility(VISIBLE);
                    break;
                case 2:
                    tv_hd.setVisibility(VISIBLE);
                    tv_flu.setVisibility(VISIBLE);
                    tv_auto.setVisibility(VISIBLE);
                    fl_hd.setVisibility(VISIBLE);
                    fl_flu.setVisibility(VISIBLE);
                    fl_auto.setVisibility(VISIBLE);
                    break;
                case 3:
                    tv_sc.setVisibility(VISIBLE);
                    tv_hd.setVisibility(VISIBLE);
                    tv_flu.setVisibility(VISIBLE);
                    tv_auto.setVisibility(VISIBLE);
                    fl_sc.setVisibility(VISIBLE);
                    fl_hd.setVisibility(VISIBLE);
                    fl_flu.setVisibility(VISIBLE);
                    fl_auto.setVisibility(VISIBLE);
                    break;
            }
        }else {
            LogUtil.e("---视频播放------初始化码率---------------"+definition);
            switch (definition) {
                case DefintionManager.PLAY_TYPE_AUTO:
                    tv_auto.setVisibility(VISIBLE);
                    break;
                case DefintionManager.PLAY_TYPE_SPEED:
                    tv_flu.setVisibility(VISIBLE);
                    break;
                case DefintionManager.PLAY_TYPE_DEFINITION:
                    tv_hd.setVisibility(VISIBLE);
                    break;
                case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
                    tv_sc.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public void play() {
        // Resets the counter, hides the spinner and cover, and releases the old playback before
        // loading mVideoId at mBitRateNum. Of the play overloads, only this one starts the
        // playback timer.
        resetRecordTime();
        playBefore();
        if (videoView != null) {
            videoView.release();
            videoView.setVid(mVideoId, mBitRateNum, isMustFromLocal);
            LogUtil.e("--------------视频播放 --------->           "
                    + (isMustFromLocal ? "本地播放" : "网络视频")
                    + " 视频清晰度   " + mBitRateNum + "---------视频vid    " + mVideoId);
        }
        startTimer();

    }

    public void play(String vid) {
        // Stores vid so a later no-argument play replays it. The stored definition is used, and
        // the fromNative argument is always false.
        resetRecordTime();
        mVideoId = vid;
        playBefore();
        if (videoView != null) {
            videoView.release();
            videoView.setVid(vid, mBitRateNum, false);
        }
    }

    public void play(String vid, boolean fromNative) {
        resetRecordTime();
        mVideoId = vid;
        playBefore();
        if (videoView != null) {
            videoView.release();
            videoView.setVid(vid, fromNative);
        }
    }

    public void play(@NonNull String vid, boolean fromNative, Video.HlsSpeedType hlsSpeedType) {
        resetRecordTime();
        mVideoId = vid;
        playBefore();
        if (videoView != null) {
            videoView.release();
            videoView.setVid(vid, fromNative, hlsSpeedType);
        }
    }

    /**
     * The bitrate given here is used for this load only and does not update mBitRateNum.
     */
    public void play(@NonNull String vid, int bitrate, boolean fromNative) {
        resetRecordTime();
        mVideoId = vid;
        playBefore();
        if (videoView != null) {
            videoView.release();
            videoView.setVid(vid, bitrate, fromNative);
        }
    }

    private OnPlayerMediaCallBack mOnPlayerMediaCallBack;


    private OnPlayerCompletionCallBack mOnPlayerCompletionCallBack;

    /**
     * Implemented by the host to load the next item when the next button is pressed.
     */
    public interface OnPlayerMediaCallBack {
        void playNext();
    }

    /**
     * playToTime is the counted playback seconds and totalTime the duration in milliseconds.
     */
    public interface OnPlayerCompletionCallBack {
        void onCompletion(long playToTime, long totalTime);
    }

    public void setOnPlayerMediaCallBack(OnPlayerMediaCallBack callBack) {
        this.mOnPlayerMediaCallBack = callBack;
    }

    private void playBefore() {
        pb_play_loading.setVisibility(View.GONE);
        iv_middle_cover.setVisibility(View.GONE);
    }

    /**
     * Returns the controller so calls can be chained.
     */
    public PolyvPlayerMediaController setOnPlayerCompletionCallBack(
            OnPlayerCompletionCallBack mOnPlayerCompletionCallBack) {
        this.mOnPlayerCompletionCallBack = mOnPlayerCompletionCallBack;
        return this;
    }

    @Override
    public void release() {
    }


    private void stopTimer() {
        // Both fields are nulled so startTimer always builds a new pair, since a cancelled
        // java.util.Timer cannot schedule again.
        if (mTask != null && !mTask.cancel()) {
            mTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTask = null;
        mTimer = null;

    }
    private void startTimer() {

        // Stopping first ensures at most one timer counts at a time.
        stopTimer();
        // Initialize the timer
        if (mTimer != null && mTask != null)
            return;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread once a second from time zero and counts only
                // seconds where the view reports playing. It locks the controller, as
                // resetRecordTime does, so a reset and an increment do not interleave.
                if (isPlaying()) {
                    // Do timing
                    synchronized (PolyvPlayerMediaController.this) {
                        mRecordTime++;
                    }
                    LogUtil.e("-------播放-------记录时间  " + mRecordTime);
                }
            }
        };
        // Starts immediately, runs once every second
        mTimer.schedule(mTask, 0, 1000);
    }
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Whole seconds of actual playback, not the position; seeking does not change it. It is
     * volatile because the UI thread reads it while the timer thread writes it.
     */
    private volatile int mRecordTime = 0;

    private synchronized void resetRecordTime() {
        mRecordTime = 0;
    }


    /**
     * 重置计时器
     */
    public PolyvPlayerMediaController setReSetTime() {
        // Zeroes the count and stops counting until playback restarts the timer.
        resetRecordTime();
        stopTimer();
        return this;
    }

    /**
     * 重置计时器
     */
    public PolyvPlayerMediaController setReStartTime() {
        // Zeroes the count and starts a fresh timer right away; onActivityResume uses this after
        // resuming.
        resetRecordTime();
        stopTimer();
        startTimer();
        return this;
    }

    /**
     * 获取播放记录
     *
     * @return 播放记录时间
     */
    public int getPlayRecord() {
        if (null != videoView) {
            // The count is capped by the current position in seconds. For example, 130 counted
            // seconds at position 95000 ms returns 95. If the count is not above the position but
            // reaches the duration in seconds, the duration is returned instead.
            if (mRecordTime > videoView.getCurrentPosition() / 1000) {
                return videoView.getCurrentPosition() / 1000;
            } else if (mRecordTime >= videoView.getDuration() / 1000) {
                return videoView.getDuration() / 1000;
            } else {
                return mRecordTime;
            }
        }
        return mRecordTime;
    }

    public int getCurrentPosition() {
        // Returns 0 while paused or stopped, not the last known position.
        if (null != videoView && videoView.isPlaying()) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // Also returns 0 unless the video is playing, unlike the duration read in preparedView.
        if (null != videoView && videoView.isPlaying()) {
            return videoView.getDuration();
        }
        return 0;
    }


    /**
     * Also called from the Timer thread to decide whether a second counts.
     */
    public boolean isPlaying() {
        if (null != videoView) {
            return videoView.isPlaying();
        }
        return false;
    }

}
