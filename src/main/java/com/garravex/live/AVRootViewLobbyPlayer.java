/*
 * Layout that hosts the iLive SDK's AVRootView for lobby live playback, with top and bottom
 * control bars, a waiting animation and a hint text. The constructor inflates the layout and
 * registers the root view with ILVLiveManager. The first video sub view is configured once the SDK
 * reports it created, and its touches re-show the bars for five seconds through a main-looper
 * Handler that hides them when the timeout expires. Orientation changes arrive in
 * onConfigurationChanged, which resizes the view to a 16:9 portrait box or to full screen and
 * toggles the status bar. onDestroy clears references and shuts down the live manager.
 */
package com.garravex.live;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.livesdk.ILVLiveManager;
import com.garravex.appedu.R;
import com.garravex.utils.EmoticonsKeyboardUtils;
import com.garravex.utils.IjkPlayerUtils;
import com.garravex.widget.RippleBackground;
import com.garravex.widget.video.util.PolyvScreenUtils;

/**
 * 直播间课程播放
 **/
public class AVRootViewLobbyPlayer extends RelativeLayout implements GLView.OnTouchListener {
    private View contentView;
    private Activity mActivity;
    private boolean fullScreenOnly = false;
    /**
     * True while the screen is in plain portrait. It is set at init and on every configuration
     * change.
     */
    private boolean portrait;
    LinearLayout app_video_top_box;

    RelativeLayout app_video_bottom_box;

    RelativeLayout rl_live_av_root_view;
    ImageView ivWait;
    TextView tvTitle;
    LinearLayout layoutLfet;
    TextView tvLiveHint;
    ImageView imagLiveFullscreen;
    ImageView ivShare;
    /**
     * Frame animation taken from ivWait's drawable and started once, during init.
     */
    private AnimationDrawable animationDrawable;

    LinearLayout layout_network;
    RippleBackground circleAnimationView;

    public AVRootViewLobbyPlayer(@NonNull Context context) {
        this(context, null);
    }

    public AVRootViewLobbyPlayer(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    AVRootView mAvRootView;
    /**
     * Stays null until the SDK's sub-view callback fires, so users of getAvVideoView must handle
     * null.
     */
    AVVideoView avVideoView;

    public AVRootViewLobbyPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initView, which inflates with mContext.
        mContext = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) mContext;
        initView();
    }

    public void initView() {
        // Inflates into this layout itself, so the returned contentView is this view.
        contentView = View.inflate(mContext, R.layout.av_root_view_lobby_player, this);

        mAvRootView = (AVRootView) contentView.findViewById(R.id.avRootView);

        app_video_top_box = (LinearLayout) contentView.findViewById(R.id.app_video_top_box);

        app_video_bottom_box = (RelativeLayout) contentView.findViewById(R.id.app_video_bottom_box);

        imagLiveFullscreen = (ImageView) contentView.findViewById(R.id.view_jky_player_live_fullscreen);

        rl_live_av_root_view = (RelativeLayout) contentView.findViewById(R.id.rl_live_av_root_view);

        layoutLfet = (LinearLayout) contentView.findViewById(R.id.layoutLfet);

        ivWait = (ImageView) contentView.findViewById(R.id.ivWait);

        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);

        tvLiveHint = (TextView) contentView.findViewById(R.id.tvLiveHint);

        ivShare = (ImageView) contentView.findViewById(R.id.ivShare);

        layout_network = (LinearLayout) contentView.findViewById(R.id.layout_network);
        circleAnimationView = (RippleBackground) contentView.findViewById(R.id.circleAnimationView);

        // Registers the root view with the live manager singleton; onDestroy later calls that
        // manager's onDestory.
        ILVLiveManager.getInstance().setAvVideoView(mAvRootView);
        mAvRootView.setAutoOrientation(true);
        // Sub views exist only after the SDK creates them, so the video view is configured in this
        // callback, not directly in initView.
        mAvRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Index 0 is used as the one video view that gets configured.
                avVideoView = mAvRootView.getViewByIndex(0);
                avVideoView.setRotate(true);
                //设置不同分辨率的画面的自适应（即多余的地方显示填充色）
                avVideoView.setDiffDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);
                //设置相同分辨率的画面的自适应（即多余的地方显示填充色）
                avVideoView.setSameDirectionRenderMode(AVVideoView.ILiveRenderMode.BLACK_TO_FILL);

                // Touches on the video view re-show the control bars; see onTouch.
                avVideoView.setOnTouchListener(AVRootViewLobbyPlayer.this);
            }
        });

        //视频渲染全屏
        if (fullScreenOnly) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Only plain portrait counts; reverse portrait and both landscapes leave portrait false.
        portrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // This sets the keep-screen-on flag for the whole activity window.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The cast requires ivWait's layout drawable to be an AnimationDrawable. If there is no
        // drawable, the cast yields null and start throws NullPointerException.
        animationDrawable = (AnimationDrawable) ivWait.getDrawable();
        animationDrawable.start();
        // A timeout of 0 shows both bars with no automatic hide.
        show(0);

    }

    public AVRootView getmAvRootView() {
        return mAvRootView;
    }

    public AVVideoView getAvVideoView() {
        return avVideoView;
    }

    public ImageView getImagLiveFullscreen() {
        return imagLiveFullscreen;
    }

    public ImageView getIvWait() {
        return ivWait;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public LinearLayout getLayoutLfet() {
        return layoutLfet;
    }

    public TextView getTvLiveHint() {
        return tvLiveHint;
    }

    /**
     * Swaps the waiting image for the hint text.
     */
    public void setTextHit(int avVideoViewType, String hint) {

        if (tvLiveHint != null) {
            tvLiveHint.setText(hint);
            tvLiveHint.setVisibility(VISIBLE);
        }

        if (ivWait != null) {
            ivWait.setVisibility(GONE);
            ivWait.clearAnimation();
        }

    }

    /**
     * Hides the hint text and shows the waiting image again.
     */
    public void setWait(int avVideoViewType, String diableCamera) {
        if (tvLiveHint != null) {
            tvLiveHint.setVisibility(GONE);
        }

        if (ivWait != null) {
            ivWait.setVisibility(VISIBLE);
        }
    }

    public LinearLayout getLayout_network() {
        return layout_network;
    }

    public RippleBackground getCircleAnimationView() {
        return circleAnimationView;
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    /**
     * 显示顶部和底部控制栏，timeout不为0时到时自动隐藏
     **/
    public void show(int timeout) {
        // With a timeout of 0, a fade-out queued by an earlier call is left in place and still
        // hides the bars.
        app_video_top_box.setVisibility(View.VISIBLE);
        app_video_bottom_box.setVisibility(View.VISIBLE);

        // Each nonzero call replaces any queued fade-out, so the bars hide when the latest
        // comes due.
        if (timeout != 0) {
            handler.removeMessages(MESSAGE_FADE_OUT);
            // For example, show(5000) at t=0 and again at t=3000 hides the bars at t=8000, not at
            // t=5000.
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
        }
    }

    /**
     * Shows only the top bar; no fade-out is scheduled or cancelled.
     */
    public void showTop() {
        app_video_top_box.setVisibility(View.VISIBLE);
        app_video_bottom_box.setVisibility(View.GONE);
    }

    /**
     * 隐藏顶部和底部控制栏
     **/
    public void hideAll() {
        app_video_top_box.setVisibility(View.GONE);
        app_video_bottom_box.setVisibility(View.GONE);
    }

    private Context mContext;

    /**
     * The what code of the delayed hide message; show removes it and queues it again.
     */
    private final static int MESSAGE_FADE_OUT = 0x02;

    /**
     * Bound to the main looper, so hideAll runs on the UI thread whichever thread called show.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    // 淡出
                    hideAll();
                    break;
            }
        }
    };

    /**
     * Set true by the full-screen branch and false by the portrait branch of
     * doOnConfigurationChanged.
     */
    public boolean isFull = false;
    /**
     * A value of 0 makes the portrait branch use the computed screen size instead of a stored one.
     */
    private int initWidth = 0;
    private int initHeight = 0;

    /**
     * 获取屏幕方向
     *
     * @return
     */
    private int getScreenOrientation() {
        // Falls back to portrait when the activity is null or finishing.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mActivity != null && !mActivity.isFinishing()) {
            // Rotation plus the current pixel size reveal the natural orientation. Rotation 90 on
            // a 1920x1080 display (width greater than height) means a portrait-natural device and
            // gives LANDSCAPE. Rotation 90 on a 1080x1920 display takes the else branch and gives
            // PORTRAIT.
            int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            // 根據自然方向換成對應的狀態
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
                    || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
                // 自然方向为竖屏
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_270:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;

                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            } else {
                // 自然方向为横屏或正方形
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    case Surface.ROTATION_270:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;

                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                }
            }
        }
        return orientation;
    }

    /**
     * 切换全屏或半屏
     */
    public void toggleFullScreen() {
        // Both LANDSCAPE and REVERSE_LANDSCAPE count here, so either switches to portrait.
        if (mActivity != null && !mActivity.isFinishing()) {
            int orientation = getScreenOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                // Only the orientation is requested here; the layout switch itself is done in
                // onConfigurationChanged.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Closes any open soft keyboard on every toggle.
            EmoticonsKeyboardUtils.closeSoftKeyboard(mActivity);
        }
    }

    /**
     * 根据新的屏幕方向调整布局
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined both take the
        // full-screen path.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        doOnConfigurationChanged(portrait);


    }

    /**
     * @param portrait 是否是竖屏
     */
    private void doOnConfigurationChanged(final boolean portrait) {
        // Skipped when the root view is not bound or fullScreenOnly is set.
        if (mAvRootView != null && !fullScreenOnly) {
            // Posted to the main-looper handler, so the resize runs after the current
            // configuration dispatch returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setFullScreen(!portrait);
                    if (portrait) {
                        //不是全屏
                        ivShare.setVisibility(View.VISIBLE);

                        int width = IjkPlayerUtils.getScreenWidth(mActivity);
                        // A 16:9 box from the screen width: 1080 wide gives 1080*9/16 = 607,
                        // because integer division drops the .5.
                        int height = width * 9 / 16;
                        // The current params are changed in place; setLayoutParams below makes the
                        // parent apply them.
                        ViewGroup.LayoutParams videoViewLayoutParams = AVRootViewLobbyPlayer.this.getLayoutParams();
                        // Clears FLAG_FULLSCREEN on the window; the status bar itself is restored
                        // by setFullScreen(false).
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        isFull = false;

                        if (initWidth == 0) {
                            videoViewLayoutParams.width = width;

                            // The video sub view gets the same size so its render area matches
                            // this layout. This is skipped if the SDK has not created the sub view
                            // yet.
                            if (avVideoView != null) avVideoView.setPosWidth(width);
                        } else {
                            videoViewLayoutParams.width = initWidth;

                            if (avVideoView != null) avVideoView.setPosWidth(initWidth);
                        }
                        if (initHeight == 0) {
                            videoViewLayoutParams.height = height;

                            if (avVideoView != null) avVideoView.setPosHeight(height);
                        } else {

                            videoViewLayoutParams.height = initHeight;

                            if (avVideoView != null) avVideoView.setPosHeight(initHeight);
                        }

                        imagLiveFullscreen.setImageResource(R.drawable.pc_live_zoom_in);

                        AVRootViewLobbyPlayer.this.setLayoutParams(videoViewLayoutParams);
                        AVRootViewLobbyPlayer.this.requestLayout();
                    } else {

                        isFull = true;
                        ivShare.setVisibility(GONE);
                        imagLiveFullscreen.setImageResource(R.drawable.pc_live_zoom_in);
                        // -1 is MATCH_PARENT for both dimensions, and the same -1 values are
                        // passed to the video view's setPosWidth and setPosHeight.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                        setLayoutParams(params);
                        if (avVideoView != null) {
                            avVideoView.setPosWidth(params.width);
                            avVideoView.setPosHeight(params.height);
                        }
                    }

                    setFullScreen(!portrait);
                }
            });
        }
    }

    /**
     * Hides the status bar for full screen and otherwise restores decor visibility, through
     * PolyvScreenUtils. It does nothing once the activity is gone.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (isFullScreen) {
                PolyvScreenUtils.hideStatusBar(mActivity);
            } else {
                PolyvScreenUtils.setDecorVisible(mActivity);
            }
        }
    }

    @Override
    public boolean onTouch(GLView v, MotionEvent event) {
        // Each touch re-shows the bars and restarts a 5000 ms hide timer. Returning false reports
        // the touch as not consumed.
        show(5000);
        return false;
    }

    /**
     * Clears mContext and avVideoView, then calls onDestory on the ILVLiveManager singleton that
     * initView registered the root view with.
     */
    public void onDestroy() {
        if (mContext != null) {
            mContext = null;
        }
        if (avVideoView != null) {
            avVideoView = null;
        }
        ILVLiveManager.getInstance().onDestory();

    }


}
