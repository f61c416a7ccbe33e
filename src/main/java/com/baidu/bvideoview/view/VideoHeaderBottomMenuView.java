/*
 * Drives the header and bottom control bars of a video player screen, whose views are looked up
 * under the supplied root view, and controls a BVideoView through them. A main-thread Handler runs
 * two message-driven jobs: a refresh every 200 ms of the time labels and seek bar from the
 * player's position and duration, and a menu auto-hide that fires 3 s after the last restart. The
 * definition popup, the episode panel and the "more" panel exclude one another: opening one panel
 * first collapses the bars and closes the others. Popup choices are kept in selectedPos as index
 * plus one and passed to VideoDefinitionListener. The back button can force portrait, after which
 * an orientation listener hands control back to the sensor once the device is held upright.
 * rightViewSelectVideo must be set before the first hide message is handled, and the constructor
 * schedules that message 3 s ahead.
 */
package com.baidu.bvideoview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.baidu.bvideoview.util.VideoAnimatUtil;
import com.baidu.cyberplayer.core.BVideoView;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.db.core.VideoMsg;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.utils.db.DbVideoMsgUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.util.List;

/**
 * 视频播放界面头部和底部菜单，主要控制用户的交互
 * 
 */
public class VideoHeaderBottomMenuView {
	/**
	 * 当前视频播放时间
	 */
	public static final int TIME_TYPE_CURRENT = 0;
	/**
	 * 视频总时间
	 */
	public static final int TIME_TYPE_TOTAL = 1;

	// 清晰度选择监听
	public interface VideoDefinitionListener {
		// 清晰度类型回调
		void onSelectDefinitionType(int position);
	}


	private static final String TAG = VideoHeaderBottomMenuView.class
			.getSimpleName();

	private Context context;
	private View rootView;
	private RelativeLayout rlytHeader;
	private ImageView ivLeftMenu;
	private TextView tvHeaderTitle;
	private ImageView ivBarrage;
	private ImageView ivHeaderMore;
	private RelativeLayout rlytBottomMenu;
	private ImageView ivPlay;
	private ImageView ivNext;
	private TextView tvPlayTime;
	private TextView tvTotalTime;
	private TextView tvDefinition;
	private TextView tvSelect;
	private ImageView ivZoomIn;
	private SeekBar sbVideo = null;

	private BVideoView bVideoView;
	private View rightViewSelectVideo;
	private View rightViewMore;
	private String vid;
	// 记录用户选择的清晰度
	private int selectedPos = 1;
	private VideoDefinitionPW videoDefinitionPW;
	private VideoDefinitionListener videoDefinitionListener;
	/**
	 * Message codes for mUIHandler: code 1 refreshes position and reschedules itself, code 2 hides
	 * open menus.
	 */
	private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
	private final int UI_EVENT_HIDE_MENU = 2;
	private DbVideoMsgUtil mDbVideoMsgUtil;
	private boolean isPlayLocalFile;
	/**
	 * True while movePlaybtnAndTypebtnPos padding is applied, so showNext knows it must restore
	 * the default padding.
	 */
	private boolean isPosChange;
	private OrientationEventListener orientationEventListener;

	/**
	 * 构造函数
	 * 
	 * @param aRootView
	 *            由于控件居于下面布局，但是弹出框需要全屏显示，所以需要布局的rootview来弹出
	 */
	public VideoHeaderBottomMenuView(Context context, View aRootView,
			BVideoView aBVideoView, DbVideoMsgUtil dbVideoMsgUtil) {
		this.context = context;
		this.rootView = aRootView;
		this.bVideoView = aBVideoView;
		this.mDbVideoMsgUtil = dbVideoMsgUtil;
		// Both init methods read views from rootView, so rootView must already hold the player
		// layout; initBottomMenu also posts the first delayed hide. mUIHandler is already non-null
		// here, because field initializers run before the constructor body even though it is
		// declared at the end.
		initHeaderView();
		initBottomMenu();
		initOrientationListener();
		videoDefinitionPW = new VideoDefinitionPW(context);
		videoDefinitionPW.setOnItemClick(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 清晰度切换
				selectedPos = position + 1;
				videoDefinitionPW.setChooseStatus(position);
				videoDefinitionPW.hide();
				if (videoDefinitionListener != null) {
					videoDefinitionListener.onSelectDefinitionType(selectedPos);
				}
			}
		});
	}

	public int getSelectedPosation() {
		return selectedPos;
	}

	public boolean isPlayLocalFile() {
		return isPlayLocalFile;
	}

	public void setPlayLocalFile(boolean isPlayLocalFile) {
		this.isPlayLocalFile = isPlayLocalFile;
	}

	// 隐藏下一节按钮
	public void hideNext() {
		LayoutParams params = (LayoutParams) ivNext.getLayoutParams();
		ivNext.setLayoutParams(params);
		ivNext.setVisibility(View.GONE);
	}

	// 显示下一节按钮
	public void showNext() {
		// Undoes the shifted padding first, so the play button and definition label return to
		// their 20 dp spacing when the next button shows again.
		if (isPosChange) {
			resetPlaybtnAndTypebtnPos();
		}
		LayoutParams params = (LayoutParams) ivNext.getLayoutParams();
		ivNext.setLayoutParams(params);
		ivNext.setVisibility(View.VISIBLE);
	}

	// 移动播放按钮和清晰度按钮的位置
	public void movePlaybtnAndTypebtnPos() {
		// Adds 50 dp on the left of the play button and definition label, for the case where the
		// next button is hidden.
		ivPlay.setPadding(UnitConversionUtil.dpToPx(context, 50), 0,
				UnitConversionUtil.dpToPx(context, 20), 0);
		tvDefinition.setPadding(UnitConversionUtil.dpToPx(context, 50), 0, 0, 0);
		isPosChange = true;
	}

	// 恢复播放按钮和清晰度按钮的位置
	public void resetPlaybtnAndTypebtnPos() {
		ivPlay.setPadding(UnitConversionUtil.dpToPx(context, 20), 0,
				UnitConversionUtil.dpToPx(context, 20), 0);
		tvDefinition
				.setPadding(UnitConversionUtil.dpToPx(context, 20), 0,
						UnitConversionUtil.dpToPx(context, 20), 0);
		isPosChange = false;
	}

	/**
	 * 显示屏幕放大按钮,隐藏清晰度和选集控件
	 */
	public void showZoominBtn() {
		LayoutParams params = (LayoutParams) tvDefinition.getLayoutParams();
		// INVISIBLE keeps the label in the layout, unlike GONE, while a width of 1 px makes it
		// take up almost no space.
		params.width = 1;
		tvDefinition.setLayoutParams(params);
		tvDefinition.setVisibility(View.INVISIBLE);
		LayoutParams paramsTotalTime = (LayoutParams) tvTotalTime
				.getLayoutParams();
		paramsTotalTime.width = LayoutParams.WRAP_CONTENT;
		paramsTotalTime.height = LayoutParams.MATCH_PARENT;
		paramsTotalTime.rightMargin = 0;
		tvTotalTime.setLayoutParams(paramsTotalTime);
		tvSelect.setVisibility(View.INVISIBLE);
		ivZoomIn.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.tvZoomIn).setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏屏幕放大按钮,显示清晰度和选集控件
	 */
	public void hideZoominBtn() {
		LayoutParams params = (LayoutParams) tvDefinition.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.MATCH_PARENT;
		tvDefinition.setVisibility(View.VISIBLE);

		LayoutParams paramsTotalTime = (LayoutParams) tvTotalTime
				.getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.MATCH_PARENT;
		paramsTotalTime.rightMargin = UnitConversionUtil.dpToPx(context, 20);
		tvTotalTime.setLayoutParams(paramsTotalTime);

		tvSelect.setVisibility(View.VISIBLE);
		ivZoomIn.setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.tvZoomIn).setVisibility(View.INVISIBLE);
	}

	public TextView getTvSelect() {
		return tvSelect;
	}

	public TextView getTvTotalTime() {
		return tvTotalTime;
	}

	/**
	 * 设置vid，为空时使用"-1"
	 * 
	 * @param vid
	 */
	public void setVid(String vid) {
		this.vid = vid;
		// Keeps vid non-null, so the local-file lookup in the definition click handler always gets
		// a key.
		if (TextUtils.isEmpty(this.vid)) {
			this.vid = "-1";
		}
	}

	public void setOnNextListener(OnClickListener onClickListener) {
		if (onClickListener != null && ivNext != null) {
			ivNext.setOnClickListener(onClickListener);
		}
	}

	public void setProgress(int progress) {
		sbVideo.setProgress(progress);
	}

	/**
	 * 设置播放清晰度信息
	 * 
	 * @param definitionType
	 * @param isSaveSet
	 *            是否保留该设置
	 */
	public void setDefinitionType(int definitionType, boolean isSaveSet) {
		// Only the label and selectedPos change here; the player is not told to switch streams.
		tvDefinition.setText(DefintionManager.getDefintionText(definitionType));
		selectedPos = definitionType;
		if (isSaveSet) {
			DefintionManager.setPlayDefintion(definitionType);
		}
	}

	public void setVideoDefinitionListener(
			VideoDefinitionListener videoDefinitionListener) {
		this.videoDefinitionListener = videoDefinitionListener;
	}

	public void setRightViewSelectVideo(View aRightVideoMenuView) {
		this.rightViewSelectVideo = aRightVideoMenuView;
	}

	public void setRightViewMore(View aRightMoreMenuView) {
		this.rightViewMore = aRightMoreMenuView;
	}

	// 移除隐藏菜单的消息
	private void removeHanderHideMenu() {
		if (mUIHandler != null) {
			mUIHandler.removeMessages(UI_EVENT_HIDE_MENU);
		}
	}

	/**
	 * 发送 3 秒后隐藏菜单的消息
	 */
	public void sendHanderHideMenu() {
		// Removing first restarts the 3 s countdown, so each call pushes the hide back instead of
		// queuing a second hide.
		removeHanderHideMenu();
		if (mUIHandler != null) {
			mUIHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_MENU, 3000);
		}
	}

	/**
	 * 发送 1 消息更新视频播放时间和进度信息
	 */
	public void sendHandUpdateVideoTime() {
		if (mUIHandler != null) {
			// Removing first keeps a single refresh chain running; each queued message reschedules
			// itself, so a second send would double the update rate.
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
		}
	}

	/**
	 * 移除更新视频播放时间消息
	 */
	public void removeHandUpdateVideoTime() {
		if (mUIHandler != null) {
			mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
		}
	}

	@SuppressLint("DefaultLocale")
	private void updateVideoTimeFormat(int timeType, int second) {
		// The value is split as seconds. For example, 3725 gives hh 1, mm 125/60 = 2 and ss 5, so
		// "01:02:05"; 125 gives hh 0, so the short form "02:05" is used.
		int hh = second / 3600;
		int mm = (second % 3600) / 60;
		int ss = second % 60;
		String strTemp;
		if (0 != hh) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		if (timeType == TIME_TYPE_CURRENT) {
			tvPlayTime.setText(strTemp);
		} else {
			tvTotalTime.setText(strTemp);
		}
	}

	public void setPauseIcon() {
		ivPlay.setImageResource(R.drawable.sl_video_pause);
	}

	public void setPlayIcon() {
		ivPlay.setImageResource(R.drawable.sl_video_play);
	}

	/**
	 * 点击界面菜单按钮的回调
	 */
	public void showMenu() {
		// Acts as a toggle: when the header counts as shown, both bars are hidden, otherwise both
		// are shown together.
		if (VideoAnimatUtil.isShowMenuStatus(rlytHeader)) {
			LogUtil.i(TAG, "hide menu");
			VideoAnimatUtil.hideTitleLayout(rlytHeader);
			VideoAnimatUtil.hideBottomLayout(rlytBottomMenu);
		} else {
			LogUtil.i(TAG, "show menu");
			VideoAnimatUtil.showTopAndBottomMenuLayout(rlytHeader,
					rlytBottomMenu);
		}
	}

	// 设置头部对应视频标题
	public void setHeaderTitle(List<OpenPeriodModel> mOpenList,
			List<VipPeriodModel> mVipList, String vid, String videoName,
			int position, int courseType) {
		// The open list takes priority: when it is non-empty, the VIP list is never searched, and
		// if no entry matches, the title stays as it was. vid must be non-null whenever either
		// list is non-empty.
		if (mOpenList != null && !mOpenList.isEmpty()) {
			int length = mOpenList.size();
			for (int i = 0; i < length; i++) {
				// Entries are matched by the vid extracted from each entry's video URL.
				String plVid = XSVideoUtil.getVid(mOpenList.get(i)
						.getVideo_url());
				if (vid.equals(plVid)) {
					tvHeaderTitle.setText(mOpenList.get(i).getName());
					return;
				}
			}
		} else if (mVipList != null && !mVipList.isEmpty()) {
			int length = mVipList.size();
			for (int i = 0; i < length; i++) {
				String plVid = XSVideoUtil.getVid(mVipList.get(i)
						.getVideo_url());
				if (vid.equals(plVid)) {
					// courseType 0 adds a 1-based lesson prefix; a match at index 2 shows "第3节："
					// plus the subject.
					if (courseType == 0) {

						tvHeaderTitle
								.setText("第" + (i + 1) + "节："
										+ mVipList.get(i).getSubject());
					} else {
						tvHeaderTitle.setText(mVipList.get(i).getSubject());
					}
					return;
				}
			}
		} else {
			String title;
			// Used only when both lists are null or empty; position is then treated as 0-based, in
			// the same way as the list index.
			if (TextUtils.isEmpty(videoName)) {
				title = "获取文件名失败";
			} else {
				if (courseType == 0) {
					int po = position + 1;
					title = "第" + po + "节：" + videoName;
				} else {
					title = videoName;
				}
			}
			tvHeaderTitle.setText(title);
		}
	}

	/**
	 * 初始化头部菜单
	 */
	private void initHeaderView() {
		rlytHeader = (RelativeLayout) rootView.findViewById(R.id.rlytHeader);
		ivLeftMenu = (ImageView) rootView.findViewById(R.id.ivLeftMenu);
		tvHeaderTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvHeaderTitle.setText("");
		ivBarrage = (ImageView) rootView.findViewById(R.id.ivBarrage);
		ivHeaderMore = (ImageView) rootView.findViewById(R.id.ivHeaderMore);
		ivLeftMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// context is cast to Activity, so this class must be built with an Activity. In
				// the playing activity, back always closes it; elsewhere, landscape is first
				// returned to portrait and only a second press in portrait closes the activity.
				if (context instanceof VideoViewPlayingActivity) {
					((Activity) context).finish();
				} else {
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						((Activity) context).finish();
					} else {
						handlerRequestOrientationPortrait();
					}
				}
			}
		});
		ivBarrage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show(context, "待添加字幕功能");
			}
		});
		ivHeaderMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 侧边菜单已显示则隐藏，否则收起其他菜单后显示
				if (rightViewMore.isShown()) {
					VideoAnimatUtil.hideRightLayout(rightViewMore);
				} else {
					if (VideoAnimatUtil.isShowMenuStatus(rlytHeader)) {
						VideoAnimatUtil.hideTitleLayout(rlytHeader);
						VideoAnimatUtil.hideBottomLayout(rlytBottomMenu);
					}
					if (rightViewSelectVideo.isShown()) {
						VideoAnimatUtil.hideRightLayout(rightViewSelectVideo);
					}
					if (videoDefinitionPW.isShowing()) {
						videoDefinitionPW.hide();
					}
					VideoAnimatUtil.showRightLayout(rightViewMore);
				}
			}
		});
	}

	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu() {
		rlytBottomMenu = (RelativeLayout) rootView
				.findViewById(R.id.rlytBottomMenu);
		ivPlay = (ImageView) rootView.findViewById(R.id.ivPlay);
		ivNext = (ImageView) rootView.findViewById(R.id.ivNext);
		tvPlayTime = (TextView) rootView.findViewById(R.id.tvPlayTime);
		tvTotalTime = (TextView) rootView.findViewById(R.id.tvTotalTime);
		tvDefinition = (TextView) rootView.findViewById(R.id.tvDefinition);
		tvSelect = (TextView) rootView.findViewById(R.id.tvSelect);
		ivZoomIn = (ImageView) rootView.findViewById(R.id.ivZoomIn);
		sbVideo = (SeekBar) rootView.findViewById(R.id.sbVideo);
		tvDefinition.setText(DefintionManager.getPlayDefintionText());
		// 点击底部菜单不响应底部
		rlytBottomMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the bar, so touches never reach the views
				// underneath.
				int action = event.getAction();
				switch (action) {
				}
				return true;
			}
		});
		sbVideo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The progress is passed to seekTo as-is, so the seek bar uses the same unit as
				// getCurrentPosition and getDuration, which set its range in the handler.
				int iseekPos = seekBar.getProgress();
				bVideoView.seekTo(iseekPos);
				mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the refresh chain while the user drags, so the 200 ms updates do not pull
				// the thumb back to the playing position.
				mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs for both user drags and handler updates, so the current time label follows
				// the thumb while dragging.
				updateVideoTimeFormat(TIME_TYPE_CURRENT, progress);
			}
		});
		ivPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is chosen from the player state at click time: pause when playing, play
				// after resuming.
				if (bVideoView.isPlaying()) {
					bVideoView.pause();
					ivPlay.setImageResource(R.drawable.sl_video_play);
				} else {
					bVideoView.resume();
					ivPlay.setImageResource(R.drawable.sl_video_pause);
				}
			}
		});
		tvDefinition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Local files offer only the definitions stored with the file, looked up by
					// vid. If no record exists, the click does nothing; a record without
					// definitions, or any exception, shows the same failure toast.
					if (isPlayLocalFile()) {

						VideoMsg videoMsg = mDbVideoMsgUtil
								.queryVideoMsgEqUid(vid);
						if (videoMsg != null) {
							if (videoMsg.getDefinition() == null) {
								ToastUtil.show(context, "获取文件信息失败");
							} else {
								videoDefinitionPW.show(rootView, tvDefinition,
										videoMsg.getDefinition());
							}
						}
					} else {
						videoDefinitionPW.show(rootView, tvDefinition);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(context, "获取文件信息失败");
				}
			}
		});
		tvSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightViewSelectVideo.isShown()) {
					VideoAnimatUtil.hideRightLayout(rightViewSelectVideo);
				} else {
					if (VideoAnimatUtil.isShowMenuStatus(rlytHeader)) {
						VideoAnimatUtil.hideTitleLayout(rlytHeader);
						VideoAnimatUtil.hideBottomLayout(rlytBottomMenu);
					}
					if (rightViewMore.isShown()) {
						VideoAnimatUtil.hideRightLayout(rightViewMore);
					}
					if (videoDefinitionPW.isShowing()) {
						videoDefinitionPW.hide();
					}
					VideoAnimatUtil.showRightLayout(rightViewSelectVideo);
					// Starts the 3 s countdown, after which the hide message also closes this
					// panel unless something restarts the countdown.
					sendHanderHideMenu();
				}
			}
		});
		ivZoomIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handlerRequestOrientationLandscape();
			}
		});
		sendHanderHideMenu();
	}

	/**
	 * 将屏幕设置为横屏
	 */
	private void handlerRequestOrientationLandscape() {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * 将屏幕设置为竖屏
	 */
	public void handlerRequestOrientationPortrait() {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The listener starts disabled and is enabled only here, so a sensor hand-back follows
		// only a forced switch to portrait.
		orientationEventListener.enable();
	}

	/**
	 * 对手机翻转系统感应监听的初始化
	 */
	private void initOrientationListener() {
		orientationEventListener = new OrientationEventListener(this.context) {

			@Override
			public void onOrientationChanged(int orientation) {
				// 手机转回竖直方向后交由传感器决定方向，并停止监听
				if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN
						&& (orientation <= 45 || orientation >= 315)) {
					((Activity) context)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					// Disabling after the first match makes the hand-back happen once per portrait
					// request and stops further sensor callbacks.
					disable();
				}
			}
		};
		orientationEventListener.disable();
	}

	/**
	 * 响应的handler对象，用来处理相应的UI显示
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_EVENT_UPDATE_CURRPOSITION:
				// The seek bar's max is set before its progress, so a new position is not clamped
				// to an older, shorter duration.
				int currPosition = bVideoView.getCurrentPosition();
				int duration = bVideoView.getDuration();
				updateVideoTimeFormat(TIME_TYPE_CURRENT, currPosition);
				updateVideoTimeFormat(TIME_TYPE_TOTAL, duration);
				sbVideo.setMax(duration);
				sbVideo.setProgress(currPosition);
				// Reschedules itself every 200 ms until removeHandUpdateVideoTime or a seek drag
				// removes the pending message.
				mUIHandler.sendEmptyMessageDelayed(
						UI_EVENT_UPDATE_CURRPOSITION, 200);
				break;
			case UI_EVENT_HIDE_MENU:
				// The hide message closes the bars, the episode panel and the definition popup,
				// but leaves the "more" panel open.
				if (rlytHeader.isShown()) {
					VideoAnimatUtil.hideTitleLayout(rlytHeader);
					VideoAnimatUtil.hideBottomLayout(rlytBottomMenu);
				}
				if (rightViewSelectVideo.isShown()) {
					VideoAnimatUtil.hideRightLayout(rightViewSelectVideo);
				}
				if (videoDefinitionPW.isShowing()) {
					videoDefinitionPW.hide();
				}
				break;
			default:
				break;
			}
		}
	};
}
