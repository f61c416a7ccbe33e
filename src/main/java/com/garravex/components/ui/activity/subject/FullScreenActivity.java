/*
 * Plays one Polyv video full screen in landscape, resuming from a given millisecond position. The
 * title, video id, start position and definition arrive as intent extras, put there by the two
 * static starters. On the video view, left-side vertical drags change brightness and right-side
 * drags change volume. Horizontal swipes seek in 10-second steps, a double tap toggles play and
 * pause, and a single tap shows or hides the controller. A screen wake lock is held between
 * onResume and onPause, and the controller is destroyed with the activity.
 */
package com.garravex.components.ui.activity.subject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.video.playerpoly.PolyvPlayerLightView;
import com.garravex.widget.video.playerpoly.PolyvPlayerMediaController;
import com.garravex.widget.video.playerpoly.PolyvPlayerProgressView;
import com.garravex.widget.video.playerpoly.PolyvPlayerVolumeView;
import com.garravex.widget.video.util.PolyvSettingHelper;

// 全屏播放
public class FullScreenActivity extends XSBaseActivity {
	/**
	 * Also passed as the wake lock's tag.
	 */
	private static String tag = "FullScreenActivity";

	BehaviorAnalysisServiceImpl behaviorAnalysisService;

	@ViewInject(id = R.id.polyv_video_view)
	private PolyvVideoView videoView;
	@ViewInject(id = R.id.polyv_player_media_controller)
	private PolyvPlayerMediaController mediaController;
	@ViewInject(id = R.id.polyv_player_light_view)
	private PolyvPlayerLightView lightView;
	@ViewInject(id = R.id.polyv_player_volume_view)
	private PolyvPlayerVolumeView volumeView;
	@ViewInject(id = R.id.polyv_player_progress_view)
	private PolyvPlayerProgressView progressView;

	@ViewInject(id = R.id.view_layout)
	private RelativeLayout viewLayout;

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@ViewInject(id = R.id.iv_back)
	private ImageView ivBack;
	private String mTitle;
	/* 视频点vid */
	private String vid;

	/* 上次观看的位置 */
	private int mLastPosition;

	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Target seek position in ms during a swipe. 0 means no swipe is in progress, and -1 marks a
	 * backward swipe that ran past the start.
	 */
	private int fastForwardPos = 0;

	/** 判断为单击事件还是双击事件 */
	private long firstClickTime = 0;
	private long secondClickTime = 0;
	/**
	 * Set by a double tap so that the pending single-tap thread does nothing.
	 */
	private boolean isDoubleClick;

    public static final String TITLE = "title";

    public static final String VID = "vid";

    public static final String LASTPOSITION = "lastPosition";


    private int mDefinition;

    public static final String DEFINITION = "definition";
    /**
     * DEFINITION is not put here, so initparam reads 0 for it.
     */
    public static void startThisActivity(Context context, String title,
                                         String vid, int mLastPosition) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(VID, vid);
        intent.putExtra(LASTPOSITION, mLastPosition);
        context.startActivity(intent);
    }
    public static void startThisActivityForDeFinition(Context context, String title,
                                                       String vid,int mdefinition, int mLastPosition) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(VID, vid);
        intent.putExtra(LASTPOSITION, mLastPosition);
        intent.putExtra(DEFINITION, mdefinition);
        context.startActivity(intent);
    }
	@Override
	public void onCreate(Bundle bundle, View contentView) {
		// Must run first, because it fills vid and mDefinition, which initVideoView reads.
		initparam();
		// 沉浸式状态栏
		hideStatusBar();

		// 屏幕常亮
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (pm != null) {
			// FULL_WAKE_LOCK keeps the screen at full brightness. ON_AFTER_RELEASE restarts the
			// screen timeout when the lock is released. The lock is only acquired in onResume.
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, tag);
		}

		// 返回按钮监听
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initVideoView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initVideoView() {
		// 初始化配置
		mediaController.initConfig(viewLayout);
		// 初始化app的亮度
		PolyvSettingHelper.changeAppBrightness(this);

		// 绑定视频控制器布局
		videoView.setMediaController(mediaController);
		// Binds in both directions: the view reports to the controller, and the controller drives
		// the view.
		mediaController.setMediaPlayer(videoView);
		mediaController.setSelectMenuGone();
		mediaController.setSelectDefinitionGone();
		mediaController.setPlayNextGone();

		// 视频准备完成监听
		videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
			@Override
			public void onPrepared() {
				mediaController.preparedView();
				// Goes on from where the user last stopped, once.
				if (mLastPosition > 0) {
					videoView.seekTo(mLastPosition);
					mLastPosition = 0;
				}
			}
		});

		// 视频错误监听
		videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
			@Override
			public boolean onError() {
				ToastUtil.show("视频异常，请重新播放");
				return true;
			}
		});

		// 屏幕亮度调节
		videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// 使亮度增加
				int light = PolyvSettingHelper.getLight(FullScreenActivity.this);
				// Brightness moves 5 per callback within 0..255. For example, 253 becomes 258,
				// which is capped at 255.
				light += 5;
				if (light > 255) {
					light = 255;
				}
				PolyvSettingHelper.setLight(FullScreenActivity.this, light);
				lightView.setViewLightValue(PolyvSettingHelper.getDisplayLight(light), endGesture);
			}
		});
		videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// 使亮度减小
				int light = PolyvSettingHelper.getLight(FullScreenActivity.this);
				light -= 5;
				if (light < 0) {
					light = 0;
				}
				PolyvSettingHelper.setLight(FullScreenActivity.this, light);
				lightView.setViewLightValue(PolyvSettingHelper.getDisplayLight(light), endGesture);
			}
		});

		// 声音调节
		videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// 使声音增加
				int volume = videoView.getVolume();
				// Volume moves 10 per callback within 0..100. For example, 95 becomes 105, which
				// is capped at 100.
				volume += 10;
				if (volume > 100) {
					volume = 100;
				}
				videoView.setVolume(volume);
				volumeView.setViewVolumeValue(volume, endGesture);
			}
		});
		videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// 使声音减小
				int volume = videoView.getVolume();
				volume -= 10;
				if (volume < 0) {
					volume = 0;
				}
				videoView.setVolume(volume);
				volumeView.setViewVolumeValue(volume, endGesture);
			}
		});

		// 单击双击事件
		videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
			@Override
			public void callback(boolean singleClick, boolean doubleClick) {
				// A first tap stores its time and starts a thread that waits 500 ms. With taps at
				// 1000 and 1300 ms, the gap of 300 is a double tap: it toggles playback unless the
				// controller is locked, clears the first time and stops the pending single tap. A
				// lone tap at 1000 is handled when the thread wakes at 1500.
				if (firstClickTime > 0) {
					// 第二次点击，计算两次点击间隔
					secondClickTime = System.currentTimeMillis();
					// 检查是否为双击，
					if (secondClickTime - firstClickTime < 500) {
						if (mediaController != null && !mediaController.isLockLand()) {
							// 双击事件，控制播放暂停
							if (videoView.isPlaying()) {
								videoView.pause();
							} else {
								videoView.start();
							}
						}
						firstClickTime = 0;
						isDoubleClick = true;
						return;
					}
				}

				// 第一次点击
				firstClickTime = System.currentTimeMillis();
				isDoubleClick = false;

				// The wait runs off the UI thread so the sleep doesn't freeze the screen. The
				// controller is then changed back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
							firstClickTime = 0;
							/* 设置的500毫秒内没有检测到双击事件的话，认为是一次单击。可以响应单击事件。 */
							if (!isDoubleClick && FullScreenActivity.this != null && !FullScreenActivity.this.isFinishing()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (videoView.isInPlaybackState() && mediaController != null) {
											/* 切换控制器的显示与隐藏 */
											if (mediaController.isShowing()) {
												mediaController.hide();
											} else {
												mediaController.show();

											}
										}
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View panelTemp, MotionEvent event) {
				// Down and up events always pass through, so taps still reach the gesture
				// handling. A move is consumed (true) when the middle cover is shown, when it is
				// in the top band, or when the controller is locked.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					/* 中间按钮显示的时候，不能拦截事件 */
					if (mediaController.isShowIvMiddleCover()) {
						return true;
					}
					// The cut-off is 12% of the measured height. At 1080 px, moves with y below
					// 129.6 are consumed.
					final float viewHight = Float.parseFloat(panelTemp.getMeasuredHeight() + "");
					if (event.getY() < viewHight * 0.12) {
						return true;
					} else if (mediaController.isLockLand()) {// 锁屏时，不能拦截事件
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});

		// 左滑快退和右滑快进事件监听
		videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// The first callback takes the current position as the base, and each callback
				// before the end subtracts 10 s. From 25000 the steps go 15000, 5000, then -5000,
				// which is stored as -1 so it isn't read as "no swipe" and replaced by the current
				// position. At the end, -1 becomes 0 and the player seeks there.
				if (fastForwardPos == 0) {
					fastForwardPos = videoView.getCurrentPosition();
				}
				if (endGesture) {
					if (fastForwardPos < 0) {
						fastForwardPos = 0;
					}
					videoView.seekTo(fastForwardPos);
					// A finished video does not play again just from seeking, so it is started.
					if (videoView.isCompletedState()) {
						videoView.start();
					}
					fastForwardPos = 0;
				} else {
					fastForwardPos -= 10000;
					if (fastForwardPos <= 0) {
						fastForwardPos = -1;
					}
				}
				progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), endGesture, false);
			}
		});

		videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
			@Override
			public void callback(boolean changeProgress, boolean endGesture) {
				// Mirrors the left swipe, adding 10 s per step and capping at the duration. At
				// 55000 of 60000, one step gives 65000, which is capped at 60000.
				if (fastForwardPos == 0) {
					fastForwardPos = videoView.getCurrentPosition();
				}
				if (endGesture) {
					if (fastForwardPos > videoView.getDuration()) {
						fastForwardPos = videoView.getDuration();
					}
					videoView.seekTo(fastForwardPos);
					if (videoView.isCompletedState()) {
						videoView.start();
					}
					fastForwardPos = 0;
				} else {
					fastForwardPos += 10000;
					if (fastForwardPos > videoView.getDuration()) {
						fastForwardPos = videoView.getDuration();
					}
				}
				progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), endGesture, true);
			}
		});

		mediaController
				.setOnPlayerMediaCallBack(new PolyvPlayerMediaController.OnPlayerMediaCallBack() {
					@Override
					public void playNext() {
					}
				});

		// 以横屏播放
		mediaController.changeToLandscape();
		// Uses the definition extra, which is 0 when the activity was started through
		// startThisActivity.
		mediaController.setBitRateNum(mDefinition);
		// 设置必须从本地播放
		mediaController.setMustFromLocal(true);
		// 设置视频id
		mediaController.setVideoId(vid);
		// 开始播放
		if (vid != null) {
			mediaController.play();
		}
	}

	/**
	 * 隐藏状态栏
	 */
	private void hideStatusBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// FLAG_FULLSCREEN hides the status bar for this window.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}


    private void initparam()
    {
        Intent intent = this.getIntent();

        // getInt returns 0 for a missing key, so a missing start position means playback starts
        // from the beginning.
        Bundle b = intent.getExtras();
        mTitle = b.getString(TITLE);
        vid = b.getString(VID);
        mLastPosition = b.getInt(LASTPOSITION);
        mDefinition = b.getInt(DEFINITION);
        // An empty title leaves the text from the layout as it is.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        LogUtil.e("-播放视频---mDefinition----"+mDefinition+"------mTitle="+mTitle);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 关闭播放器
		mediaController.destroy();
	}

	@Override
	protected void onStop() {
		L.i("onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.i("onPause");
		// Pausing the activity stops playback through the controller. The wake lock is turned
		// non-counted so that one release frees it however many times it was acquired.
		mediaController.onActivityStop();

		try {
			if (mWakeLock != null) {
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release();// 解除屏幕常亮
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mediaController.onActivityResume();

		// The isHeld check stops a second acquire when onResume runs without a pause in between.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_fullscreen;
	}
}
