/*
 * Full-screen lesson player that turns a video id into a playable source (a downloaded file, a
 * signed HLS URL on the local proxy, or an online URL from fetched metadata) and hands it to an
 * embedded player view. Every source change goes through setVideoURI, which stores the string and
 * posts EVENT_PLAY to a background handler thread; that thread waits on SYNC_Playing until the
 * player is idle, then sets the path, seeks to the saved position and starts. Player callbacks
 * move mPlayerStatus between idle, preparing and prepared and toggle the buffering spinner. The
 * playlist is whichever of the open or VIP lists was passed in, indexed by currentVideoPosition,
 * and select, next, previous and definition changes all reach play(boolean, boolean). Touch drags
 * are sorted into volume, brightness or seek gestures, and their state is cleared when the finger
 * lifts or the gesture is cancelled.
 */
package com.baidu.bvideoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bvideoview.view.SelectVideoView;
import com.baidu.bvideoview.view.SelectVideoView.UpdateCategoryDataListener;
import com.baidu.bvideoview.view.VideoHeaderBottomMenuView;
import com.baidu.bvideoview.view.VideoHeaderBottomMenuView.VideoDefinitionListener;
import com.baidu.bvideoview.view.VideoMoreView;
import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionWithParamListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPlayingBufferCacheListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.db.core.VideoMsg;
import com.garravex.sdk.api.VideoPlayAPI;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.subject.exception.VideoPlayInflateException;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.utils.AudioUtil;
import com.garravex.subject.utils.BatteryUtil;
import com.garravex.utils.VideoFileUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.utils.db.DbVideoMsgUtil;
import com.garravex.subject.widget.VerticalSeekBar;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.MailUtils;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player listener interfaces itself, and initUI registers this activity on mVV for
 * prepared, completion, error, info and buffer events.
 */
public class VideoViewPlayingActivity extends XSBaseActivity implements
		OnPreparedListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPlayingBufferCacheListener {

	/**
	 * Intent extra keys read in onCreate; the playlist, position, local flag, name and definition
	 * extras use literal keys instead.
	 */
	public static final String KEY_COURSE_ID = "key_course_id";
	public static final String KEY_COURSE_TYPE = "key_course_type";
	public static final String KEY_PLAY_RECORD_VIDEO_TIME = "key_play_record_video_time";
	public static final String KEY_PLAY_VID = "vid";
	public static final String KEY_IS_FREE = "isFree";
	public static final String KEY_PLAY_RECORD_XS_VIDEO_ID = "key_play_record_xs_video_id";
	private final String TAG = "VideoViewPlayingActivity";

	private BatteryUtil mBatteryUtil;
	/**
	 * Last source string given to the player, set only by setVideoURI; onResume reuses it to
	 * restart playback.
	 */
	private String mVideoSource = null;

	private BVideoView mVV = null;
	private RelativeLayout mViewHolder = null;
	private LinearLayout mControllerHolder = null;

	private ProgressBar progressBar;
	/** 所有点播列表 **/
	private List<OpenPeriodModel> mOpenList;
	/** 所有VIP点播列表 **/
	private List<VipPeriodModel> mVipList;

	private TextView tvCache;
	private ViewGroup rootView;
	/**
	 * Index into whichever playlist is non-null; play clamps it to the list bounds before reading
	 * an entry.
	 */
	private int currentVideoPosition;

	private DbVideoMsgUtil mDbVideoMsgUtil;
	// 事件
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	/**
	 * Monitor shared by the event thread and the completion and error callbacks; see EventHandler.
	 */
	private final Object SYNC_Playing = new Object();
	/**
	 * The only message code EventHandler acts on; setVideoURI and onResume remove any queued copy
	 * before sending, so at most one is pending.
	 */
	private final int EVENT_PLAY = 0;
	private WakeLock mWakeLock = null;
	private static final String POWER_LOCK = "VideoViewPlayingActivity";
	
	/**
	 * Definition level used to name local HLS playlists and proxy URLs in playFromLocal; it
	 * defaults to 1 when the intent lacks it.
	 */
	private int definition = 0;
	
	//统计
	private int courseId;
	private int xsVideoId;
	private int courseType;
	//统计结束
	
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	public static final int PLAY_DECODE_FLASH = 100;
	private RelativeLayout rlytVideoHelp;
	/**
	 * Resume position, seeded from the play-record extra or saved state; EventHandler seeks to it
	 * once and then zeroes it.
	 */
	private int mLastPos = 0;
	private VideoHeaderBottomMenuView videoHeaderBottomMenuView;

	private SelectVideoView selectVideo;

	private VideoMoreView videoMoreView;

	private LinearLayout llytHintView;
	/**
	 * Screen size is read once in onCreate; onScroll splits mobileWidth into fifths to choose a
	 * gesture.
	 */
	private int mobileHeight;

	private int mobileWidth;

	boolean isLocaL;// 是否播放本地文件
	
	private boolean isFirstPlayLocalFile = false;//第一次进入播放页面提示离线还是在线播放

	/**
	 * Net count of horizontal scroll steps in the current seek drag, negative for leftward steps;
	 * onVideoSpeed turns each step into 3 position units.
	 */
	private int videoGustureOffset = 0;
	private PreferencesUtil mPreferencesUtil;
	/**
	 * Number of scroll events in the current drag; while it is zero the next scroll picks
	 * gustureType.
	 */
	private int isPerformGusture = 0;
	private int gustureType = 0;
	private final int GUSTURE_TYPE_VIDEO_SOUND = 1;
	private final int GUSTURE_TYPE_VIDEO_BRIGHTNESS = 2;
	private final int GUSTURE_TYPE_VIDEO_SPEED = 3;
	//获取视频进度手势
	private long videoGustureLength;
	
	private View vBrightness;
	/**
	 * Alpha of the vBrightness overlay, kept within 0..1; the hint shows 100 minus it as a
	 * percentage.
	 */
	private float currentBrightness = 0;
	private RelativeLayout mRoot;
	private String vid = null;
	private ImageView ivHintLogo;
	private TextView tvHintMsg;
	private Button mSubtitleButton;

	/**
	 * When true, initUI hides the select and next controls and moves the remaining buttons.
	 */
	private boolean hiedBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the extras, builds the UI, creates the wake lock and event thread, then starts
		// local or online playback. initUI must run before videoHeaderBottomMenuView and
		// selectVideo are used below, and mEventHandler must exist before playFromLocal or the
		// metadata task reach setVideoURI.
		super.onCreate(savedInstanceState);

		// 设定屏幕显示
		try {
			// Any inflation failure is rethrown as VideoPlayInflateException, so the activity
			// never runs with a missing layout.
			setContentView(R.layout.controllerplaying);
		} catch (Exception e) {
			e.printStackTrace();
			// 初始化界面出错时抛出自定义异常
			throw new VideoPlayInflateException();
		}
		mBatteryUtil = new BatteryUtil(this);
		mBatteryUtil.registerReceiver();
		Intent intent = getIntent();
		mobileWidth = ScreenSizeUtil.getMobileWidth(VideoViewPlayingActivity.this);
		mobileHeight = ScreenSizeUtil.getMobileHeight(VideoViewPlayingActivity.this);
		// Either playlist may be absent; play and isLast skip a null list.
		mOpenList = (List<OpenPeriodModel>)intent.getSerializableExtra("OpenList");
		mVipList = (List<VipPeriodModel>)intent.getSerializableExtra("VipList");
		courseId = intent.getIntExtra(KEY_COURSE_ID,-1);
		courseType = intent.getIntExtra(KEY_COURSE_TYPE,-1);
		LogUtil.i(TAG, "video_courseId-->"+courseId);
		currentVideoPosition = intent.getIntExtra("position",0);
		mDbVideoMsgUtil = DbVideoMsgUtil.getInstance(VideoViewPlayingActivity.this);
		isLocaL = getIntent().getBooleanExtra("isLocaL", false);
		String videoName = intent.getStringExtra("videoName");
		hiedBtn = intent.getBooleanExtra("hiedBtn", false);
		int playRecordTime = intent.getIntExtra(KEY_PLAY_RECORD_VIDEO_TIME,0);
		xsVideoId = intent.getIntExtra(KEY_PLAY_RECORD_XS_VIDEO_ID, 0);
		definition = getIntent().getIntExtra("definition", 1);
		vid = getIntent().getStringExtra(KEY_PLAY_VID);
		// Created on the UI thread, so runnables posted to it from LoadVideoJsonTask's worker
		// thread show their toasts on the UI thread.
		msghHandler = new Handler();
		initUI();
		// 屏幕常亮锁与事件处理线程
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause.
		this.mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
		this.mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		// The thread is started before getLooper, which returns null for a thread that is not
		// alive.
		this.mHandlerThread.start();
		this.mEventHandler = new EventHandler(mHandlerThread.getLooper());
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvCache = (TextView) findViewById(R.id.tvCache);
		LogUtil.i(TAG, "xsVideoId:"+xsVideoId);
		videoHeaderBottomMenuView.setHeaderTitle(mOpenList, mVipList, vid,videoName, currentVideoPosition, courseType);
		videoHeaderBottomMenuView.setVid(vid);
		selectVideo.setFirstPosition(currentVideoPosition);
		// Saved state overrides the play-record time, so a recreated activity resumes where
		// onSaveInstanceState stopped.
		mLastPos = playRecordTime;
		if (savedInstanceState != null) {
			mLastPos = savedInstanceState.getInt("lastPos", mLastPos);
		}
		
		// isLocaL from the intent chooses between a downloaded copy and fetching online metadata.
		if(isLocaL){
			playFromLocal(vid);
		}else{
			getVideoInfo(vid);
		}
	}

	/**
	 * 设置播放离线文件
	 * @param vid
	 */
	private void playFromLocal(String vid) {
		// Plays a downloaded video. A whole file found by VideoFileUtil is played directly;
		// otherwise the part of vid before its last underscore names an HLS playlist in the SDK
		// download dir, served through the local proxy. Example: vid abc_1 with definition 2 looks
		// for abc_2.m3u8. vid must contain an underscore on that path, or substring receives -1
		// and throws.
		videoHeaderBottomMenuView.setPlayLocalFile(true);
		File video = VideoFileUtil.getOldVideoFile(this, vid);
		setLocalPlayMsg();
		if (video.exists()) {
			setVideoURI(Uri.parse(video.getAbsolutePath()));
			// saveVideo receives mVideoSource, which setVideoURI has just set to the file's path.
			DownloadCacheService.saveVideo(mVideoSource);
		}else{
			// 从m3u8文件里读取
			int range = vid.lastIndexOf("_");
			String pvid = vid.substring(0, range);
			File localm3u8 = null;
			// A failure getting the download dir leaves localm3u8 null and falls through to the
			// failure toast.
			try {
				localm3u8 = new File(
				PolyvSDKClient.getInstance().getDownloadDir()
						.getPath()
						+ "/"
						+ pvid
						+ "_"
						+ definition + ".m3u8");
			} catch (Exception e) {
			}

			if (localm3u8 != null && localm3u8.exists()) {
				String ts = System.currentTimeMillis() + "";
				String sign = PolyvSDKClient.getInstance().getSign(ts, pvid);
				// A fresh timestamp and its signature go into the query string, so each play of
				// the cached playlist is signed anew.
				String videouri = "http://127.0.0.1:"
						+ PolyvSDKClient.getInstance().getPort() + "/hls/"
						+ pvid + "_" + definition + ".m3u8?ts=" + ts
						+ "&sign=" + sign;
				setVideoURI(Uri.parse(videouri));
			} else {
				ToastUtil.show(VideoViewPlayingActivity.this,"播放失败");
			}
		
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Only a prepared player has a position worth keeping; it is stored under lastPos,
			// which onCreate reads back, and the player is then stopped.
			if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
				// 记录当前播放位置
				mLastPos = mVV.getCurrentPosition();
				mVV.stopPlayback();
				outState.putInt("lastPos", mLastPos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds views, creates the player view inside mViewHolder, registers the listeners, applies
	 * the saved decode mode (default 1), then builds gestures, help, hints, the lesson picker and
	 * menus. initSelectVideoView must come before initHeaderBotterMenuView, which reads
	 * selectVideo's right layout, and the clock and battery views are wired last.
	 */
	private void initUI() {
		initError();
		rootView = (ViewGroup) findViewById(R.id.rootView);
		vBrightness = findViewById(R.id.vBrightness);
		
		mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
		mControllerHolder = (LinearLayout) findViewById(R.id.controller_holder);
		// A 1 ms alpha animation to 0 makes the brightness overlay start fully transparent,
		// matching currentBrightness of 0.
		ObjectAnimator.ofFloat(vBrightness, "alpha",0f).setDuration(1) .start();	
		mVV = new BVideoView(this);
		mVV.setOnCompletionWithParamListener(new OnCompletionWithParamListener() {
			@Override
			public void OnCompletionWithParam(final int code) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 // Completion code 307 moves to the next lesson, only during online
						 // playback; it runs on the UI thread because playNext touches views.
						 if(code == 307){
							 LogUtil.i(TAG, "正常播放结束退出");
							 		if(!isLocaL){
							 			playNext();
							 		}
							 }
					}
				});
			}
		});
		mViewHolder.addView(mVV);

		// Consuming every touch on the controller holder keeps those touches out of the activity's
		// own gesture handling.
		mControllerHolder.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		mVV.setOnPlayingBufferCacheListener(this);
		//读取解码方式设置
		mPreferencesUtil = PreferencesUtil.getInstance(VideoViewPlayingActivity.this);
		int decode = mPreferencesUtil.getValue("key_set_play", 1);
		 LogUtil.i(TAG, "decode:"+decode);
		mVV.setDecodeMode(decode);		
		
		mVV.setLogLevel(5);
		
		//滑动手势
		setting();
		
		//首次进入播放页面功能提示
		initVideoHelp();
		
		//手势提示信息
		initHintMsgView();
		initSelectVideoView();
		initHeaderBotterMenuView();
		final ImageView ivBattery = (ImageView)findViewById(R.id.ivBattery);
		final TextView tvTime = (TextView)findViewById(R.id.tvAndroidTime);
		Date date = new Date();
		// Shows the clock once at start; later updates come from the battery listener's onTime,
		// which writes a space for empty text.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		tvTime.setText(dateFormat.format(date));
		mBatteryUtil.setOnBatteryListener(new BatteryUtil.BatteryListener() {
			
			@Override
			public void onTime(String time) {
				if(TextUtils.isEmpty(time)){
					time  = " ";
				}
				tvTime.setText(time);
			}
			
			@Override
			public void onReceive(int level, int icon) {
				ivBattery.setImageResource(icon);
				ivBattery.setImageLevel(level);
				
			}
		});
		if(hiedBtn){
			videoHeaderBottomMenuView.getTvSelect().setVisibility(View.INVISIBLE);
			videoHeaderBottomMenuView.hideNext();
			videoHeaderBottomMenuView.movePlaybtnAndTypebtnPos();
		}
	}

	
	private void initVideoHelp() {
		// The overlay shows until tapped once; the tap stores key_show_video_help as false, so
		// later launches keep it hidden.
		rlytVideoHelp = (RelativeLayout) findViewById(R.id.rlytVideoHelp);
		rlytVideoHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rlytVideoHelp.setVisibility(View.GONE);
				PreferencesUtil.getInstance(getApplicationContext()).setValue("key_show_video_help", false);
			}
		});
		
		boolean isShowVideoHelp = PreferencesUtil.getInstance(this).getValue("key_show_video_help", true);
		if(isShowVideoHelp){
			rlytVideoHelp.setVisibility(View.VISIBLE);
		}
	}
	
	private void initHintMsgView() {
		llytHintView = (LinearLayout) findViewById(R.id.llytHintView);
		ivHintLogo = (ImageView) findViewById(R.id.ivHintLogo);
		tvHintMsg = (TextView) findViewById(R.id.tvHintMsg);
	}

	/**
	 * Shows the central hint with an icon resource and text; hideHintMsgView hides it 500 ms
	 * later, checking visibility again at that moment.
	 */
	public void showHintMsgView(int ivLogo, String msg) {
		llytHintView.setVisibility(View.VISIBLE);
		ivHintLogo.setImageResource(ivLogo);
		tvHintMsg.setText(msg);
	}

	private void hideHintMsgView() {
		if (llytHintView.isShown()) {
			llytHintView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (llytHintView.isShown()) {
						llytHintView.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
	}
	
	private void initHeaderBotterMenuView() {
		// Builds the more panel and the header and bottom menu around mVV, then wires the next
		// button and definition selection.
		videoMoreView = new VideoMoreView(this, this.rootView, courseId, courseType);
		videoHeaderBottomMenuView = new VideoHeaderBottomMenuView(
				VideoViewPlayingActivity.this, rootView, mVV, mDbVideoMsgUtil);
		videoHeaderBottomMenuView.setRightViewSelectVideo(this.selectVideo.getRightLayout());
		videoHeaderBottomMenuView.setRightViewMore(videoMoreView.getMoreView());
		videoHeaderBottomMenuView.setOnNextListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();
			}
		});
		videoHeaderBottomMenuView.setVideoDefinitionListener(new VideoDefinitionListener() {

			@Override
			public void onSelectDefinitionType(final int definitionType) {
				LogUtil.i(TAG, "definition-->切换清晰度");
				// With a cached copy, a definition unlike the cached one asks whether to switch to
				// online play (yes saves the position and refetches; no re-marks the choice),
				// while an equal one replays the cache from the saved position. Without a cache
				// both branches call playEntry(true,false); only a differing choice saves the
				// position first.
				VideoMsg videoMsg = getCurrentPlayLocalFileMsg(vid);
				if (videoMsg != null) {//有缓存视频文件
					LogUtil.i(TAG, "definition-->有缓存");
					int videoDefinition;
					// A cache record without a definition counts as level 1.
					if(videoMsg.getDefinition() == null){
						videoDefinition = 1;
					}else{
						videoDefinition = videoMsg.getDefinition();
					}
					String msg = "";
					switch (definitionType) {
					case DefintionManager.PLAY_TYPE_SPEED:
						msg = "该视频为缓存文件，是否切换在线播放流畅视频？";
						break;
					case DefintionManager.PLAY_TYPE_DEFINITION:
						msg = "该视频为缓存文件，是否切换在线播放高清视频？";
						break;
					case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
						msg = "该视频为缓存文件，是否切换在线播放超清视频？";
						break;
					}
					if (videoDefinition != definitionType) {
						 LogUtil.i(TAG, "definition-->definitionType != videoDefinition");
						final XSDialog xsDialog = new XSDialog(VideoViewPlayingActivity.this);
						xsDialog.setCanceledOnTouchOutside(false);
						xsDialog.setMsg(msg);
						xsDialog.setOnClickYesListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								xsDialog.dismiss();
								setLocalPlay(false);
								if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
									// 记录当前播放位置
									mLastPos = mVV.getCurrentPosition();
									mVV.stopPlayback();
								}
								setNetPlayMsg(false);
								getVideoInfo(vid);
							}
						});
						xsDialog.setOnClickCancelListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								xsDialog.dismiss();
								videoHeaderBottomMenuView.setDefinitionType(definitionType,true);
							}
						});
						xsDialog.show();
					} else {
						LogUtil.i(TAG, "definition-->definitionType == videoDefinition");
						setLocalPlay(true);
						if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
							// 记录当前播放位置
							mLastPos = mVV.getCurrentPosition();
							mVV.stopPlayback();
						}
						playEntry(true,true);
					}
				} else {//没有缓存视频文件
					LogUtil.i(TAG, "definition-->没有缓存");
					int definitionTypeSet = DefintionManager.getPlayDefintion();
					if (definitionType != definitionTypeSet) {
						LogUtil.i(TAG, "definition-->definitionType != definitionTypeSet");
						if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
							// 记录当前播放位置
							mLastPos = mVV.getCurrentPosition();
							mVV.stopPlayback();
						}
						playEntry(true,false);
					} else {
						playEntry(true,false);
						LogUtil.i(TAG, "definition-->definitionType == definitionTypeSet");
					}
				}
				// Runs right after either branch, before any dialog is answered, so the menu shows
				// the picked type at once, with save set.
				videoHeaderBottomMenuView.setDefinitionType(definitionType,true);
			}
		});
	}
	
	private void initSelectVideoView() {
		// 是否只是试看
		boolean isFree = getIntent().getBooleanExtra(KEY_IS_FREE, false);
		if(mVipList != null){
			LogUtil.i(TAG, "video-->传过来的值为："+isFree+" mVipListSize:"+mVipList.size());
		}
		
		int courseId = getIntent().getIntExtra(KEY_COURSE_ID,-1);
		int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE,-1);
		selectVideo = new SelectVideoView(this, rootView, mVipList, isFree, courseId, courseType);
		selectVideo
				.setOnItemOnClick(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						currentVideoPosition = position;
						selectVideo.setSelectStatus(position);
						selectVideo.hide();
						
						new Handler().postDelayed(new Runnable() {
							public void run() {
								play();
							}
						},150);
					}
				});
		selectVideo
				.setOnUpdateCategoryDataListener(new UpdateCategoryDataListener() {

					@Override
					public void onUpdateCategoryData(List<OpenPeriodModel> listOpenCourse,
							List<VipPeriodModel> listVipCourse, int courseType) {
						if (courseType == 0 || courseType == 2) {
							if (mVipList == null) {
								mVipList = new ArrayList<VipPeriodModel>();
							}
							mVipList.clear();
							mVipList.addAll(listVipCourse);
						} else {
							if (mOpenList == null) {
								mOpenList = new ArrayList<OpenPeriodModel>();
							}
							mOpenList.clear();
							mOpenList.addAll(listOpenCourse);
						}
						selectVideo.setSelection(currentVideoPosition);
					}
				});
	}
	
	public void setLocalPlay(boolean isPlayLocalFile){
		// Keeps isLocaL and the menu's local flag in step.
		isLocaL = isPlayLocalFile;
		if (videoHeaderBottomMenuView != null) {
			videoHeaderBottomMenuView.setPlayLocalFile(isLocaL);
		}
	}

	public boolean isFirstPlayLocalFile() {
		return isFirstPlayLocalFile;
	}

	public void setIsFirstPlayLocalFile(boolean isFirstPlayLocalFile) {
		this.isFirstPlayLocalFile = isFirstPlayLocalFile;
	}

	/**
	 * Time of the last next or previous request and the minimum gap in ms between allowed
	 * switches, both used by timeLimit.
	 */
	long limit_Time = 0;
	long LIMITTIME = 2000;

	/**
	 * Central switch routine: shows the spinner, stops non-idle playback, zeroes mLastPos unless
	 * isLastPlay, clamps the index, reads that entry's url and id, derives vid and updates the
	 * header. It then fetches online info, asks whether to stream an uncached video, or plays a
	 * finished download. Example: with 3 items, index 5 becomes 2 and index -1 becomes 0.
	 */
	private void play(boolean isLastPlay,boolean isPriorityLocalPlay) {
		showCacheProgressBar();
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			mVV.stopPlayback();
		}
		if (!isLastPlay) {
			mLastPos = 0;
		}
		//计费
		String video_url = "";
		if (mOpenList != null) {
			if (mOpenList.isEmpty()) {
				ToastUtil.showLoadError(this, 0, "播放失败");
				return;
			}
			if (currentVideoPosition >= mOpenList.size()) {
				currentVideoPosition = mOpenList.size() - 1;
			}
			if (currentVideoPosition < 0) {
				currentVideoPosition = 0;
			}
			OpenPeriodModel model = mOpenList.get(currentVideoPosition);
			video_url = model.getVideo_url();
			xsVideoId = model.getId();
		}
		// When both lists are set, this block runs second, so the VIP entry's url and id win.
		if (mVipList != null) {
			if (mVipList.isEmpty()) {
				ToastUtil.showLoadError(this, 0, "播放失败");
				return;
			}
			if (currentVideoPosition >= mVipList.size()) {
				currentVideoPosition = mVipList.size() - 1;
			}
			if (currentVideoPosition < 0) {
				currentVideoPosition = 0;
			}
			VipPeriodModel model = mVipList.get(currentVideoPosition);
			video_url = model.getVideo_url();
			xsVideoId = model.getId();
		}
		if(!TextUtils.isEmpty(video_url)){
			vid = XSVideoUtil.getVid(video_url);
			int courseType = getIntent().getIntExtra(KEY_COURSE_TYPE,-1);
			videoHeaderBottomMenuView.setHeaderTitle(mOpenList, mVipList,vid, null, 1, courseType);
			videoHeaderBottomMenuView.setVid(vid);
			VideoMsg videoMsg = mDbVideoMsgUtil.queryVideoMsgEqUid(vid);
			if(!isPriorityLocalPlay){//如果优先播放的不是本地
				setLocalPlay(false);
				setNetPlayMsg(false);
				getVideoInfo(vid);
			}else if(videoMsg == null){//优先播放本地并且没有文件
				// isFirstPlayLocalFile is false unless setIsFirstPlayLocalFile(true) was called;
				// in that case an uncached video goes online without asking, and otherwise a
				// dialog offers online play or finishing the activity.
				if(!isFirstPlayLocalFile()){
					setLocalPlay(false);
					setNetPlayMsg(false);
					getVideoInfo(vid);
				}else{
					final XSDialog xsDialog = new XSDialog(this);
					xsDialog.setCanceledOnTouchOutside(false);
					xsDialog.setMsg("该视频还没有添加缓存，是否在线播放？");
					xsDialog.setOnClickYesListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							xsDialog.dismiss();
							setLocalPlay(false);
							setNetPlayMsg(false);
							getVideoInfo(vid);
						}
					});
					xsDialog.setOnClickCancelListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							xsDialog.dismiss();
							finish();
						}
					});
					xsDialog.show();
				}
			}else{//优先播放离线功能并且有文件
				setLocalPlay(true);
				if(videoMsg != null){
					// A record with status 0 is treated as a finished download; any other status
					// refuses playback with a toast.
					if(videoMsg.getStatus() != 0){
						ToastUtil.show(getApplicationContext(), "当前视频尚未下载完成，请下载完成之后再播放");
						return;
					}
					// The record's own vid, not the field, is passed to playFromLocal.
					String vid = videoMsg.getVid();
					playFromLocal(vid);
					return;
				}
				ToastUtil.showLoadError(this, 0, "播放失败");
			}
		}else{
			ToastUtil.showLoadError(this, 0, "播放失败");
			return;
		}
	}

	private void play() {
		// Plays the current index from the start, preferring a cached copy.
		playEntry(false,true);
	}

	private void playEntry(boolean isLastPlay,boolean isPriorityLocalPlay){
		play(isLastPlay,isPriorityLocalPlay);
	}
	
	/**
	 * 防止短时间内重复切换，返回true表示不允许切换
	 */
	private boolean timeLimit(){
		// Returns true (blocked) while the spinner is visible; otherwise blocks when less than
		// LIMITTIME ms passed since the last check, and each check outside the spinner case
		// restarts the window. Example: allowed at 0 ms, blocked at 1500, blocked at 3000 since
		// the window restarted at 1500, allowed at 5100.
		boolean isOut = true;
		if(progressBar.getVisibility() != View.VISIBLE){
			if(System.currentTimeMillis()-limit_Time < LIMITTIME){
				limit_Time = System.currentTimeMillis();
			}else{
				limit_Time = System.currentTimeMillis();
				isOut = false;
			}
		}
		return isOut;
	}

	public synchronized void playNext() {
		// Advances only when not at the end and timeLimit allows; the index is raised before play,
		// which starts from zero and prefers a cache.
		if (!isLast()) {// 不是最后一个
		if(!timeLimit()){
			ToastUtil.showLoadError(this, 0, "切换到下一节");
			currentVideoPosition++;
			selectVideo.setSelectStatus(currentVideoPosition);
			play();
		}
		} else {
			ToastUtil.show(this, "已经是最后一节课了");
		}
	}

	/**
	 * 播放上一节
	 */
	private synchronized void playPrv() {
		if (!isFirst()) {
			if(!timeLimit()){
				ToastUtil.showLoadError(this, 0, "切换到上一节");
				currentVideoPosition--;
				selectVideo.setSelectStatus(currentVideoPosition);
				play();
			}
		} else {
			ToastUtil.show(this, "已经是第一节课了");
		}
	}

	/**
	 * 是否是当前集的最后一个
	 * 
	 * @return
	 */
	private boolean isLast() {
		// True when the next index runs past any non-null list; with both lists null it is false.
		// Example: size 4 and index 3 gives 4, so this is the last lesson.
		int temp = currentVideoPosition + 1;
		return mOpenList != null && temp >= mOpenList.size()
				|| mVipList != null && temp >= mVipList.size();
	}

	/**
	 * 第一个
	 * 
	 * @return
	 */
	private boolean isFirst() {
		return currentVideoPosition <= 0;
	}

	private String getUriToString(Uri uri) {
		// A URI with a scheme is kept whole; a scheme-less one, such as a parsed absolute file
		// path, gives its path; null gives an empty string.
		String strUri = "";
		if (uri != null) {
			String scheme = uri.getScheme();
			if (scheme != null) {
				strUri = uri.toString();
			} else {
				strUri = uri.getPath();
			}
		}
		return strUri;
	}
	
	private void hideCacheProgressBar(){
		// runOnUiThread lets callers on any thread use this; on the UI thread it runs at once.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					tvCache.setText("");
					tvCache.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
			}
		});
	}
	
	private void showCacheProgressBar(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
					tvCache.setText("");
					tvCache.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 记录播放视频日志
	 */
	protected void recordVideoPlayLog() {
		//判断当前是否登录
		if (!CommonUtil.isExistGarravexCookie(this)) {
			LogUtil.i(TAG,"没有登录呐，停止上传播放记录");
		}else{
			int videoType;
			if(courseType == 1){
				videoType = 1;
			}else{
				videoType = 2;
			}
			int play_time = mVV.getCurrentPosition();
			if(courseId > 0 && xsVideoId > 0 && play_time > 0 && videoType >= 0){
				LogUtil.i(TAG,"开始上传播放记录...");
				// The running Application is the current one, so the older one's recorder is called as it would be.
				new VideoPlayAPI(this).recordVideoPlayLog(courseId,xsVideoId,PreferencesUtil.getInstance(this).getValue("loginUserId", -1),play_time,videoType);
			}else{
				LogUtil.i(TAG,"参数异常不上传播放记录...");
				LogUtil.i(TAG,"courseId:"+courseId);
				LogUtil.i(TAG,"xsVideoId:"+xsVideoId);
				LogUtil.i(TAG,"play_time:"+play_time);
				LogUtil.i(TAG,"videoType:"+videoType);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		// The record is uploaded while the player still holds its position, before stopPlayback; a
		// prepared position is kept in mLastPos for onResume.
		recordVideoPlayLog();
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			// 记录当前播放位置
			mLastPos = mVV.getCurrentPosition();
			mVV.stopPlayback();
		}
		try {
			if (this.mWakeLock != null) {
				// Turning off reference counting makes this single release free the lock, however
				// many acquires came before.
				this.mWakeLock.setReferenceCounted(false);
				this.mWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");
		if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
			this.mWakeLock.acquire();
		}
		// Restarts only when a source exists and a resume position was saved, replacing any queued
		// EVENT_PLAY.
		if (!TextUtils.isEmpty(mVideoSource) && mLastPos > 0) {
			DownloadCacheService.saveVideo(mVideoSource);
			mEventHandler.removeMessages(EVENT_PLAY);
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
		}
		videoHeaderBottomMenuView.setPauseIcon();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the handler thread drops any pending EVENT_PLAY; the battery receiver
		// registered in onCreate is unregistered here.
		mHandlerThread.quit();
		mBatteryUtil.unregisterReceiver();
		Log.v(TAG, "onDestroy");
	}

	@Override
	public boolean onInfo(int what, int extra) {
		// Info code 701 shows the buffering spinner and 702 hides it; other codes are ignored.
		switch (what) {
		case 701:
			showCacheProgressBar();
			break;
		case 702:
			hideCacheProgressBar();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPlayingBufferCache(final int percent) {
		// Shows the buffer percentage beside the spinner, for example 45 becomes 45%.
		LogUtil.i(TAG, "Video cache:"+percent);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tvCache.setText(percent+"%");
			}
		});
	}

	@Override
	public boolean onError(int what, int extra) {
		// Builds the message from known what codes, then appends text for known extra codes;
		// unknown what codes keep the raw form. Example: what 999 and extra -1004 give "(999
		// -1004) I/O Error". The message and source are mailed, a toast is shown on the UI thread,
		// and waiters on SYNC_Playing are released.
		videoHeaderBottomMenuView.removeHandUpdateVideoTime();

		String tip = "(" + what + "  " + extra + ")";
		switch (what) {
		case 1:
			tip = "未知错误";
			break;
		case 301:
			tip = "没有找到资源";
			break;
		case 302:
			tip = "非法播放源";
			break;
		case 303:
			tip = "不支持的视频格式";
			break;
		case 304:
			tip = "播放错误";
			break;
		}
		tip = tip + " ";
		switch (extra) {
		case -1010:
			tip += "不被支持";
			break;
		case -1007:

			tip += "播放异常";
			break;
		case -1004:
			tip += "I/O Error";

			break;
		case -110:

			tip += "超时";
			break;
		}
		Log.v(TAG, "onError" + "   what" + what + "    extra" + extra);
		if (TextUtils.isEmpty(tip)) {
			tip = "发生错误";
		}
		String msg2 = "播放地址:"+mVideoSource;
		MailUtils.sendMail(this, "VideoViewPlayingActivity-播放视频失败", tip+"\n"+msg2);
		final String msg = tip;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ToastUtil.showLoadError(VideoViewPlayingActivity.this, 0,msg);
			}
		});
		
		// Waiters on SYNC_Playing are released only after playback is stopped. The status is set
		// to idle just before the notify, under the same lock.
		mVV.stopPlayback();
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		return true;
	}

	@Override
	public void onCompletion() {
		// Only marks the player idle and wakes a waiting EVENT_PLAY; moving to the next lesson
		// happens in the completion-with-param listener.
		Log.v(TAG, "onCompletion");
		videoHeaderBottomMenuView.removeHandUpdateVideoTime();
		synchronized (SYNC_Playing) {
			mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
			SYNC_Playing.notify();
		}
		
	}

	@Override
	public void onPrepared() {
		// Starts the menu's time updates and marks the player prepared, which lets pause, saved
		// state and definition switches capture the position.
		Log.v(TAG, "onPrepared");
		videoHeaderBottomMenuView.sendHandUpdateVideoTime();
		mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				hideCacheProgressBar();
			}
		});
	}

	/**
	 * Runs on mHandlerThread's looper, so waiting on SYNC_Playing never blocks the UI thread.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the background handler thread. When the player is not idle, this blocks
			// until onError or onCompletion calls notify on SYNC_Playing. Both of those set the
			// status to idle just before notifying, under the same lock, so the new source is only set on a stopped
			// player.
			case EVENT_PLAY:
				synchronized (SYNC_Playing) {
					if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						try {
							SYNC_Playing.wait();
							Log.v(TAG, "wait player status to idle");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
				/*
				 * 设置播放url
				 */
				LogUtil.i(TAG,"handleMessage mVideoSource:"+mVideoSource);
				// The source is read when the message is handled, so the most recent setVideoURI
				// wins.
				mVV.setVideoPath(mVideoSource);

				if (mLastPos > 0) {
					mVV.seekTo(mLastPos);
					mLastPos = 0;
				}
				// 显示或者隐藏缓冲提示
				mVV.showCacheInfo(false);
				// 开始播放
				mVV.start();

				// Stays PREPARING until onPrepared; an EVENT_PLAY arriving in this state waits for
				// completion or error.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * IDLE becomes PREPARING on start, PREPARING becomes PREPARED in onPrepared, and completion or
	 * error return to IDLE.
	 */
	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	/***
	 * 通过vid获取视频信息并设置播放地址
	 */
	class LoadVideoJsonTask extends AsyncTask<String, Void, String> {
		/**
		 * Fields filled from the metadata JSON in doInBackground and read in onPostExecute; absent
		 * keys keep the defaults 0, false and null.
		 */
		private String[] play_url;
		private float ratio;
		String hlsIndex;
		JSONArray mp4;
		JSONArray hls;
		int seed;
		int status;
		private int level_num;
		// df_num
		boolean outflow;
		boolean timeoutflow;

		@Override
		protected String doInBackground(String... params) {
			JSONObject videoObject;
			try {
				// Loads metadata for the vid on the worker thread. Any failure posts a toast and
				// still returns the vid, so onPostExecute runs with default fields; status 0 then
				// takes the transcoding toast branch.
				videoObject = SDKUtil.loadVideoJson(params[0]);

				if (videoObject.has("hlsIndex")) {
					hlsIndex = videoObject.getString("hlsIndex");
				}

				if (videoObject.has("mp4")) {
					mp4 = videoObject.getJSONArray("mp4");
				}
				if (videoObject.has("hls")) {
					hls = videoObject.getJSONArray("hls");
				}

				if (videoObject.has("seed")) {
					seed = videoObject.getInt("seed");
				}
				if (videoObject.has("status")) {
					status = videoObject.getInt("status");
				}
				if (videoObject.has("ratio")) {
					ratio = (float) videoObject.getDouble("ratio");
				}

				if (videoObject.has("df_num")) {
					level_num = videoObject.getInt("df_num");
				}
				if (videoObject.has("outflow")) {
					outflow = videoObject.getBoolean("outflow");
				}
				if (videoObject.has("timeoutflow")) {
					timeoutflow = videoObject.getBoolean("timeoutflow");
				}

			} catch (Exception e) {
				e.printStackTrace();
				msghHandler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.show(VideoViewPlayingActivity.this,"获取视频播放数据出错");						
					}
				});
				System.out.println("Exception video can't play");
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(String vid) {
			super.onPostExecute(vid);
			PolyvSDKClient client = PolyvSDKClient.getInstance();
			// Example: a stored definition of 2 becomes array index 1, and 0 or less becomes 0
			// once the check below has run.
			int bitRate = DefintionManager.getPlayDefintion() - 1;// json从0开始
			if (!outflow && !timeoutflow) {
				if (bitRate < 0) {
					bitRate = 0;
				}
				// Only status 60 or more builds URLs; lower values toast the status.
				if (status >= 60) {
					play_url = new String[level_num];
					String videouri;
					// With seed 1 the stream goes through the local HLS proxy: one URL per level,
					// numbered from 1, chosen by bitRate capped at the last level and signed with
					// a fresh ts. pvid is vid up to its first underscore. Example: df_num 3 with
					// definition 3 gives bitRate 2 and pvid_3.m3u8; definition 5 gives bitRate 4,
					// capped to pvid_3.m3u8; df_num 0 falls back to pvid.m3u8.
					if (seed == 1) {
						int range = vid.indexOf("_");
						String pvid = vid.substring(0, range);
						String ts = System.currentTimeMillis() + "";
						String sign = PolyvSDKClient.getInstance().getSign(ts,
								pvid);

						for (int i = 0; i < level_num; i++) {
							play_url[i] = "http://127.0.0.1:" + client.getPort()
									+ "/hls/" + pvid + "_" + (i + 1) + ".m3u8";
						}

						if (play_url.length > 0) {
							if (level_num > 0 && bitRate > 0) {
								if (bitRate >= level_num) {
									videouri = play_url[level_num - 1];
								} else {
									videouri = play_url[bitRate];
								}
							} else {
								videouri = play_url[0];
							}
						} else {
							videouri = "http://127.0.0.1:" + client.getPort()
									+ "/hls/" + pvid + ".m3u8";
						}

						videouri = videouri + "?ts=" + ts + "&sign=" + sign;
						setVideoURI(Uri.parse(videouri));
						return;
					} else {
						// Otherwise MP4 URLs are copied from the mp4 array in order, and df_num of
						// 0 or less toasts a failure and hides the spinner. bitRate is at least 0
						// here, so the chosen index is bitRate capped at the last level; with
						// df_num 2 and bitRate 0, play_url[0] plays.
						for (int i = 0; i < level_num; i++) {
							try {
								play_url[i] = mp4.get(i).toString();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						if (level_num <= 0) {
							ToastUtil.show(VideoViewPlayingActivity.this,"播放失败");
							hideCacheProgressBar();
							return;
						}

						if (bitRate != -1) {
							if (bitRate >= level_num) {
								videouri = play_url[level_num - 1];
								setVideoURI(Uri.parse(videouri));
								return;
							} else if (bitRate <= 0) {
								videouri = play_url[0];
								setVideoURI(Uri.parse(videouri));
								return;
							} else {
								videouri = play_url[bitRate];
								setVideoURI(Uri.parse(videouri));
								return;
							}
						}
						videouri = play_url[0];
						setVideoURI(Uri.parse(videouri));
						return;

					}
				} else {
					msghHandler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtil.show(VideoViewPlayingActivity.this,"视频正在转码中，无法播放,status:"+status);						
						}
					});
					System.out.println("status=" + status + " video can't play");
				}
			} else {
				// Either overflow flag set in the metadata stops playback with a
				// service-unavailable toast.
				msghHandler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.show(VideoViewPlayingActivity.this,"service  is not available");	
					}
				});
				System.out.println("service  is not available");
			}
		}
	}

	/**
	 * 加载vidoe信息
	 */
	private void getVideoInfo(String vid) {
		// Starts the metadata fetch; its result reaches the player through setVideoURI in
		// onPostExecute.
		new LoadVideoJsonTask().execute(vid);
	}

	/**
	 * UI-thread handler created in onCreate and used for toasts from the metadata task.
	 */
	private Handler msghHandler;

	private void setVideoURI(Uri url) {
		// Stores the source string and replaces any pending EVENT_PLAY with one fresh message, so
		// rapid switches start only the latest source.
		mVideoSource = getUriToString(url);
		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		mEventHandler.sendEmptyMessage(EVENT_PLAY);

	}

	// 手势控制视频播放
	private GestureDetector mGestureDetector;

	private VelocityTracker mVelocityTracker;
	private int mMaxVelocity;
	private int mPointerId;
	/**
	 * Vertical velocity of the tracked pointer in pixels per second, refreshed on each move; the
	 * volume gesture ignores steps faster than 1000.
	 */
	private float yVelocity;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds the velocity tracker, records the first pointer on down and updates yVelocity on
		// move. Up or cancel hides the hints and clears the gesture state, and up also commits a
		// seek. Every event then goes to mGestureDetector, whose scroll callback drives the
		// gestures.
		final int action = event.getAction();
		acquireVelocityTracker(event);
		final VelocityTracker verTracker = mVelocityTracker;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mPointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_UP:
			releaseVelocityTracker();
			hideVolume();
			hideHintMsgView();
			if(gustureType == GUSTURE_TYPE_VIDEO_SPEED){
				// The seek is applied once, on release; each scroll step only previews the target.
				mVV.seekTo(videoGustureLength);
			}
			isPerformGusture = 0; gustureType = 0;
			videoGustureLength = 0;
			videoGustureOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			verTracker.computeCurrentVelocity(1000, mMaxVelocity);
			yVelocity = verTracker.getYVelocity(mPointerId);
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			hideVolume();
			hideHintMsgView();
			isPerformGusture = 0; gustureType = 0;
			videoGustureLength = 0;
			videoGustureOffset = 0;
			break;
		}
		return mGestureDetector.onTouchEvent(event);
	}

	private void acquireVelocityTracker(MotionEvent event) {
		// A tracker is obtained when the field is null; releaseVelocityTracker recycles it and
		// clears the field, so the next gesture gets a new one.
		if (null == mVelocityTracker) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (null != mVelocityTracker) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private View volumeLayout;
	private VerticalSeekBar volumeBar;
	private AudioUtil mAudioUtil;

	public void setting() {
		// Must run before any touch or key event, since onTouchEvent and onKeyDown use
		// mGestureDetector and mAudioUtil; initUI calls it.
		volumeLayout = findViewById(R.id.volumeLayout);
		volumeBar = (VerticalSeekBar) findViewById(R.id.volumeBar);
		mAudioUtil = new AudioUtil(this, volumeBar);
		mMaxVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
		mGestureDetector = new GestureDetector(this,new VideoSimpleOnGestureListener());
	}

	/**
	 * Cleared by hideVolume and checked again 600 ms later, so a showVolume in between cancels the
	 * pending hide.
	 */
	private boolean isVolumeViewShowing = false;

	public void showVolume() {
		isVolumeViewShowing = true;
		if (volumeLayout.getVisibility() != View.VISIBLE) {
			volumeLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideVolume() {
		isVolumeViewShowing = false;
		if (volumeLayout.getVisibility() != View.GONE) {
			volumeLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isVolumeViewShowing == false) {
						volumeLayout.setVisibility(View.GONE);
					}
				}
			}, 600);
		}
	}

	/**
	 * 手势滑动类
	 */
	private class VideoSimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Each touch down closes the picker and the more panel, then shows the menu unless
			// both still report being shown.
			selectVideo.hide();		
			videoMoreView.hide();
			if(!selectVideo.isShown() || !videoMoreView.isShown() ){
				videoHeaderBottomMenuView.showMenu();
			}
			return super.onDown(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap asks the menu view to schedule hiding itself.
			videoHeaderBottomMenuView.sendHanderHideMenu();
			return super.onSingleTapUp(e);
		}
			
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// mOldX is where the drag started, so the region is fixed by the first touch. Example
			// with mobileWidth 1080: a vertical drag starting past x 648 picks brightness, one
			// before 432 picks volume, and a mostly horizontal first step anywhere picks seek.
			float mOldX = e1.getX(), mOldY = e1.getY();
			int newY = (int) e2.getRawY();
			
			// The gesture type is fixed by the first scroll event of a drag, while
			// isPerformGusture is 0. It is kept until ACTION_UP or ACTION_CANCEL clears it. A vertical drag
			// starting in the middle fifth of the width selects nothing and does nothing.
			if (isPerformGusture != 0) {
				if (gustureType == GUSTURE_TYPE_VIDEO_SOUND) {
					// Uses the total drag from the start point, signed positive when the latest
					// step moved upward (positive distanceY), and applies it only when yVelocity
					// is at most 1000 px/s either way.
					float offSetOffY = e2.getY() - e1.getY();
					if(distanceY > 0){
						offSetOffY = Math.abs(offSetOffY);
					}else{
						offSetOffY = -Math.abs(offSetOffY);
					}
					if(Math.abs(yVelocity) <= 1000){
						mAudioUtil.setVolume(offSetOffY);
					}
				} else if (gustureType == GUSTURE_TYPE_VIDEO_BRIGHTNESS) {//亮度
					// Passes the raw total drag, positive when the finger is below its starting
					// point.
					float offSetOffY = e2.getY() - e1.getY();
					setBrightness(offSetOffY);
				}else if(gustureType == GUSTURE_TYPE_VIDEO_SPEED){
					onVideoSpeed(distanceX);
				}  
			} else {
				//右侧可操作区域调亮度
				if (mOldX > mobileWidth * 3.0 / 5.0
						&& Math.abs(distanceY) > Math.abs(distanceX)) {

					gustureType = GUSTURE_TYPE_VIDEO_BRIGHTNESS;
				}
				//左侧可操作区域调音量
				else if (mOldX < mobileWidth * 2.0 / 5.0
						&& Math.abs(distanceY) > Math.abs(distanceX)) {
						gustureType = GUSTURE_TYPE_VIDEO_SOUND;
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
					gustureType = GUSTURE_TYPE_VIDEO_SPEED;
				}
				 LogUtil.i(TAG, "gestureSet-->flag:"+gustureType);
			}
			// Counting happens after sorting, so the first scroll of a drag only chooses the type
			// and changes nothing.
			isPerformGusture++;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}	
	
	private void initError(){
		errorLayout = findViewById(R.id.errorLayout);
		errorView = (TextView)findViewById(R.id.errorView);
	}
	
	private void showError(String errorMsg){
		errorLayout.setVisibility(View.VISIBLE);
		// An empty message falls back to a generic playback error text.
		if(TextUtils.isEmpty(errorMsg)){
			errorMsg  = "播放错误";
		}
		errorView.setText(errorMsg);
	}
	
	private void hideError(){
		errorLayout.setVisibility(View.GONE);
	}
	
	private View errorLayout;
	private TextView errorView;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code goes to the audio helper first, then to default handling.
		mAudioUtil.setVolume(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	public com.garravex.db.core.VideoMsg getCurrentPlayLocalFileMsg(String vid) {
		// Returns the download record for vid; callers treat null as no cached copy.
		return mDbVideoMsgUtil.queryVideoMsgEqUid(vid);
	}

	public void setLocalPlayMsg() {
		// Shows the cached record's definition in the menu, with save false; it uses the vid
		// field, which play sets before calling playFromLocal.
		com.garravex.db.core.VideoMsg videoMsg = getCurrentPlayLocalFileMsg(vid);
		if(videoMsg != null){
			videoHeaderBottomMenuView.setDefinitionType(videoMsg.getDefinition(),false);
		}
	}
	
	public void setNetPlayMsg(boolean save) {
		// Shows the stored play definition in the menu and passes save through.
		int definitionType = DefintionManager.getPlayDefintion();
		videoHeaderBottomMenuView.setDefinitionType(definitionType,save);
	}
		
	private void onVideoSpeed(float speed){
		// Each horizontal scroll step moves the target 3 position units: a leftward step (positive
		// distanceX) lowers the offset and shows the left icon. The target is the current position
		// plus 3 times the offset, clamped to 0..duration. Example: position 5000 after five
		// rightward steps gives 5015.
		int videoDrawIcon = R.drawable.video_ic_speed_right;
		long videoTotalLength = mVV.getDuration();
    	long videoCurrentLength = mVV.getCurrentPosition();
		if(speed > 0){
			videoGustureOffset--;
			videoDrawIcon = R.drawable.video_ic_speed_left;
		}else if(speed < 0){
			videoGustureOffset++;
			videoDrawIcon = R.drawable.video_ic_speed_right;
		}
		int offsetLength = videoGustureOffset*3;
		videoGustureLength = videoCurrentLength+offsetLength;
		if(videoGustureLength >= videoTotalLength){
			videoGustureLength = videoTotalLength;
		}else if(videoGustureLength <= 0){
			videoGustureLength = 0;
		}
		videoHeaderBottomMenuView.setProgress((int)videoGustureLength);
		 LogUtil.i(TAG, "gustureSet-->seekTo"+videoGustureLength);
		showHintMsgView(videoDrawIcon, parseSecondToTime(videoGustureLength)+"/"+parseSecondToTime(videoTotalLength));
	}
	
	
	public String getPercent(long uploadDataLength,long uploadTotalDataLength){  
         // 创建一个数值格式化对象
          NumberFormat numberFormat = NumberFormat.getInstance();  
          // 设置精确到小数点后2位  
          numberFormat.setMaximumFractionDigits(2);  
          
          // Cuts the formatted value at the decimal point to give a whole percent; in a locale
          // using "." as the decimal mark, 1 of 3 gives 33.33 and then 33%.
          String percent = numberFormat.format((float) uploadDataLength / (float) uploadTotalDataLength * 100);  
          if(percent.indexOf(".") != -1){
                percent = percent.substring(0, percent.indexOf("."));
          }
          percent+="%";
          return percent;  
     } 
	
	public int getPercentFloat(float uploadDataLength,float uploadTotalDataLength){  
        // Formats the ratio to at most two decimals and parses the string back, dropping the
        // fraction; 0.33 of 1.0 gives 33.
        NumberFormat numberFormat = NumberFormat.getInstance();  
        numberFormat.setMaximumFractionDigits(2);  
        String percent = numberFormat.format(uploadDataLength / uploadTotalDataLength * 100);  
        return (int) Float.parseFloat(percent);
	}

	@SuppressLint("DefaultLocale") private String parseSecondToTime(long second) {
        // Splits the count into hours, minutes and seconds and leaves out the hours when they are
        // zero; 3725 gives 01:02:05 and 125 gives 02:05.
        long   hh=second/3600;   
        long   mm=second%3600/60;   
        long   ss=second%60;   
        String   strTemp;   
        if(0   !=   hh)   {   
            strTemp   =   String.format("%02d:%02d:%02d",hh,mm,ss);   
        }   else   {   
            strTemp   =   String.format("%02d:%02d",mm,ss);   
        }
		return strTemp;
    }
	
	
	float mBrightness = 0f; // 亮度  
    /** 
     * 滑动改变亮度 
     *  
     * @param percent 
     */  
    private void onBrightnessSlide(float percent) {  
        // The window brightness is read only while mBrightness is negative; the new value is
        // mBrightness plus percent, kept within 0.01..1.0, so 0.5 plus 0.7 becomes 1.0.
        if (mBrightness < 0) {  
            mBrightness = this.getWindow().getAttributes().screenBrightness;  
            if (mBrightness < 0.01f)  
                mBrightness = 0.01f;  
            
        }  
        WindowManager.LayoutParams lpa = getWindow().getAttributes();  
        lpa.screenBrightness = mBrightness + percent;  
        if (lpa.screenBrightness > 1.0f)  
            lpa.screenBrightness = 1.0f;  
        else if (lpa.screenBrightness < 0.01f)  
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);  
    } 
    
    private void setBrightness(float offSetOffY){
		// Drags under 10 px either way change nothing. Beyond that each scroll step moves the
		// overlay alpha 0.03 in the drag direction, clamped to 0..1; since offSetOffY is the total
		// drag, every later step steps again. Example: alpha 0.30 and a 40 px downward drag give
		// 0.33 and a hint of 67%.
		float seekRation = 10.0f;
		if((offSetOffY) >= seekRation || (offSetOffY) <= -seekRation){  
			if(offSetOffY <= 0){
				currentBrightness -= 0.03f;
			}else{
				currentBrightness+=0.03f;
			}
			if(currentBrightness >= 1.0f)  
				currentBrightness = 1.0f; 
			if(currentBrightness <= 0.0f) 
				currentBrightness = 0; 
			ObjectAnimator.ofFloat(vBrightness, "alpha",currentBrightness).setDuration(1) .start();
			int text = getPercentFloat(currentBrightness,1.0f);
			 showHintMsgView(R.drawable.video_ic_brightness, (100-text)+"%");
		}
    }

}
