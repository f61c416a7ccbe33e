/*
 * Wraps a BVideoView in an inflated layout and plays a course's lesson list from a downloaded
 * file, a Polyv local HLS proxy URL or an online URL looked up by LoadVideoJsonTask. Lesson lists
 * arrive through SelectVideoView's update callback into mOpenList or mVipList. play() picks the
 * entry at the model's current position, resolves its vid and either calls playFromLocal or starts
 * the JSON lookup. A chosen source goes to setVideoURI, which posts EVENT_PLAY to a background
 * HandlerThread; that handler waits on SYNC_Playing until the completion or error listener has set
 * mPlayerStatus back to idle, then starts playback. Touch drags are classified into seeking,
 * volume or a brightness overlay, and hosts forward onPause, onResume and onDestroy and reparent
 * the view with moveVideoView.
 */
package com.baidu.bvideoview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.db.core.VideoMsg;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.subject.impl.XSVideoViewStatusListener;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.ui.SubjectDetailActivity;
import com.garravex.subject.utils.BatteryUtil;
import com.garravex.utils.VideoFileUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.utils.db.DbVideoMsgUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.impl.OnLoadListener;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSVideoView {

	private static final String TAG = XSVideoView.class.getSimpleName();
	private Context context;
	private RelativeLayout videoRootView;
	/**
	 * The only message code EventHandler acts on; setVideoURI removes pending copies before
	 * sending, so at most one queued start is waiting.
	 */
	private final int EVENT_PLAY = 0;
	private EventHandler mEventHandler;
	private BVideoView bdVideoView;
	private ProgressBar progressBar;
	private GestureDetector mGestureDetector;
	private HandlerThread mHandlerThread;
	private SelectVideoView selectVideo;
	private VideoHeaderBottomMenuView videoHeaderBottomMenuView;

	/**
	 * Acquired in init and onResume and released in onPause; reference counting is switched off
	 * just before release, so one release frees it however many acquires came before.
	 */
	private PowerManager.WakeLock mWakeLock;
	private final static String POWER_LOCK = "XSVideoView";

	private OnLoadListener onLoadListener;

	/**
	 * 电量/时间
	 */
	private LinearLayout batteryView;
	private BatteryUtil mBatteryUtil;

	private View parentRootView;

	private XSVideoViewModel xsVideoViewModel;

	/**
	 * Filled by onUpdateCategoryData; init creates both empty. isLast and playSelectPosition pick
	 * the list by course type (1 means mOpenList, anything else mVipList), while play() reads
	 * whichever list has entries, and the VIP list wins if both do.
	 */
	private List<OpenPeriodModel> mOpenList;
	private List<VipPeriodModel> mVipList;

	private DbVideoMsgUtil mDbVideoMsgUtil;
	private RelativeLayout rlytVideoHelp;
	private VideoMoreView videoMoreView;

	/** volume and brightness . speed. */
	private LinearLayout llytHintView;
	private ImageView ivHintLogo;
	private TextView tvHintMsg;
	private View vBrightness;

	/** hint cache. */
	private TextView tvCache;

	/**
	 * yVelocity is the vertical speed of the current drag in pixels per second, recomputed on each
	 * ACTION_MOVE and capped at this system maximum; onScroll changes volume only while its
	 * magnitude is at most 1000.
	 */
	private int mMaxVelocity;
	private int mPointerId;
	private float yVelocity;
	private VelocityTracker mVelocityTracker;

	/**
	 * Monitor shared by the completion and error callbacks and EventHandler: the handler waits
	 * here until one of the callbacks sets the status to idle and notifies.
	 */
	private final Object SYNC_Playing = new Object();

	/**
	 * Last source passed to setVideoURI; onResume replays it and the error report includes it.
	 */
	private String mVideoSource = null;

	/**
	 * Position saved before stopping playback so the next EVENT_PLAY can seek back to it;
	 * play(false, ...) zeroes it and EventHandler clears it after seeking, so it is used once.
	 */
	private int mLastPos = 0;

	private XSVideoViewStatusListener xsVideoViewStatusListener;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}

	/**
	 * Goes IDLE to PREPARING when EventHandler starts playback, PREPARING to PREPARED in
	 * onPrepared, and back to IDLE in onCompletion or onError; it is written from the player
	 * callbacks and the event thread.
	 */
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/**
	 * Alpha of the vBrightness overlay, clamped to 0..1; the hint shows 100 minus this as a
	 * percentage, so 0.30 is shown as 70%.
	 */
	private float currentBrightness = 0.0f;

	/**
	 * Net count of horizontal scroll events in the current seek drag (left decrements, right
	 * increments); reset on ACTION_UP.
	 */
	private int videoGustureOffset = 0; 

	/**
	 * Seek target computed by setVideoSpeed and applied with seekTo only on ACTION_UP.
	 */
	private long videoGustureLength;

	/**
	 * Number of onScroll calls in the current touch: 0 means the next scroll classifies the drag,
	 * higher values mean scrolls apply the chosen action.
	 */
	private int isPerformGusture = 0;

	/**
	 * 0 until the first scroll sets one of the three GUSTURE_TYPE constants; ACTION_UP resets it
	 * to 0.
	 */
	private int gustureType = 0;

	private final int GUSTURE_TYPE_VIDEO_SOUND = 1;

	private final int GUSTURE_TYPE_VIDEO_BRIGHTNESS = 2;

	private final int GUSTURE_TYPE_VIDEO_SPEED = 3;

	private boolean isShowCollect = false;

	private ImageView ivHeaderCollect;
	private Handler msghHandler;
	/**
	 * Set by start(model) when it asks for a fresh lesson list, so the next onUpdateCategoryData
	 * starts playback once and clears the flag.
	 */
	private boolean isUpdateCategoryAutoPlay = false;

	int count = 0;


	/**
	 * init() builds every view and the event thread before msghHandler exists, so nothing reached
	 * from init may post to msghHandler; msghHandler is bound to the constructing thread's looper
	 * and carries toasts from LoadVideoJsonTask.
	 */
	public XSVideoView(Context context, View parentRootView, XSVideoViewModel xsVideoViewModel) {
		this.context = context;
		this.parentRootView = parentRootView;
		this.xsVideoViewModel = xsVideoViewModel;
		LogUtil.i(TAG, " xsVideoViewModel:" + xsVideoViewModel.toString());
		init();
		msghHandler=new Handler();
	}

	public void setOnPlayStatusListener(XSVideoViewStatusListener xsVideoViewStatusListener){
		this.xsVideoViewStatusListener = xsVideoViewStatusListener;
	}

	/**
	 * Keeps the menu icon in step with the player: paused shows the play icon, resumed shows the
	 * pause icon.
	 */
	public void pause(){
		bdVideoView.pause();
		videoHeaderBottomMenuView.setPlayIcon();
	}

	public void resume(){
		bdVideoView.resume();
		videoHeaderBottomMenuView.setPauseIcon();
	}

	public void setOnLoadeListener(OnLoadListener onLoadListener){
		this.onLoadListener = onLoadListener;
	}

	/**
	 * Asks SelectVideoView to load the lesson list; the result returns through
	 * onUpdateCategoryData, which refills mVipList or mOpenList.
	 */
	public void getVipAndTapedCategory(List<VipPeriodModel> freeList, boolean isFree, int courseType){
		if (selectVideo != null) {
			selectVideo.getSelectCategory(freeList, isFree, courseType);
		}
	}

	public void getOpenCategory(){
		if (selectVideo != null) {
			selectVideo.getOpenSelectCategory();
		}
	}

	/**
	 * Clamps the position into the list for the course type: with 5 lessons, 7 becomes 4, and an
	 * empty list gives -1, which is then raised to 0. It then marks the item and plays it with
	 * local files preferred.
	 */
	private void playSelectPosition(int position){
		int currentPostion = 0;
		int size = 0;
		if (xsVideoViewModel.getCourseType() == 1) {
			size = mOpenList.size();
		} else {
			size = mVipList.size();
		}

		if (position < size) {
			currentPostion = position;
		} else {
			currentPostion = size - 1;
		}

		if (currentPostion <= 0) {
			currentPostion = 0;
		}

		xsVideoViewModel.setCurrentVideoPosition(currentPostion);
		selectVideo.setSelectStatus(currentPostion);
		playEntry(false, true);
	}

	public void handlerRequestOrientationPortrait(){
		if(videoHeaderBottomMenuView!=null){
			videoHeaderBottomMenuView.handlerRequestOrientationPortrait();
		}	
	}

	public XSVideoViewModel getVideoPlayCurrentMsg(){
		return xsVideoViewModel;
	}

	public int getCurrentPosition() {
		return bdVideoView.getCurrentPosition();
	}

	/**
	 * Looks up the collect icon inside videoRootView on first use and caches it.
	 */
	public ImageView getHeaderCollect(){
		if(ivHeaderCollect==null){
			ivHeaderCollect = (ImageView) videoRootView.findViewById(R.id.ivHeaderCollect);
		}
		return ivHeaderCollect;
	}

	/**
	 * Only a prepared player has a position worth keeping, so the position is saved and playback
	 * stopped only then; onResume restarts only when mLastPos is above 0.
	 */
	public void onPause(){
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mLastPos = bdVideoView.getCurrentPosition();
			bdVideoView.stopPlayback();
		}

		// Any exception from the wake lock is printed and ignored so onPause still completes.
		try{
			if (mWakeLock != null) {
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Replays only when a source exists and onPause saved a position, so a video never started or
	 * stopped at 0 is not restarted. The source goes to DownloadCacheService.saveVideo before
	 * EVENT_PLAY is queued, and EventHandler then seeks to mLastPos.
	 */
	public void onResume(){
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}

		if (!TextUtils.isEmpty(mVideoSource) && mLastPos > 0) {
			DownloadCacheService.saveVideo(mVideoSource);
			mEventHandler.sendEmptyMessage(EVENT_PLAY);
		}

		videoHeaderBottomMenuView.setPauseIcon();
	}

	/**
	 * Quitting the looper means EVENT_PLAY messages sent afterwards are not handled; the receiver
	 * unregistered here is the one registered in initBattery.
	 */
	public void onDestroy(){
		mHandlerThread.quit();
		mBatteryUtil.unregisterReceiver();
	}

	/**
	 * Refreshes the header and selection from the current model, then plays either online through
	 * the JSON lookup or from the cache with the stored definition, using 1 when the record has
	 * none.
	 */
	public void start(){
		videoHeaderBottomMenuView.setHeaderTitle(mOpenList, mVipList, xsVideoViewModel.getVid(), xsVideoViewModel.getVideoName(), xsVideoViewModel.getCurrentVideoPosition(), xsVideoViewModel.getCourseType());
		videoHeaderBottomMenuView.setVid(xsVideoViewModel.getVid());
		selectVideo.setFirstPosition(xsVideoViewModel.getCurrentVideoPosition());

		if (!xsVideoViewModel.isPlayLocalFile()) {
			getVideoInfo(xsVideoViewModel.getVid());
		} else {
			Integer definition = mDbVideoMsgUtil.queryVideoMsgEqUid(xsVideoViewModel.getVid()).getDefinition();
			playFromLocal(xsVideoViewModel.getVid(), definition == null ? 1 : definition);
		}
	}

	/**
	 * Replaces the model, then plays at once only when SelectVideoView already holds this course
	 * type's category and the model carries no free-period list. Otherwise it sets
	 * isUpdateCategoryAutoPlay and refetches, and playback begins once onUpdateCategoryData has
	 * refilled the lists.
	 */
	public void start(XSVideoViewModel xsVideoViewModel){
		this.xsVideoViewModel = xsVideoViewModel;

		int status = selectVideo.getSelectCategoryStatus();
		if(status == xsVideoViewModel.getCourseType() && (xsVideoViewModel.getFreePeriods() == null || this.xsVideoViewModel.getFreePeriods().isEmpty())){
			LogUtil.i(TAG, "again not getSelectCategory");
			selectVideo.setSelectStatus(this.xsVideoViewModel.getCurrentVideoPosition());
			playEntry(false, false);
		}else{
			isUpdateCategoryAutoPlay = true;
			selectVideo.getSelectCategory(xsVideoViewModel.getFreePeriods(), this.xsVideoViewModel.isFree(), this.xsVideoViewModel.getCourseType());
			LogUtil.i(TAG, "again getSelectCategory");
		}
	}

	/**
	 * onPause first saves the position and stops playback, the root view moves from the old parent
	 * to the new one, the layout is switched for the orientation, and onResume restarts from the
	 * saved position. The help overlay is re-evaluated last because its visibility depends on
	 * orientation.
	 */
	public void moveVideoView(ViewGroup viewGroup, ViewGroup lastViewGroup, int orientation){
		onPause();
		// Removal comes before addView because adding a view that still has a parent throws;
		// failures of either call are printed and ignored.
		if(lastViewGroup != null){
			try{
				lastViewGroup.removeView(videoRootView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if(viewGroup != null){
			try{
				viewGroup.addView(videoRootView);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		showOrientationViewChanged(orientation);
		onResume();
		initVideoHelp();
	}

	public void setShowCollect(boolean isShowCollect){
		this.isShowCollect = isShowCollect;
	}

	/**
	 * Any orientation other than portrait, including undefined, gets the landscape layout; in
	 * portrait the collect icon shows only after setShowCollect(true).
	 */
	public void showOrientationViewChanged(int orientation){
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(isShowCollect){
				getHeaderCollect().setVisibility(View.VISIBLE);
			}else{
				getHeaderCollect().setVisibility(View.GONE);
			}
			batteryView.setVisibility(View.GONE);
			videoHeaderBottomMenuView.hideNext();
			videoHeaderBottomMenuView.showZoominBtn();
		} else {
			getHeaderCollect().setVisibility(View.GONE);
			batteryView.setVisibility(View.VISIBLE);
			videoHeaderBottomMenuView.showNext();
			videoHeaderBottomMenuView.hideZoominBtn();
		}
	}

	/**
	 * Order matters: initBaiduVideo inflates videoRootView, which every later findViewById needs,
	 * and initSelectVideoView must come before initHeaderBotterMenuView because the menu takes
	 * selectVideo's right layout. mEventHandler exists only once the last steps here have run.
	 */
	private void init(){
		mGestureDetector = new GestureDetector(context, new VideoSimpleOnGestureListener());
		mOpenList = new ArrayList<OpenPeriodModel>();
		mVipList = new ArrayList<VipPeriodModel>();

		mDbVideoMsgUtil = DbVideoMsgUtil.getInstance(context);

		initBaiduVideo();
		initVideoHelp();
		initHintMsgView();
		initSelectVideoView();
		initHeaderBotterMenuView();

		initBattery();

		videoHeaderBottomMenuView.setHeaderTitle(mOpenList, mVipList, xsVideoViewModel.getVid(), xsVideoViewModel.getVideoName(), xsVideoViewModel.getCurrentVideoPosition(), xsVideoViewModel.getCourseType());
		videoHeaderBottomMenuView.setVid(xsVideoViewModel.getVid());
		selectVideo.setFirstPosition(xsVideoViewModel.getCurrentVideoPosition());


		progressBar = (ProgressBar) videoRootView.findViewById(R.id.progressBar);
		tvCache = (TextView) videoRootView.findViewById(R.id.tvCache);

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
				| PowerManager.PARTIAL_WAKE_LOCK, POWER_LOCK);

		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		// Playback starts run on this background looper, so the wait on SYNC_Playing in
		// EventHandler does not block the UI thread.
		mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());	

		mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
	}

	/**
	 * The clock is set once here in the default locale; later updates come from BatteryUtil's
	 * onTime, which replaces an empty time with a single space.
	 */
	private void initBattery(){
		mBatteryUtil = new BatteryUtil(context);
		mBatteryUtil.registerReceiver();
		batteryView = (LinearLayout) videoRootView.findViewById(R.id.batteryView);

		final ImageView ivBattery = (ImageView) videoRootView.findViewById(R.id.ivBattery);
		final TextView tvTime = (TextView) videoRootView.findViewById(R.id.tvAndroidTime);

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		tvTime.setText(dateFormat.format(date));
		mBatteryUtil.setOnBatteryListener(new BatteryUtil.BatteryListener() {

			@Override
			public void onReceive(int level, int icon) {
				ivBattery.setImageResource(icon);
				ivBattery.setImageLevel(level);
			}

			@Override
			public void onTime(String time) {
				if (TextUtils.isEmpty(time)) {
					time = " ";
				}
				tvTime.setText(time);
			}
		});
	}

	/**
	 * The layout is inflated without a parent, so videoRootView appears only after moveVideoView
	 * adds it to a container; a new BVideoView is placed in its view_holder.
	 */
	private void initBaiduVideo(){
		videoRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xsvideo_view, null);
		bdVideoView = new BVideoView(context);

		RelativeLayout view_holder = (RelativeLayout) videoRootView.findViewById(R.id.view_holder);
		view_holder.addView(bdVideoView);

		// Decode mode comes from the "key_set_play" preference, defaulting to 1.
		int decode = PreferencesUtil.getInstance(context).getValue(
				"key_set_play", 1);
		bdVideoView.setDecodeMode(decode);
		bdVideoView.setLogLevel(5);
		// Player callbacks switch to the UI thread with runOnUiThread before touching views, so
		// context must be an Activity or the cast throws.
		bdVideoView.setOnCompletionWithParamListener(new BVideoView.OnCompletionWithParamListener() {

			@Override
			public void OnCompletionWithParam(final int param) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only this completion parameter advances to the next lesson; any other
						// value is ignored.
						if (param == 307) { // 正常播放结束退出
							LogUtil.i(TAG, "正常播放结束退出");
							playNext();
						}
					}
				});
			}
		});


		bdVideoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {

			@Override
			public void onPrepared() {
				// Sets PREPARED without taking SYNC_Playing and starts the menu's periodic time
				// updates, which onCompletion and onError remove.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
				videoHeaderBottomMenuView.sendHandUpdateVideoTime();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideCacheProgressBar();
					}
				});
			}
		});

		bdVideoView.setOnCompletionListener(new BVideoView.OnCompletionListener() {

			@Override
			public void onCompletion() {
				videoHeaderBottomMenuView.removeHandUpdateVideoTime();
				// Setting IDLE under the lock and notifying releases an EventHandler that is
				// waiting to start the next source.
				synchronized (SYNC_Playing) {
					mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
					SYNC_Playing.notify();
				}
			}
		});

		bdVideoView.setOnErrorListener(new BVideoView.OnErrorListener() {

			@Override
			public boolean onError(int what, int extra) {
				videoHeaderBottomMenuView.removeHandUpdateVideoTime();
				// Starts as "(what  extra)", so unknown codes still show their numbers; a known
				// what code replaces it with a message and a known extra code appends a reason
				// after a space. Example: what 301 with extra -1004 gives the not-found message
				// followed by "I/O Error".
				String errormsg = "(" + what +"  " + extra + ")";
				switch (what) {
					case 1:
						errormsg =  "未知错误";
						break;
					case 301:
						errormsg =  "没有找到资源";
						break;
					case 302:
						errormsg =  "非法播放源";
						break;
					case 303:
						errormsg =  "不支持的视频格式";
						break;
					case 304:
						errormsg =  "播放错误";
						break;
				}
				errormsg = errormsg +  " ";
				switch (extra) {
					case -110:
						errormsg +=  "超时";
						break;
					case -1007:
						errormsg +=  "播放异常";
						break;
					case -1004:
						errormsg +=  "I/O Error";
						break;
					case -1010:
						errormsg +=  "不被支持";
						break;
				}
				Log.e(TAG,"onError   what" +what+"    extra" +extra);
				if (TextUtils.isEmpty(errormsg)) {
					errormsg ="发生错误";
				}
				final String msg =errormsg;
				// The report sent through MailUtils carries the source address and the whole model
				// serialized by Gson.
				String remark = "播放地址:"+mVideoSource;
				remark+="\n播放信息："+new Gson().toJson(xsVideoViewModel);
				MailUtils.sendMail(context, "XSVideoView---播放视频失败", errormsg+ "\n" + remark);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showLoadError(context, 0, msg);
					}
				});
				// Stops the player and marks it idle under the lock, waking any EventHandler wait,
				// before returning true to the player.
				bdVideoView.stopPlayback();
				synchronized (SYNC_Playing) {
					mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
					SYNC_Playing.notify();
				}
				return true;
			}
		});

		bdVideoView.setOnInfoListener(new BVideoView.OnInfoListener() {

			@Override
			public boolean onInfo(final int what, int extra) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (what) {
							// 播放重新缓冲
							case 701:
								showCacheProgressBar();
								break;
							// 缓冲结束、缓冲足够
							case 702:
								hideCacheProgressBar();
								break;
						}
					}
				});
				return false;
			}
		});


		videoRootView.setLongClickable(true);
		videoRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event feeds the velocity tracker and then the gesture detector, whose
				// result decides whether this view consumes the touch.
				acquireVelocityTracker(event);
				int action = event.getAction();
				VelocityTracker verTracker = mVelocityTracker;

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						mPointerId = event.getPointerId(0);
						break;
					case MotionEvent.ACTION_MOVE:
						// Units of 1000 give pixels per second, capped at mMaxVelocity, for the
						// pointer recorded on ACTION_DOWN.
						verTracker.computeCurrentVelocity(1000, mMaxVelocity);
						yVelocity = verTracker.getYVelocity(mPointerId);
						break;
					case MotionEvent.ACTION_UP:
						releaseVelocityTracker();
						hideHintMsgView();
						// A seek drag only moves the progress bar while scrolling; the actual seek
						// happens here on release, then all gesture state is reset so the next
						// drag is classified afresh.
						if (gustureType == GUSTURE_TYPE_VIDEO_SPEED) {
							bdVideoView.seekTo(videoGustureLength);
						}
						isPerformGusture = 0;
						gustureType = 0; 
						videoGustureLength = 0;
						videoGustureOffset = 0;
						break;
					case MotionEvent.ACTION_CANCEL:
						releaseVelocityTracker();
						hideHintMsgView();
						break;
				}
				return mGestureDetector.onTouchEvent(event);
			}

		});

	}

	/**
	 * The click listener is attached only on the first call, and later calls from moveVideoView
	 * only re-evaluate visibility. After a click the preference is false and this method no longer
	 * changes the overlay; while it is true the overlay shows in landscape and hides in portrait.
	 */
	private void initVideoHelp(){
		if (rlytVideoHelp == null) {
			rlytVideoHelp = (RelativeLayout) videoRootView.findViewById(R.id.rlytVideoHelp);
			rlytVideoHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rlytVideoHelp.setVisibility(View.GONE);
					PreferencesUtil.getInstance(context).setValue("key_show_video_help", false);
				}
			});
		}

		boolean isShowVideoHelp = PreferencesUtil.getInstance(context).getValue("key_show_video_help", true);
		if (isShowVideoHelp) {
			int orientation = context.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				rlytVideoHelp.setVisibility(View.GONE);
			} else {
				rlytVideoHelp.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initHintMsgView(){
		llytHintView = (LinearLayout) videoRootView.findViewById(R.id.llytHintView);
		ivHintLogo = (ImageView) videoRootView.findViewById(R.id.ivHintLogo);
		tvHintMsg = (TextView) videoRootView.findViewById(R.id.tvHintMsg);
		vBrightness = videoRootView.findViewById(R.id.vBrightness);
		// Starts the brightness overlay fully transparent; setBrightness adjusts its alpha from
		// there.
		ObjectAnimator.ofFloat(vBrightness, "alpha", 0.0f).setDuration(1).start();
	}

	/**
	 * brightness is the total vertical distance from the drag's start, not a per-event delta, and
	 * anything within 10 px of the start does nothing. Each qualifying scroll moves alpha by 0.03,
	 * up when the finger is below the start and down when above, clamped to 0..1. Example: alpha
	 * 0.30 plus one more downward event gives 0.33 and the hint "67%".
	 */
	private void setBrightness(float brightness){
		float offset = 10;
		if (brightness >= offset || brightness <= -offset) {
			if (brightness <= 0) {
				currentBrightness -= 0.03f;
			} else {
				currentBrightness += 0.03f;
			}
			if (currentBrightness >= 1f) {
				currentBrightness = 1f;
			}
			if (currentBrightness <= 0f) {
				currentBrightness = 0f;
			}
			ObjectAnimator.ofFloat(vBrightness, "alpha", currentBrightness).setDuration(1).start();
			int text = getPercentFloat(currentBrightness, 1);
			showHintMsgView(R.drawable.video_ic_brightness, (100 - text) + "%");
		} else {
			return;
		}
	}

	/**
	 * @param number1 分子
	 * @param number2 分母
	 * @return 取整后的百分比字符串
	 */
	public String getPercent(long number1, long number2) {
		// Formats with at most two decimals in US locale and then drops everything from the
		// decimal point, so the value is truncated: 7 of 15 is 46.666..., formatted "46.67",
		// returned as "46%".
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setMaximumFractionDigits(2);
		String str = format.format((float) number1 / number2 * 100);
		if (str.indexOf(".") != -1) {
			str = str.substring(0, str.indexOf("."));
		}
		return str + "%";
	}

	/**
	 * @param number1 分子
	 * @param number2 分母
	 * @return 取整后的百分比
	 */
	private int getPercentFloat(float number1, float number2) {
		// Rounds to two decimals with NumberFormat, reparses the text and truncates to int: 0.336
		// gives 33.6 and then 33.
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		String str = format.format(number1 / number2 * 100);
		return (int) Float.parseFloat(str);
	}

	private void showHintMsgView(int resId, String text){
		llytHintView.setVisibility(View.VISIBLE);
		ivHintLogo.setImageResource(resId);
		tvHintMsg.setText(text);
	}

	/**
	 * Hiding is posted 500 ms later on the hint view and skipped if the view is no longer shown by
	 * then.
	 */
	private void hideHintMsgView(){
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

	/**
	 * init video list selected view.
	 */
	private void initSelectVideoView(){
		// SelectVideoView is given mVipList itself, the same list object that onUpdateCategoryData
		// later clears and refills in place.
		selectVideo = new SelectVideoView(context, videoRootView, mVipList, xsVideoViewModel.isFree(), xsVideoViewModel.getCourseId(), xsVideoViewModel.getCourseType());
		selectVideo.setOnItemOnClick(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				xsVideoViewModel.setCurrentVideoPosition(position);

				selectVideo.setSelectStatus(position);

				selectVideo.hide();

				// Playback starts 150 ms after the list is hidden, on a Handler bound to the UI
				// thread that delivers the click.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						playEntry(false, true);
					}
				}, 150);
			}
		});

		selectVideo.setOnUpdateCategoryDataListener(new SelectVideoView.UpdateCategoryDataListener() {

			@Override
			public void onUpdateCategoryData(List<OpenPeriodModel> listOpenCourse, List<VipPeriodModel> listVipCourse, int courseType) { 
				// Course types 0 and 2 refill mVipList; every other type refills mOpenList. The
				// lists are cleared and refilled rather than replaced, so the object handed to
				// SelectVideoView stays current. xsVideoId is the first lesson's id, or -1 for an
				// empty list, whatever the current position is.
				int xsVideoId = -1;
				if (courseType != 0 && courseType != 2) {
					if (mOpenList == null) {
						mOpenList = new ArrayList<OpenPeriodModel>();
					}
					mOpenList.clear();
					mOpenList.addAll(listOpenCourse);

					if (!mOpenList.isEmpty()) {
						xsVideoId = mOpenList.get(0).getId();
					}
				} else {
					if (mVipList == null) {
						mVipList = new ArrayList<VipPeriodModel>();
					}
					mVipList.clear();
					mVipList.addAll(listVipCourse);
					if (!mVipList.isEmpty()) {
						xsVideoId = mVipList.get(0).getId();
					}
				}
				selectVideo.setSelection(xsVideoViewModel.getCurrentVideoPosition());
				xsVideoViewModel.setXsVideoId(xsVideoId);

				// Auto-play runs at most once per start(model) request, while onLoadListener is
				// told after every update.
				if (isUpdateCategoryAutoPlay) {
					isUpdateCategoryAutoPlay = false;
					selectVideo.setSelectStatus(xsVideoViewModel.getCurrentVideoPosition());
					playEntry(false,true);
				}
				if (onLoadListener != null) {	
					onLoadListener.onLoadComplete();
				}
			}
		});
	}

	/**
	 * Searches mOpenList by id first and returns its name, then mVipList, returning a title built
	 * from the 1-based index and subject, so the third VIP lesson gives "第3节：" plus its subject;
	 * null when nothing matches.
	 */
	public String getVideoNameById(int id){
		if (mOpenList != null || mVipList != null || mOpenList.size() != 0 || mVipList.size() != 0) {
			for (OpenPeriodModel itemModel : mOpenList) {
				if (id == itemModel.getId()) {
					return itemModel.getName();
				}
			}
			for (int i = 0; i < mVipList.size(); i++) {
				VipPeriodModel vipPeriodModel = mVipList.get(i);
				if (id == vipPeriodModel.getId()) {
					return "第" + (i + 1) + "节：" + mVipList.get(i).getSubject();
				}
			}
		}
		return null;
	}

	/**
	 * The menu receives the BVideoView and the database helper directly, and hosts the
	 * select-video and more panels as its right-side views.
	 */
	private void initHeaderBotterMenuView(){
		videoMoreView = new VideoMoreView(context, videoRootView, xsVideoViewModel.getCourseId(), xsVideoViewModel.getCourseType());
		videoHeaderBottomMenuView = new VideoHeaderBottomMenuView(context, videoRootView, bdVideoView, mDbVideoMsgUtil);
		videoHeaderBottomMenuView.setRightViewSelectVideo(selectVideo.getRightLayout());
		videoHeaderBottomMenuView.setRightViewMore(videoMoreView.getMoreView());

		videoHeaderBottomMenuView.setVid(xsVideoViewModel.getVid());

		videoHeaderBottomMenuView.setOnNextListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playNext();
			}
		});

		videoHeaderBottomMenuView.setVideoDefinitionListener(new VideoHeaderBottomMenuView.VideoDefinitionListener() {

			@Override
			public void onSelectDefinitionType(final int definitionType) {

				// With a cached file, picking the cached definition (null counts as 1) replays
				// with cache priority at the saved position, and picking another asks whether to
				// switch online: Yes plays online at the saved position, Cancel re-sends the
				// choice to the menu. Without a cache it always replays online keeping mLastPos,
				// stopping a prepared player first only when the choice differs from
				// DefintionManager's setting.
				VideoMsg videoMsg = getCurrentPlayLocalFileMsg();
				if (videoMsg != null) {
					int videoDefinition = videoMsg.getDefinition() == null?1:videoMsg.getDefinition();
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

					if (videoDefinition == definitionType) {
						LogUtil.i(TAG, "definition-->definitionType == videoDefinition");
						setPlayLocalFile(true);
						// Only a prepared player's position is saved; playEntry(true, ...) keeps
						// mLastPos instead of zeroing it, so playback resumes where it stopped.
						if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
							mLastPos = bdVideoView.getCurrentPosition();
							bdVideoView.stopPlayback();
						}
						playEntry(true, true);
					} else {
						LogUtil.i(TAG, "definition-->definitionType != videoDefinition");
						final XSDialog xsDialog = new XSDialog(context);
						xsDialog.setCanceledOnTouchOutside(false);
						xsDialog.setMsg(msg);
						xsDialog.setOnClickYesListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								xsDialog.dismiss();
								setPlayLocalFile(false);
								if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
									mLastPos = bdVideoView.getCurrentPosition();
									bdVideoView.stopPlayback();
								}
								playEntry(true, false);
							}
						});
						xsDialog.setOnClickCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								xsDialog.dismiss();
								videoHeaderBottomMenuView.setDefinitionType(definitionType, true);
							}
						});
						xsDialog.show();
					}

				} else { 
					LogUtil.i(TAG, "definition-->没有缓存");
					int definitionTypeSet = DefintionManager.getPlayDefintion();
					if (definitionType != definitionTypeSet) {
						LogUtil.i(TAG, "definition-->definitionType != definitionTypeSet");
						if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
							mLastPos = bdVideoView.getCurrentPosition();
							bdVideoView.stopPlayback();
						}
						playEntry(true, false);
					} else {
						playEntry(true, false);
						LogUtil.i(TAG, "definition-->definitionType == definitionTypeSet");
					}
				}
				// Runs after every branch, so the menu shows the chosen type even while the dialog
				// is still open.
				videoHeaderBottomMenuView.setDefinitionType(definitionType, true);
			}
		});
	}

	/**
	 * Download record for the current vid; null means nothing is cached for it.
	 */
	public VideoMsg getCurrentPlayLocalFileMsg(){
		return mDbVideoMsgUtil.queryVideoMsgEqUid(xsVideoViewModel.getVid());
	}

	/**
	 * isLastPlay keeps mLastPos for resuming, while false starts from 0; isPriorityLocalPlay lets
	 * a downloaded copy be used when a record exists.
	 */
	private void play(boolean isLastPlay, boolean isPriorityLocalPlay){
		showCacheProgressBar();
		// Any player not idle is stopped before a new source is chosen.
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
			bdVideoView.stopPlayback();
		} 

		if (!isLastPlay) {
			mLastPos = 0;
		}

		String video_url = "";
		int xsVideoId = -1;
		int isFree = -1;
		String videoName = "获取失败";

		try {
			// The position is clamped into the list before indexing: with 4 lessons, 6 becomes 3
			// and -2 becomes 0. When both lists have entries the VIP block runs second and its
			// values win.
			if (mOpenList != null && !mOpenList.isEmpty()) {
				if (xsVideoViewModel.getCurrentVideoPosition() >= mOpenList.size()) {
					xsVideoViewModel.setCurrentVideoPosition(mOpenList.size() - 1);
				}

				if (xsVideoViewModel.getCurrentVideoPosition() <= 0) {
					xsVideoViewModel.setCurrentVideoPosition(0);
				}

				OpenPeriodModel model = mOpenList.get(xsVideoViewModel.getCurrentVideoPosition());
				xsVideoId = model.getId();
				video_url = model.getVideo_url();
				videoName = model.getName();
			}

			if (mVipList != null && !mVipList.isEmpty()) {
				if (xsVideoViewModel.getCurrentVideoPosition() >= mVipList.size()) {
					xsVideoViewModel.setCurrentVideoPosition(mVipList.size() - 1);
				}

				if (xsVideoViewModel.getCurrentVideoPosition() <= 0) {
					xsVideoViewModel.setCurrentVideoPosition(0);
				}

				VipPeriodModel model = mVipList.get(xsVideoViewModel.getCurrentVideoPosition());
				xsVideoId = model.getId();
				video_url = model.getVideo_url();
				videoName = model.getSubject();
				// isFree stays -1 for open lessons and so passes the != 0 check below; only a VIP
				// lesson with is_free 0 is refused when the subject is not bought.
				isFree = model.getIs_free();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		xsVideoViewModel.setVideoName(videoName);
		xsVideoViewModel.setXsVideoId(xsVideoId);

		// The status listener hears of the switch before the source is resolved, even if playback
		// then fails.
		sendSwitchVideoNotification();

		if (!TextUtils.isEmpty(video_url)) {

			// The vid comes from the lesson URL via XSVideoUtil and is stored on the model, so
			// getCurrentPlayLocalFileMsg and the menu refer to the new lesson.
			final String vid = XSVideoUtil.getVid(video_url);
			xsVideoViewModel.setVid(vid);
			videoHeaderBottomMenuView.setHeaderTitle(mOpenList, mVipList, vid, null, 1, xsVideoViewModel.getCourseType());
			videoHeaderBottomMenuView.setVid(vid);
			final VideoMsg videoMsg = mDbVideoMsgUtil.queryVideoMsgEqUid(vid);

			// Playable only when the subject is bought or the lesson is not marked with is_free 0.
			if (SubjectDetailActivity.isBuySubject || isFree != 0) {
				// Without local priority the cache is ignored and the address is fetched online.
				if (!isPriorityLocalPlay) {
					setPlayLocalFile(false);
					setPlayMsg(false);
					getVideoInfo(vid);
				} else {
					// No download record: plays online at once unless the model is in local-file
					// mode, in which case the user is asked first, and Cancel only hides the
					// spinner.
					if (videoMsg == null) {
						if (!xsVideoViewModel.isPlayLocalFile()) {
							setPlayLocalFile(false);
							setPlayMsg(false);
							getVideoInfo(vid);
						} else {
							final XSDialog xsDialog = new XSDialog(context);
							xsDialog.setCanceledOnTouchOutside(false);
							xsDialog.setMsg("该视频还没有添加缓存，是否在线播放？");
							xsDialog.setOnClickYesListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									xsDialog.dismiss();
									setPlayLocalFile(false);
									setPlayMsg(false);
									getVideoInfo(vid);
								}
							});
							xsDialog.setOnClickCancelListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									xsDialog.dismiss();
									hideCacheProgressBar();
								}
							});
							xsDialog.show();
						}
					} else {
						setPlayMsg(true);
						if (videoMsg != null) {
							// Only status 0 plays from the cache; any other status shows a
							// not-yet-downloaded toast and stops here.
							if (videoMsg.getStatus() == 0) {
								playFromLocal(videoMsg.getVid(), videoMsg.getDefinition() == null ? 1 : videoMsg.getDefinition());
							} else {
								ToastUtil.show(context, "当前视频尚未下载完成，请下载完成之后再播放");
								hideCacheProgressBar();
								return;
							}
						} else {
							ToastUtil.showLoadError(context, 0, "播放失败");
						}
					}
				}
			} else {
				ToastUtil.show(context, "该课时暂未提供试学");
				hideCacheProgressBar();
			}
		} else {
			ToastUtil.showLoadError(context, 0, "播放失败");
			hideCacheProgressBar();
		}
	}

	/**
	 * Plays the file VideoFileUtil finds for the vid; otherwise looks for an HLS index in the
	 * Polyv download dir named by the vid up to its last underscore plus "_" and the definition,
	 * served through the SDK's local proxy with a signed timestamp. Example: vid "x_y" with
	 * definition 2 looks for "x_2.m3u8".
	 */
	private void playFromLocal(String vid, int definition){
		File video = VideoFileUtil.getPlayVideoFile(context, vid);
		if (video.exists()) {
			setVideoURI(Uri.parse(video.getAbsolutePath()));
			// The local source goes to DownloadCacheService.saveVideo, as onResume does before
			// replaying.
			DownloadCacheService.saveVideo(mVideoSource);
		} else {
			int range = vid.lastIndexOf("_"); 
			String pvid = vid.substring(0, range); 
			File localm3u8 = null;
			// If the SDK or its download dir throws, the exception is swallowed and the null file
			// leads to the failure toast.
			try {
				localm3u8 = new File(PolyvSDKClient.getInstance().getDownloadDir().getPath() + "/" + pvid + "_" + definition + ".m3u8");
			} catch (Exception e) {

			}
			if (localm3u8 != null && localm3u8.exists()) {
				String ts = System.currentTimeMillis() + "";
				String sign = PolyvSDKClient.getInstance().getSign(ts, pvid);
				final String videouri = "http://127.0.0.1:" + PolyvSDKClient.getInstance().getPort() + "/hls/" + pvid + "_" + definition + ".m3u8?ts=" + ts + "&sign=" + sign;
				setVideoURI(Uri.parse(videouri));
			} else {
				ToastUtil.show(context, "播放失败");
			}

		}
	}

	/**
	 * Reached from the completion callback and the next button; advances only when not at the last
	 * lesson and timeLimit allows it.
	 */
	private void playNext(){
		if (!isLast()) {
			if (!timeLimit()) {
				ToastUtil.showLoadError(context, 0, "切换到下一节");
				xsVideoViewModel.setCurrentVideoPosition(xsVideoViewModel.getCurrentVideoPosition() + 1);
				selectVideo.setSelectStatus(xsVideoViewModel.getCurrentVideoPosition());
				playEntry(false, true);
			}
		} else {
			ToastUtil.show(context, "已经是最后一节课了");
		}
	}

	private void playEntry(boolean isLastPlay, boolean isPriorityLocalPlay){
		play(isLastPlay, isPriorityLocalPlay);
	}

	private void sendSwitchVideoNotification() {
		if(xsVideoViewStatusListener != null){
			xsVideoViewStatusListener.onPlay();
		} 
	}

	/**
	 * Time of the last switch attempt checked against the window, in ms since epoch; 0 lets the
	 * first attempt through. LIMITTIME is the 2000 ms window.
	 */
	long limit_Time = 0;

	long LIMITTIME = 2000;

	/**
	 * Blocks a switch while the loading spinner is visible, or when the last attempt was under
	 * 2000 ms ago; every attempt not blocked by the spinner restarts the window. Example: attempts
	 * at 0 s, 1.5 s and 3 s: the 1.5 s one is blocked and resets the time, so 3 s is blocked too.
	 */
	private boolean timeLimit() {
		boolean flag = false;
		if (progressBar.getVisibility() == View.VISIBLE) {
			return flag = true;
		} else { 
			if (System.currentTimeMillis() - limit_Time < LIMITTIME) {
				limit_Time = System.currentTimeMillis();
				return flag = true;
			} else { 
				limit_Time = System.currentTimeMillis();
				return flag = false;
			}
		}
	}

	/**
	 * True when the position is at or past the last index of the course type's list, and also for
	 * an empty list; type 1 checks mOpenList, every other type mVipList.
	 */
	private boolean isLast(){
		boolean isLast = false;
		final int size = xsVideoViewModel.getCurrentVideoPosition() + 1;
		if (xsVideoViewModel.getCourseType() == 1) {
			if (mOpenList != null) {
				if (size >= mOpenList.size()) {
					isLast = true;
				} 
			}
		} else {
			if (mVipList != null) {
				if (size >= mVipList.size()) {
					isLast = true;
				}
			}
		}
		return isLast;
	}

	/**
	 * Each scroll event moves the target 3 units from the player's current position: a left drag
	 * (positive distanceX) steps back, a right drag forward. The result is clamped to 0..duration
	 * and shown on the progress bar and hint; the player seeks only on ACTION_UP. Example: current
	 * 100 after seven rightward events gives offset 7 and target 121.
	 */
	private void setVideoSpeed(float distanceX){
		int resId = R.drawable.video_ic_speed_right;
		long videoTotalLength = bdVideoView.getDuration();
		long videoCurrentLength = bdVideoView.getCurrentPosition();

		if (distanceX > 0) {
			videoGustureOffset--;
			resId = R.drawable.video_ic_speed_left;
		} else if (distanceX < 0) {
			videoGustureOffset++;
			resId = R.drawable.video_ic_speed_right;
		}

		int step = 3;
		videoGustureLength = videoCurrentLength + videoGustureOffset * step;
		if (videoGustureLength >= videoTotalLength) {
			videoGustureLength = videoTotalLength;
		} else if (videoGustureLength <= 0) {
			videoGustureLength = 0;
		}

		videoHeaderBottomMenuView.setProgress((int) videoGustureLength);

		LogUtil.i(TAG, "gustureSet-->seekTo" + videoGustureLength);

		showHintMsgView(resId, parseSecondToTime(videoGustureLength) + "/" + parseSecondToTime(videoTotalLength));
	}

	/**
	 * Hours appear only when non-zero: 3725 gives "01:02:05" and 125 gives "02:05".
	 */
	@SuppressLint("DefaultLocale")  
	private String parseSecondToTime(long second) {   
		long hh = second / 3600;   
		long mm = second % 3600 / 60;   
		long ss = second % 60;   
		String strTemp = null;   
		if (0 != hh) { 
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);   
		} else { 
			strTemp = String.format("%02d:%02d", mm, ss);   
		}   
		return strTemp;   
	}   

	/**
	 * Only the sign of volume matters: each call moves the music stream one step down or up,
	 * clamped to 0..max, with the mute icon at 0. Example: max 15, current 7, upward drag gives 8
	 * and the hint "53%".
	 */
	private void setVolume(float volume) {
		try { 
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

			int tempVolume = 0;
			if (volume < 0) {
				tempVolume = currentVolume - 1;
			} else {
				tempVolume = currentVolume + 1;
			}
			if (tempVolume > maxVolume) { 
				tempVolume = maxVolume;
			}
			if (tempVolume <= 0) { 
				tempVolume = 0;
				String percent = getPercent(tempVolume, maxVolume);
				showHintMsgView(R.drawable.video_ic_volume_no, percent);
			} else {
				String percent = getPercent(tempVolume, maxVolume);
				showHintMsgView(R.drawable.video_ic_volume, percent);
			}
			// Flag 0 sets the stream volume without showing the system volume UI.
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs on mHandlerThread: waits on SYNC_Playing while the player is not idle, then sets
	 * mVideoSource, seeks to any saved position and starts.
	 */
	private class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override  
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_PLAY: {
					synchronized (SYNC_Playing) {
						if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
							try {
								// onCompletion and onError both set the status to IDLE and then
								// notify this lock. They are the only wake-ups for this wait.
								SYNC_Playing.wait();
								Log.v(TAG, "wait player status to idle");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					LogUtil.i(TAG, "handleMessage mVideoSource:" + mVideoSource);
					bdVideoView.setVideoPath(mVideoSource);
					
					// The saved position is applied before start and then cleared, so it is used
					// only once.
					if(mLastPos > 0){
						bdVideoView.seekTo(mLastPos);
						mLastPos = 0;
					}
					bdVideoView.showCacheInfo(false);
					bdVideoView.start();
					// PREPARING is set after start; onPrepared later moves it to PREPARED.
					mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
					break;
				}
				default:
					break;
			}
		}
	}

	private class VideoSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The first scroll of a touch classifies it by start x and dominant axis: vertical
			// drags starting in the right 2/5 of the screen control brightness, in the left 2/5
			// volume, and any horizontal drag seeks. On a 1080 px screen that is x above 648 or
			// below 432; vertical drags in the middle stay unclassified and do nothing. Later
			// scrolls apply the chosen action.
			float mOldX = e1.getX();
			if (isPerformGusture != 0) {
				if (gustureType == GUSTURE_TYPE_VIDEO_SOUND) {
					float volumeY = e2.getY() - e1.getY(); 
					if (distanceY > 0) {
						volumeY = Math.abs(volumeY);
					} else {
						volumeY = -Math.abs(volumeY);
					}
					// Flicks faster than 1000 px/s leave the volume unchanged.
					if (Math.abs(yVelocity) <= 1000) {
						setVolume(volumeY);
					}
				} else if (gustureType == GUSTURE_TYPE_VIDEO_BRIGHTNESS) {
					float brightnessY = e2.getY() - e1.getY();
					setBrightness(brightnessY);
				} else if (gustureType == GUSTURE_TYPE_VIDEO_SPEED) {
					setVideoSpeed(distanceX);
				}

			} else {
				int width = ScreenSizeUtil.getMobileWidth(context);
				if (mOldX > width * 3.0 / 5 && (Math.abs(distanceY) > Math.abs(distanceX))) {
					gustureType = GUSTURE_TYPE_VIDEO_BRIGHTNESS;
				} else if (mOldX < width * 2.0 / 5 && (Math.abs(distanceY) > Math.abs(distanceX))) {
					gustureType = GUSTURE_TYPE_VIDEO_SOUND;
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
					gustureType = GUSTURE_TYPE_VIDEO_SPEED; 
				}
				LogUtil.i(TAG, "gestureSet-->flag:" + gustureType);
			}
			isPerformGusture++;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Each touch-down hides both side panels and then shows the menu unless both panels
			// still report being shown.
			selectVideo.hide();
			videoMoreView.hide();

			if(!selectVideo.isShown() || !videoMoreView.isShown()){
				videoHeaderBottomMenuView.showMenu();
			}
			return super.onDown(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// A tap asks the menu view to schedule hiding the menu.
			videoHeaderBottomMenuView.sendHanderHideMenu();
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Created on the first event and recycled on up or cancel, so each touch sequence gets a fresh
	 * tracker.
	 */
	private void acquireVelocityTracker(final MotionEvent event) { 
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

	private void hideCacheProgressBar() {
		tvCache.setText("");
		tvCache.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * timeLimit reads this spinner's visibility to block switching lessons while loading.
	 */
	private void showCacheProgressBar() {
		tvCache.setText("");
		tvCache.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call starts a new task without cancelling earlier ones; since setVideoURI replaces the
	 * queued start, the task that finishes last sets the source.
	 */
	private synchronized void getVideoInfo(final String vid) {
		new LoadVideoJsonTask().execute(vid);
	}

	/**
	 * Loads the video JSON for a vid in the background and, in onPostExecute, picks an address for
	 * the preferred definition and passes it to setVideoURI.
	 */
	class LoadVideoJsonTask extends AsyncTask<String, Void, String> {
		String hlsIndex;
		// hls（Http Live Streaming）Apple HTTP流媒体
		JSONArray hls;
		// mp4播放地址列表
		JSONArray mp4;
		String readtoken;
		int status;
		// 为1时通过本地代理播放hls切片
		int seed;

		// 为true时服务不可用
		boolean outflow = false;
		// 为true时服务不可用
		boolean timeoutflow = false;
		private float ratio;
		// 清晰度个数
		private int level_num;

		private String[] play_url;

		@Override
		protected String doInBackground(String... params) {
			try {
				// Each field is read only when present, so missing keys keep the defaults: status,
				// seed and level_num 0 and both flow flags false.
				JSONObject videoObject = SDKUtil.loadVideoJson(params[0]);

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
						ToastUtil.show(context, "获取视频播放数据出错");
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
			// DefintionManager's preferred definition is 1-based and becomes a 0-based index here;
			// negative values become 0.
			int bitRate = DefintionManager.getPlayDefintion() - 1;
			if (outflow == false && timeoutflow == false) {
				if (bitRate < 0) {
					bitRate = 0;
				}

				// Status below 60 shows the transcoding toast with the status instead of playing.
				if (status >= 60) {
					play_url = new String[level_num];
					// With seed 1 the addresses point to the local proxy, one index per level
					// named pvid_1 to pvid_N, where pvid is the vid up to its first underscore,
					// and a signed timestamp is appended. Example: 3 levels with preferred
					// definition 2 gives index 1 and pvid_2.m3u8; preferred 5 clamps to
					// pvid_3.m3u8.
					if (seed == 1) {
						int range = vid.indexOf("_");
						String pvid = vid.substring(0, range);
						String ts = System.currentTimeMillis() + "";
						String sign = PolyvSDKClient.getInstance().getSign(ts, pvid);
						for (int i = 0; i < level_num; i++) {
							play_url[i] = "http://127.0.0.1:" + client.getPort() + "/hls/" + pvid + "_" + (i + 1) + ".m3u8";
						}
						String videouri;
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
							// With no levels the index without a level suffix is used.
							videouri = "http://127.0.0.1:" + client.getPort() + "/hls/" + pvid + ".m3u8";
						}
						videouri += "?ts=" + ts + "&sign=" + sign;
						setVideoURI(Uri.parse(videouri));
					} else { 
						// Otherwise mp4 addresses are read in order; one that fails to read is
						// printed and left null. level_num 0 shows a failure toast, and the index
						// clamps as in the HLS branch.
						for (int j = 0; j < level_num; j++) {
							try {
								play_url[j] = mp4.get(j).toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (level_num <= 0) {
							ToastUtil.show(context, "播放失败");
							hideCacheProgressBar();
						} else if (bitRate >= level_num) {
							setVideoURI(Uri.parse(play_url[level_num - 1]));
						} else if (bitRate <= 0) {
							setVideoURI(Uri.parse(play_url[0]));
						} else {
							setVideoURI(Uri.parse(play_url[bitRate]));
						}
					}
				} else {
					msghHandler.post(new Runnable() {
						public void run() {
							ToastUtil.show(context, "视频正在转码中，无法播放,status:" + status);
						}
					});
					System.out.println("status=" + status + " video can't play");
				}
			} else {
				msghHandler.post(new Runnable() {
					public void run() {
						ToastUtil.show(context, "service  is not available");
					}
				});
				System.out.println("service  is not available");
			}
		}
	} 

	/**
	 * Replaces any queued start with one for the new source, so rapid switches start only the
	 * latest.
	 */
	private void setVideoURI(Uri url){
		mVideoSource = getUriToString(url); 
		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	/**
	 * URIs with a scheme keep their full text; scheme-less ones such as a parsed absolute file
	 * path become just the path, and null gives an empty string.
	 */
	private String getUriToString(Uri uri){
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

	/**
	 * Shows the cached file's definition when playing locally (nothing if there is no record),
	 * otherwise DefintionManager's preferred definition.
	 */
	private void setPlayMsg(boolean isLocalFilePlay){
		if (isLocalFilePlay) {
			VideoMsg videoMsg = getCurrentPlayLocalFileMsg();
			if (videoMsg != null) {
				videoHeaderBottomMenuView.setDefinitionType(videoMsg.getDefinition(), false);
			}
		} else {
			int definitionType = DefintionManager.getPlayDefintion();
			videoHeaderBottomMenuView.setDefinitionType(definitionType, false);
		}
	}

	/**
	 * Keeps the model's local-file flag and the menu's flag in step; the null check covers calls
	 * made before initHeaderBotterMenuView has run.
	 */
	private void setPlayLocalFile(boolean isPlayLocalFile){
		xsVideoViewModel.setPlayLocalFile(isPlayLocalFile);
		if (videoHeaderBottomMenuView != null) {
			videoHeaderBottomMenuView.setPlayLocalFile(isPlayLocalFile);
		}
	}

}
