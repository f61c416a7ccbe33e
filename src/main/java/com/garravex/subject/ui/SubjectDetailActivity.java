/*
 * Drives a course detail screen: a header video player, a tab pager of content fragments, a bottom
 * action bar (share, cache or trial, feedback or sign-up reminder, like) and a collect toggle.
 * onCreate reads the course from Intent extras, builds the tabs and wires the listeners, then
 * getDetail loads the detail through SubjectManager; its callback sets the bought state, button
 * tags, cover, share link and free periods, and hands the playlist to XSVideoView. When the player
 * reports a finished load, the screen fetches like info and posts SubjectDetailModel and
 * VideoLoadCompleteEvent on EventBus, and each play start posts VideoPlayChangeEvent. The state
 * that ties the handlers together is requestType (0 VIP, 1 open, 2 taped), the freeView and
 * signOrFeedbackView tags, the static isBuySubject and XSApplication.praiseMap.
 */
package com.garravex.subject.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.baidu.bvideoview.view.XSVideoView;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.core.SubjectDetailModel;
import com.garravex.core.SubjectManager;
import com.garravex.core.SubjectManager.DataCallback;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.VideoPlayAPI;
import com.garravex.sdk.api.models.OpenSubjectModel;
import com.garravex.bean.Share;
import com.garravex.sdk.api.models.SubjectUserLikeModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.subject.adapter.SubjectDetailAdapter;
import com.garravex.subject.event.VideoLoadCompleteEvent;
import com.garravex.subject.event.VideoPlayChangeEvent;
import com.garravex.subject.impl.XSVideoViewStatusListener;
import com.garravex.subject.model.XSVideoViewModel;
import com.garravex.subject.ui.me.SetActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.utils.LoadFailedUtil;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.utils.NetworkStatusListenerUtil;
import com.garravex.utils.ThumbUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectDetailActivity extends XSBaseActivity {

	private View barView;
	private ViewPager mViewPager;

	private SubjectDetailAdapter mSubjectDetailAdapter;

	private TabPageIndicator mTabPageIndicator;
	private TextView likeTextView = null;
	private ImageView likeImgView;
	private RelativeLayout titleLayout;
	private RelativeLayout videoViewFrame;
	private RelativeLayout fullScreenVideoView;
	private ImageView videoCoverView;
	private ImageView ivBigPlay;
	private TextView tvHeaderTitle;
	private ImageView ivLeftMenu;
	private ImageView ivRightMenu;
	private View videoView;
	
	/**
	 * Player wrapper created in initVideoView; most handlers read its getVideoPlayCurrentMsg(), so
	 * it must exist before any click or callback runs.
	 */
	private XSVideoView xsVideoView;
	/**
	 * 课程ID
	 */
	private int course_id;
	/**
	 * 课程类型 （公开课 OR 普通课程）
	 */
	private int requestType = -1;
	
	/**
	 * Only OPEN_TAB_TYPE_SUBJECT_TAPED is compared in onCreate, where it selects page 2; any other
	 * value opens page 1.
	 */
	public static final int OPEN_TAB_TYPE_intro = 1;//简介
	public static final int OPEN_TAB_TYPE_SUBJECT_CATEGORY = 2;//目录
	public static final int OPEN_TAB_TYPE_SUBJECT_TAPED = 3;//现场

	/**
	 * 课程名称
	 */
	private String courseName = "";
	/**
	 * 课程封面
	 */
	private String coverImage = "";
	/**
	 * 分享连接
	 */
	private Share shareLink = null;
	/**
	 * Share title with a course-kind prefix, set by getDetail and passed to sharedSpeed.
	 */
	private String subjectTitle = null;
	/**
	 * Failure toasts in getCollectStatus appear only while this is true; doCollectAction sets it
	 * before querying.
	 */
	private boolean isShowCollectStatus = false;
	/**
	 * Set by doCollectAction and not cleared in this class; while true, every getCollectStatus
	 * reply toggles the collection instead of only updating the icon.
	 */
	private boolean isDoCollectAction = false;// 是否执行了收藏操作
	/**
	 * Latest like info from getPraiseLikeInfo; null until the first reply, and the VIP like path
	 * returns early while it or its format is null.
	 */
	private SubjectUserLikeModel subjectUserLikeModel;
	// 免费试学列表
	private List<VipPeriodModel> freePeriods;
	// discuss页面暂停播放时显示的遮挡层
	private View estopView;
	// discuss页面的评论条
	private View commentlayout;
	/**
	 * Its reload() re-runs getDetail, so the load-failed view retries the whole detail request.
	 */
	private LoadFailedUtil loadFailedUtil;
	// 判断是否是已经购买的课程
	public static boolean isBuySubject = false;

	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
	 * only while this activity is in front.
	 */
	private WakeLock mWakeLock = null;
	private static final String POWER_LOCK = "SubjectDetailActivity";
	private static final String TAG = "SubjectDetailActivity";
	private ImageButton shareView;
	/**
	 * Tag 1 means bought (opens the cache screen), tag 2 means trial; getDetail sets it for VIP
	 * courses, and the VIP click paths unbox it as an Integer.
	 */
	private ImageButton freeView;
	/**
	 * Tag -1 means feedback, tag 1 (set in initView) means the sign-up reminder dialog; open and
	 * bought courses switch it to -1.
	 */
	private ImageButton signOrFeedbackView;
	/**
	 * Read only in onDestroy, which unregisters it when it is non-null.
	 */
	private NetworkStatusListenerUtil networkStatusListenerUtil;
	private View priseView;
	/**
	 * 课程类型 普通课程（0）或现场（2） 公开课（1）
	 */

	public static final String KEY_REQUEST_TYPE = "key_request_type";
	/**
	 * Fallback extras read when no KEY_SUBJECT extra is present: a missing course id becomes -1
	 * and a missing request type becomes 1.
	 */
	public static final String KEY_COURSE_ID = "key_course_id";
	public static final String KEY_COVER_IMAGE = "key_cover_image";
	public static final String KEY_COVER_NAME = "key_cover_name";
	public static final String KEY_OPEN_TAB_TYPE = "key_open_tab_type";// TAB的类型
	public static final String KEY_IS_FROM_PLAY_RECORD = "key_is_from_play_record";// 是否来自播放记录
	/**
	 * 如果来自播放记录
	 * 视频id
	 */
	public static final String KEY_IS_RECORD_XSVIDEO_ID = "key_is_record_xsvideo_id";
	/**
	 * 如果来自播放记录
	 * 视频观看的位置(秒级)
	 */
	public static final String KEY_PLAY_RECORD_VIDEO_TIME = "key_play_record_video_time";
	/**
	 * 如果来自播放记录
	 * 播放的章节位置
	 */
	public static final String KEY_PLAY_RECORD_CATEGORY_POSITION = "key_play_record_category_position";
	

	/**
	 * Holds an OpenSubjectModel for open courses; any other Serializable under this key is cast to
	 * VipSubjectModel.
	 */
	public static final String KEY_SUBJECT = "subject";

	/**
	 * 初始化 评论条
	 */
	private void initDiscussBarView() {
		// The comment bar is shown only on the last tab; see SubjectDetailPageChangedListener.
		commentlayout = findViewById(R.id.commentlayout);
	}
	
	/**
	 * Returns the bar found in initDiscussBarView, which is null until onCreate has run.
	 */
	public View getCommentLayout(){
		return commentlayout;
	}

	/**
	 * Built in onCreate; its size decides which page index counts as the last (discuss) tab.
	 */
	private List<BaseFragment> contentFragments = null;

	/**
	 * Builds content, category and discuss in that order; onCreate may insert the taped fragment
	 * at index 2, which moves discuss to index 3.
	 */
	private List<BaseFragment> getContentFragments() {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		SubjectDetailContentFragment mSubjectDetailContentFragment = new SubjectDetailContentFragment();
		fragments.add(mSubjectDetailContentFragment);
		SubjectDetailCategoryFragment mSubjectDetailCategoryFragment = new SubjectDetailCategoryFragment();
		fragments.add(mSubjectDetailCategoryFragment);
		SubjectDetailDiscussFragment mSubjectDetailDiscussFragment = new SubjectDetailDiscussFragment();
		// The discuss fragment pauses the header player and shows estopView over it, and resumes
		// it again; both views must already be set when these callbacks fire.
		mSubjectDetailDiscussFragment.setPlayerStatusListener(new SubjectDetailDiscussFragment.PlayerStatusListener() {
			@Override
			public void onStop() {
				xsVideoView.pause();
				estopView.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStart() {
				xsVideoView.resume();
				estopView.setVisibility(View.GONE);
			}
		});
		fragments.add(mSubjectDetailDiscussFragment);
		return fragments;
	}

	/**
	 * Order matters: initView and initHeaderVideoView must run before the extras are parsed,
	 * because parsing changes freeView and signOrFeedbackView, and initVideoView must run after
	 * it, because it copies course_id, requestType and courseName into the player model and
	 * assigns ivRightMenu, which is used further down.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_detail_activity);
		System.out.println("SubjectDetailActivity          onCreate");
		initProgressBar();
		initDiscussBarView();
		showProgressBar();
		// The flag is static and outlives this screen, so it is cleared here until getDetail
		// decides whether the course is bought.
		isBuySubject = false;
		PowerManager mPowerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen fully on; ON_AFTER_RELEASE resets the user activity
		// timer on release, so the screen does not turn off at once.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK  | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
		loadFailedUtil = new LoadFailedUtil(this){
			@Override
			public void reload() {
				getDetail();
			}};
		initView();
		initHeaderVideoView();

		int mobileWidth=ScreenSizeUtil.getMobileWidth(this);
		// Height is width / 1.625, truncated: a 1080 px wide screen gives 1080 / 1.625 = 664.6, so
		// 664 px; the cover and the player frame share these params so they overlap exactly.
		int mobileHeight=(int) (mobileWidth/1.625);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mobileWidth,mobileHeight);
		videoCoverView.setLayoutParams(lp);
		videoViewFrame.setLayoutParams(lp);
		
		
		// 处理传值信息
		Serializable serializable = getIntent().getSerializableExtra(KEY_SUBJECT);
		// A serialized model comes from a course list tap; otherwise the course is described by
		// separate Intent extras.
		if (serializable != null) {// 来自课程列表点击课程
			// Open course: feedback replaces sign-up (tag -1) and freeView becomes a visible
			// download button.
			if (serializable instanceof OpenSubjectModel) {// 来自公开课点击
				OpenSubjectModel subject = (OpenSubjectModel) serializable;
				course_id = subject.getId();
				requestType = 1;
				coverImage = subject.getThumbUrl();
				courseName = subject.getName();
				signOrFeedbackView.setImageResource(R.drawable.btn_feedback);
				signOrFeedbackView.setTag(-1);
				freeView.setVisibility(View.VISIBLE);
				freeView.setImageResource(R.drawable.btn_download);
			} else {// 来自VIP课程或现场点击
				// This path always sets requestType 0.
				VipSubjectModel subject = (VipSubjectModel) serializable;
				course_id = subject.getId();
				requestType = 0;
				coverImage = subject.getImageUrl();
				courseName = subject.getName();
			}
		} else {// 通过Intent参数传入课程信息
			// With these defaults a missing type counts as an open course (1), and only type 1
			// gets the download and feedback buttons here.
			course_id = getIntent().getIntExtra(KEY_COURSE_ID, -1);
			requestType = getIntent().getIntExtra(KEY_REQUEST_TYPE,
					1);
			coverImage = getIntent().getStringExtra(KEY_COVER_IMAGE);
			courseName = getIntent().getStringExtra(KEY_COVER_NAME);
			if (requestType == 1) {
				freeView.setVisibility(View.VISIBLE);
				freeView.setImageResource(R.drawable.btn_download);
				signOrFeedbackView.setImageResource(R.drawable.btn_feedback);
				signOrFeedbackView.setTag(-1);
			}
		}
		tvHeaderTitle.setText(courseName);
		initVideoView();

		contentFragments = getContentFragments();

		// 如果是Vip课程要动态插入tab选项
		if (requestType == 0
				|| requestType == 2) {
			// VIP (0) and taped (2) courses get four tabs: content, category, taped, discuss.
			SubjectDetailTapedFragment mSubjectDetailTapedFragment = new SubjectDetailTapedFragment();
			contentFragments.add(2, mSubjectDetailTapedFragment);
		}
		mSubjectDetailAdapter = new SubjectDetailAdapter(
				getSupportFragmentManager(), contentFragments);
		// 会执行多次getitem().如果不设置,就只有3个item会执行
		mViewPager.setOffscreenPageLimit(contentFragments.size());
		mViewPager.setAdapter(mSubjectDetailAdapter);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator
				.setOnPageChangeListener(new SubjectDetailPageChangedListener());

		// 默认显示项
		if (getIntent().getIntExtra(KEY_OPEN_TAB_TYPE,2)==OPEN_TAB_TYPE_SUBJECT_TAPED) {
			// Reached only when KEY_OPEN_TAB_TYPE is 3; page 2 is the taped tab for VIP and taped
			// courses but discuss for open ones, and any other value, including the default 2,
			// opens page 1.
			try{
				mViewPager.setCurrentItem(2);
			}catch (Exception e) {
				mViewPager.setCurrentItem(0);
				e.printStackTrace();
			}
			} else{
			mViewPager.setCurrentItem(1);
		}
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish(true);
			}
		});
		// Only open courses show the header collect icon and big play button from the start; for
		// the others showBigPlayBtn decides once the details load.
		if (requestType == 1) {
			ivRightMenu.setVisibility(View.VISIBLE);
			ivBigPlay.setVisibility(View.VISIBLE);
			xsVideoView.setShowCollect(true);
			// collectView is the layout icon found in initView and ivRightMenu is the player's
			// header collect icon; both run the same toggle and are both updated by the collect
			// callbacks.
			collectView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doCollectAction();
				}
			});
			ivRightMenu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doCollectAction();
				}
			});
		} else {
			xsVideoView.setShowCollect(false);
			collectView.setVisibility(View.GONE);
		}

		/**
		 * 底部按钮
		 * 
		 * @see 包含:报名提醒、再次学习、分享
		 */
		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// shareLink stays null until getDetail succeeds, so an early tap only shows an
				// error toast.
				if (shareLink != null)
					sharedSpeed(subjectTitle, shareLink.getShare());
				else
					ToastUtil.showLoadError(SubjectDetailActivity.this, 0, "分享失败");
			}
		});
		// 缓存或试学
		freeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ChooseCourseCacheActivity.class);
				// VIP and taped: tag 1 opens the cache screen after login, otherwise the tap
				// starts a trial; open courses open the cache screen after login; any other
				// requestType shows an error.
				if (requestType == 0 // 如果是Vip或现场课程
						|| requestType == 2) {
					int tag = (Integer) freeView.getTag();

					int position = mViewPager.getCurrentItem();
					if (tag == 1) {// 已购买，进入缓存
						showBigPlayBtn();
						if (CommonUtil.isExistGarravexCookie(SubjectDetailActivity.this)) {
							// Course type 2 is sent when the taped tab (index 2) is selected, 0
							// otherwise.
							if (position == 2) {
								intent.putExtra("key_course_type", 2);
							} else {
								intent.putExtra("key_course_type", 0);
							}
						}else {
							gotoLogin();
							return;
						}
					} else {// 试学点击
						// A trial is refused on the taped tab or when there are no free periods.
						if (position == 2 || freePeriods == null
								|| freePeriods.size() <= 0) {
							ToastUtil.showLoadError(SubjectDetailActivity.this,
									0, "本课程暂未提供试学");
							return;
						} else {
							showBigPlayBtn();
							// 播放处理
							int course_id = SubjectDetailActivity.this.course_id;
							int requestType = SubjectDetailActivity.this.requestType;
							VipPeriodModel vipPeriodModel = freePeriods.get(0);
							Intent intentVideo = new Intent(SubjectDetailActivity.this,
									VideoViewPlayingActivity.class);
							intentVideo.putExtra("vid",XSVideoUtil.getVid(vipPeriodModel.getVideo_url()));
							intentVideo.putExtra(KEY_COURSE_ID, course_id);
							intentVideo.putExtra("key_course_type",requestType);
							intentVideo.putExtra("VipList", (Serializable) freePeriods);
							intentVideo.putExtra("position", 0);
							intentVideo.putExtra("isFree", true);
							//使用公共方法播放视频
							String vid = XSVideoUtil.getVid(vipPeriodModel.getVideo_url());
							// The trial plays inline: the first free period at position 0, flagged
							// free, with course type 0 whatever requestType is.
							XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
							xsVideoViewModel.setCourseId(course_id);
							xsVideoViewModel.setCourseType(0);
							xsVideoViewModel.setVid(vid);
							xsVideoViewModel.setXsVideoId(vipPeriodModel.getId());
							xsVideoViewModel.setPlayLocalFile(false);
							xsVideoViewModel.setCurrentVideoPosition(0);
							xsVideoViewModel.setFreePeriods(freePeriods);
							xsVideoViewModel.setFree(true);
							playVideo(xsVideoViewModel);
							return;
						}
						
					}
				} else if (requestType == 1) {// 公开课学习
					// Open courses go to the cache screen with course type 1, but only with a
					// login cookie.
					if (CommonUtil.isExistGarravexCookie(SubjectDetailActivity.this)) {
						intent.putExtra("key_course_type", 1);
					}else{
						gotoLogin();
						return;
					}
					
				} else {
					ToastUtil.show(getApplicationContext(), "获取缓存目录失败");
					return;
				}
				
				// Extras shared by every path that reaches the cache screen.
				intent.putExtra(KEY_COURSE_ID, course_id);
				intent.putExtra("key_course_name", courseName);
				intent.putExtra(KEY_COVER_IMAGE, coverImage);
				startActivity(intent);
				startActivityAnimat();
			}
		});

		
		/**
		 * 报名提醒
		 * 
		 * @see 如果是报过名或公开课，意见反馈
		 */
		signOrFeedbackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tag -1 opens feedback with the course id and type once logged in; any other tag
				// shows the sign-up dialog, whose only button closes it.
				if (-1 == (Integer) signOrFeedbackView.getTag()) {// 意见反馈
					if(CommonUtil.isExistGarravexCookie(SubjectDetailActivity.this)){
					Intent intent = new Intent(getApplicationContext(),
							AdviceSubjectActivity.class);
					intent.putExtra("KEY_RES_ID",
							course_id);
						intent.putExtra("KEY_SUBJECT_TYPE",
								requestType);
					startActivity(intent);
					startActivityAnimat();
					}else{
						gotoLogin();
					}
				}  else {// 报名提醒
					final XSDialog xsDialog = new XSDialog(SubjectDetailActivity.this);
					xsDialog.setMsg("请在电脑上登录官网报名该课程");
					xsDialog.setTitle("提醒");
					xsDialog.setYesText("我知道了");
					xsDialog.setCancelVisibility(View.GONE);
					xsDialog.setOnClickYesListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							xsDialog.dismiss();
						}
					});
					xsDialog.show();
				}
			}
		});
		/**
		 * 点赞按钮
		 * 
		 * @see 每个视频只能点赞一次
		 */
		priseView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A like needs both the login cookie and a stored loginUser (see isLogin).
				if (!isLogin()) {
					ToastUtil.show(getApplicationContext(), "登录后才能执行此操作");
					gotoLogin();
					return;
				}

				// The branch follows the course type of the video playing now, not requestType.
				if (xsVideoView.getVideoPlayCurrentMsg().getCourseType() == 1) {
					// 公开课任何视频
					if (canPrise()) {
						showProgressBar();
						praiseOpenLike();
					} else {
						ToastUtil.show(getApplicationContext(), "您已点过赞");
					}
					return;
				} else {// vip课程
					// VIP likes are allowed only on a bought course and only when the user has
					// neither liked nor disliked it.
					if (isBuySubject) {
						if (subjectUserLikeModel == null
								|| subjectUserLikeModel.getFormat() == null) {
							return;
						}
						if (!subjectUserLikeModel.getFormat()
								.isDislikeByUser()
								&& !subjectUserLikeModel.getFormat()
										.isLikeByUser()) {// 没有点赞
							showProgressBar();
							praiseVipLike();
						} else {
							ToastUtil.show(getApplicationContext(), "您已点过赞");
						}
						return;
					} else {// 未报名该课程
						ToastUtil.show(SubjectDetailActivity.this,
								"报名该课程才可点赞");
						return;
					}
				}

			}
		});

		if (CommonUtil.isExistGarravexCookie(this)) {
			getCollectStatus();
		}
		getDetail();
	}

	/**
	 * Binds views and sets the sign button's default tag 1 (sign-up reminder), which onCreate or
	 * getDetail may change to -1.
	 */
	private void initView() {
		estopView = findViewById(R.id.estopView);
		barView = findViewById(R.id.barView);
		mTabPageIndicator = (TabPageIndicator) this
				.findViewById(R.id.pageIndicator);
		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
		likeTextView = (TextView)findViewById(R.id.likeTv);
		likeImgView = (ImageView) findViewById(R.id.btnUp);
		videoCoverView = (ImageView) findViewById(R.id.videoCoverView);
		videoView = findViewById(R.id.videoView);

		shareView = (ImageButton) findViewById(R.id.shareView);
		signOrFeedbackView = (ImageButton) findViewById(R.id.signView);
		signOrFeedbackView.setTag(1);

		freeView = (ImageButton) findViewById(R.id.freeView);

		priseView = findViewById(R.id.priseView);

		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		// collectView uses the layout id ivRightMenu, while the ivRightMenu field is later taken
		// from the player in initVideoView.
		collectView = (ImageView) findViewById(R.id.ivRightMenu);
	}

	/**
	 * 收藏
	 */
	private ImageView collectView;

	/**
	 * 点击收藏按钮处理逻辑 1、先从server端获取收藏状态 2、更新收藏那图标，如果没收藏就进行收藏，收藏就删除收藏
	 */
	private void doCollectAction() {
		// The toggle runs in two steps: getCollectStatus reads the current state and its callback
		// calls removeCollect or putCollect; both flags are set even when the network check below
		// returns early.
		isDoCollectAction = true;
		isShowCollectStatus = true;
		if (CommonUtil.isExistGarravexCookie(this)) {
			if (!NetworkUtil.isNetworkConnected(this)) {
				ToastUtil.show(getApplicationContext(),
						R.string.common_net_off);
				return;
			} else
				getCollectStatus();

		} else {
			gotoLogin();
		}
	}

	/**
	 * 请求点赞信息
	 */
	private void getPraiseLikeInfo(String type) {
		// type is the string from getRequestType and the id is the current video's; on reply the
		// count is shown and the icon is switched to liked when the user already liked it.
		SubjectAPI API = new SubjectAPI(this) {
			@Override
			protected void onFinish() {
				hideProgressBar();
			}

			@Override
			protected void onGetSubjecLikesInfomations(
					SubjectUserLikeModel subjectUserLikeModel) {
				try {
					
					SubjectDetailActivity.this.subjectUserLikeModel = subjectUserLikeModel;
					
					likeTextView.setText(subjectUserLikeModel.getUp()+ "");//点赞人数
					
					// Non-open videos read the server's like flag; open videos read praiseMap
					// through canPrise, which also registers an unseen video id as likeable.
					if (xsVideoView.getVideoPlayCurrentMsg()
							.getCourseType() != 1) {

						if (subjectUserLikeModel.getFormat()
								.isLikeByUser()) {
							likeImgView.setImageResource(R.drawable.subject_up_prise);
						}
					} else {// 当前视频为公开课
						if (!canPrise()) {
							//是否能点赞
							likeImgView.setImageResource(R.drawable.subject_up_prise);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						message);
			}

		};
		API.getSubjectLikesInfo(type,
				xsVideoView.getVideoPlayCurrentMsg()
						.getXsVideoId());
	}

	/**
	 * On success the count, icon and local like flag are updated, so a second tap reports "already
	 * liked"; Integer.valueOf throws if the count is not numeric.
	 */
	private void praiseVipLike() {
		SubjectAPI API = new SubjectAPI(SubjectDetailActivity.this) {
			@Override
			protected void onFinish() {
				hideProgressBar();
			}

			@Override
			protected void onVipSubjectPreiseLikeSuccess(String likeCount) {
				likeTextView.setText(likeCount);
				likeImgView.setImageResource(R.drawable.subject_up_prise);
				subjectUserLikeModel.getFormat().setLikeByUser(true);
				subjectUserLikeModel.setUp(Integer.valueOf(likeCount));
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						message);
			}

		};
		API.putSubjectVipLike(xsVideoView.getVideoPlayCurrentMsg()
				.getXsVideoId());
	}

	/**
	 * 公开课点赞
	 */
	private void praiseOpenLike() {
		// Needs subjectUserLikeModel from an earlier getPraiseLikeInfo reply; on success the video
		// id is stored as false in praiseMap, which canPrise and onPlay read as "already liked".
		SubjectAPI API = new SubjectAPI(SubjectDetailActivity.this) {
			@Override
			protected void onFinish() {
				hideProgressBar();
			}

			@Override
			protected void onOpenSubjectPreiseLikeSuccess(String likeCount) {
				likeTextView.setText(likeCount);
				likeImgView.setImageResource(R.drawable.subject_up_prise);
				subjectUserLikeModel.setUp(Integer.valueOf(likeCount));
				XSApplication.praiseMap.put(
						xsVideoView.getVideoPlayCurrentMsg()
								.getXsVideoId(), false);

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						message);
			}

		};
		API.putSubjectOpenLike(xsVideoView.getVideoPlayCurrentMsg()
				.getXsVideoId());
	}

	/**
	 * 是否登录了
	 * 
	 * @return
	 */
	private boolean isLogin() {
		// Logged in means both a login cookie and a non-empty stored loginUser value.
		return CommonUtil.isExistGarravexCookie(this)
				&& !TextUtils.isEmpty(PreferencesUtil.getInstance(this)
						.getValue("loginUser", ""));
	}

	/**
	 * 是否可以点赞
	 * 
	 * @return
	 */
	private boolean canPrise() {
		// praiseMap maps a video id to true (may like) or false (already liked); example: the
		// first call for id 42 stores 42→true and returns true, and after praiseOpenLike succeeds
		// 42→false, so the next call returns false.
		boolean canPrise = true;
		Integer xsVideoId = xsVideoView.getVideoPlayCurrentMsg()
				.getXsVideoId();
		if (XSApplication.praiseMap
				.containsKey(xsVideoId)) {
			canPrise = XSApplication.praiseMap.get(xsVideoId);
		} else {
			XSApplication.praiseMap.put(xsVideoId,
					true);
		}

		
		
		
		return canPrise;
	}

	/**
	 * 初始化视频播放控件
	 */
	private void initVideoView() {
		// The player starts non-free with the course from the Intent and is placed in the header
		// frame for the current orientation.
		XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
		xsVideoViewModel.setCourseId(course_id);
		xsVideoViewModel.setCourseType(requestType);
		xsVideoViewModel.setFree(false);
		xsVideoViewModel.setVideoName(courseName);
		xsVideoView = new XSVideoView(this, rootView, xsVideoViewModel);
		
		xsVideoView.moveVideoView(videoViewFrame, null,
				getResources().getConfiguration().orientation);
		ivRightMenu = xsVideoView.getHeaderCollect();
		xsVideoView.setOnLoadeListener(new OnLoadListener() {

			@Override
			public void onLoadComplete() {
				// Runs once the player has loaded: it fetches like info for the current video and
				// posts the detail model, which reads the model field set by getDetail.
				showProgressBar();
				getPraiseLikeInfo(getRequestType());
				EventBus.getDefault().post(new SubjectDetailModel(model.getOpenModel(), model.getVipModel(),requestType));
				EventBus.getDefault().post(new VideoLoadCompleteEvent(xsVideoView.getVideoPlayCurrentMsg().getXsVideoId()));
			}
		});

		xsVideoView.setOnPlayStatusListener(new XSVideoViewStatusListener() {

			@Override
			public void onPlay() {
				XSVideoViewModel videoViewModel = xsVideoView.getVideoPlayCurrentMsg();
				// Shows the liked icon only when praiseMap holds false for the playing video;
				// unknown ids and true show the normal icon.
				if (XSApplication.praiseMap
						.containsKey(xsVideoView.getVideoPlayCurrentMsg()
								.getXsVideoId())
						&& !XSApplication.praiseMap.get(xsVideoView
								.getVideoPlayCurrentMsg().getXsVideoId())) {
					likeImgView.setImageResource(R.drawable.subject_up_prise);
				} else {
					likeImgView.setImageResource(R.drawable.subject_up);
				}
				EventBus.getDefault().post(new VideoPlayChangeEvent(videoViewModel));
			}
		});
	}

	private String getRequestType() {
		String requestType = "";
		// Maps the current video's course type 1, 2 and 0 to "open", "taped" and "vip"; any other
		// value gives "".
		switch (xsVideoView.getVideoPlayCurrentMsg()
				.getCourseType()) {
		case 1:
			requestType = "open";
			break;
		case 2:
			requestType = "taped";
			break;
		case 0:
			requestType = "vip";
			break;

		default:
			break;
		}
		return requestType;
	}

	/**
	 * 初始化头部视频
	 */
	private void initHeaderVideoView() {
		ivBigPlay = (ImageView) findViewById(R.id.ivBigPlay);
		// 视频界面
		videoViewFrame = (RelativeLayout) findViewById(R.id.videoViewFrame);
		fullScreenVideoView = (RelativeLayout) findViewById(R.id.fullScreenVideoView);
		ivBigPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays at once on Wi-Fi; on any other network type the choice goes through
				// showNotWifiHintDialog.
				if (NetTypeUtil.getCurrentNetType(SubjectDetailActivity.this).equals("wifi")) {
					playDefaultVideo();
				} else {
					showNotWifiHintDialog();
				}
			}
		});
	}

	/**
	 * 播放默认视频
	 */
	private void playDefaultVideo() {
		// Picks the course type to play: open courses use 1 and are never free; otherwise the
		// selected tab decides, for example page 2 gives type 2 (taped) and page 1 gives type 0,
		// and the video is free when trial periods exist.
		int courseId = this.course_id;
		String videoName = this.courseName;
		int courseType = 1;
		boolean isFree = false;
		int currentCategoryVideoPosition = 0;// 不做处理默认为0
		if (requestType == 1) {
			courseType = 1;
		} else {
			//回顾|vip播放默认视频
			isFree = (freePeriods != null && freePeriods.size() > 0);
			int pageIndex = this.mViewPager.getCurrentItem();
			if (pageIndex == 2) {
				courseType = 2;
			} else {
				courseType = 0;
			}
		}
		XSVideoViewModel xsVideoViewModel = new XSVideoViewModel();
		xsVideoViewModel.setCourseId(courseId);
		xsVideoViewModel.setVideoName(videoName);
		xsVideoViewModel.setCourseType(courseType);
		xsVideoViewModel.setFree(isFree);
		xsVideoViewModel
				.setCurrentVideoPosition(currentCategoryVideoPosition);
		playVideo(xsVideoViewModel);
		hideBigPlayBtn();
	}

	/**
	 * 播放视频
	 */
	public void playVideo(XSVideoViewModel xsVideoViewModel) {
		// Hides the title and cover, shows the player frame, then starts the given model; the same
		// visibility is applied again by hideBigPlayBtn.
		titleLayout.setVisibility(View.INVISIBLE);
		videoViewFrame.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		hideBigPlayBtn();
		xsVideoView.start(xsVideoViewModel);
	}

	/**
	 * 显示非wifi提示对话框
	 */

	private void showNotWifiHintDialog() {
		// 设置中已允许非wifi播放时，直接播放不提示
		boolean flag = PreferencesUtil.getInstance(this).getValue(
				"key_set_net_play_no_wifi", false);
		// When the key_set_net_play_no_wifi setting is on, a hint toast is shown and playback
		// starts; otherwise a dialog offers the settings screen and nothing is played.
		if (flag) {
			ToastUtil.show(getApplicationContext(),
					R.string.net_type_mobile_hint);
			playDefaultVideo();
		} else {// 非wifi模式下
			final XSDialog xsDialog = new XSDialog(this);
			String msg = "你正使用2G/3G/4G网络，继续播放可能产生较多的流量，如你仍需播放可到[设置]你开启";
			xsDialog.setYesText("去设置");
			xsDialog.setMsg(msg);
			xsDialog.setOnClickYesListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
					Intent intent = new Intent(SubjectDetailActivity.this,
							SetActivity.class);
					startActivity(intent);
				}
			});
			xsDialog.setOnClickCancelListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					xsDialog.dismiss();
				}
			});
			xsDialog.show();
		}
	}

	/**
	 * 显示播放按钮和封面，隐藏video
	 */
	private void showBigPlayBtn() {
		// For VIP and taped courses the play button is shown only when bought (tag 1) or when
		// trial periods exist; since && binds tighter than ||, this reads tag == 1 || (freePeriods
		// non-null and non-empty); this method never hides the button.
		if (requestType == 0
				|| requestType == 2) {
			// 已经报名或有试学视频
			int tag = (Integer) freeView.getTag();
			if (tag == 1 || freePeriods != null && !freePeriods.isEmpty()) {
				ivBigPlay.setVisibility(View.VISIBLE);
			}
		} else {
			ivBigPlay.setVisibility(View.VISIBLE);
		}
		// Shows the cover and title and hides the player frame, the reverse of hideBigPlayBtn.
		videoView.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		videoViewFrame.setVisibility(View.INVISIBLE);
	}

	/**
	 * 隐藏封面，显示video
	 */
	private void hideBigPlayBtn() {
		// Hides the play button and the cover and shows the player frame.
		ivBigPlay.setVisibility(View.GONE);
		titleLayout.setVisibility(View.INVISIBLE);
		videoViewFrame.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	public interface onPlayerVideoChangeListener {
		void onChange();
	}

	/**
	 * Landscape moves the player from the header frame into the full-screen container and sets the
	 * full-screen flag; portrait moves it back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen();
			xsVideoView.moveVideoView(fullScreenVideoView,
					videoViewFrame, newConfig.orientation);
		} else {
			quitFullScreen();
			xsVideoView.moveVideoView(videoViewFrame,
					fullScreenVideoView, newConfig.orientation);
		}
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the FLAG_FULLSCREEN bit in the window attributes and also clears
		// FLAG_LAYOUT_NO_LIMITS.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * The last page is the discuss tab: index 3 with four tabs or index 2 with three.
	 */
	private class SubjectDetailPageChangedListener implements OnPageChangeListener {
		@Override
		public void onPageSelected(int pageIndex) {
			// On discuss the bottom bar is hidden and the comment bar is shown, except on VIP
			// (type 0) courses that are not bought; every other tab shows the bottom bar and hides
			// the comment bar.
			if ((contentFragments.size() - 1) == pageIndex) {
				barView.setVisibility(View.GONE);
				if(requestType==0){
					if(!isBuySubject){
						commentlayout.setVisibility(View.GONE);
					}else{
						commentlayout.setVisibility(View.VISIBLE);
					}
				}else{
					commentlayout.setVisibility(View.VISIBLE);
				}
			} else {
				barView.setVisibility(View.VISIBLE);
				commentlayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Pauses the player and uploads the play record before releasing the wake lock.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (xsVideoView != null) {
			xsVideoView.onPause();
			recordVideoPlayLog();
		}
		try {
			if (mWakeLock != null) {
				// Turning off reference counting makes a single release free the lock however many
				// times it was acquired; the catch keeps a failing release from breaking onPause.
				mWakeLock.setReferenceCounted(false);
				mWakeLock.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xsVideoView != null) {
			xsVideoView.onResume();
		}
		// Acquired only when not already held, paired with the release in onPause.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		System.out.println("SubjectDetailActivity        onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (xsVideoView != null) {
			xsVideoView.onDestroy();
		}
		if (networkStatusListenerUtil != null) {
			// 取消网络监听
			networkStatusListenerUtil.unregisterReceiver();
		}
		System.out.println("SubjectDetailActivity        onDestroy");
	}

	/**
	 * Null until the first successful getDetail; the player's load-complete callback reads it.
	 */
	SubjectDetailModel model = null;

	/**
	 * Loads the detail for course_id and requestType; on success the cached model drives the VIP
	 * or open set-up below, and on failure the load-failed view is shown, whose reload calls this
	 * method again.
	 */
	private void getDetail() {
		showProgressBar();
		SubjectManager.getInstance().loadSubejctDetailModel(course_id,
				requestType, new DataCallback() {
					@Override
					public void onCallback(String errorMsg) {
						hideProgressBar();
						if (errorMsg == null) {
							model = SubjectManager.getInstance()
									.getSubjectDetailModel(course_id);
							// The Intent's cover URL is converted first and then replaced when the
							// model has a non-empty image URL, with the same thumbUrl arguments.
							coverImage = ThumbUtil
									.thumbUrl(coverImage, 800, 800, 50);
							isBuySubject = false;
							boolean isFree = false;
							// Bought or SVIP: tag 1 (cache), feedback button (tag -1) and
							// isBuySubject true; otherwise tag 2 (trial), and the playlist is
							// marked free.
							if (model.getIsVip()) {
								if (model.getVipModel().isBought()
										|| CommonUtil
												.is_SVIP(SubjectDetailActivity.this)) {// 已经购买
									isBuySubject = true;
									freeView.setTag(1);// 再次学习
									freeView.setVisibility(View.VISIBLE);
									freeView.setImageResource(R.drawable.btn_download);
									signOrFeedbackView.setImageResource(R.drawable.btn_feedback);
									signOrFeedbackView.setTag(-1);
								} else {
									freeView.setImageResource(R.drawable.btn_try_study);
									freeView.setTag(2);// 试学
									isFree = true;
								}
								shareLink = model.getVipModel().get_links();
								subjectTitle = "VIP课程："
										+ model.getVipModel().getName();
								// 试学列表
								freePeriods = model.getVipModel()
										.getFreePeriods();
								// 设置封面
								String imageUrl = model.getVipModel()
										.getImage_url();
								if (!TextUtils.isEmpty(imageUrl)) {
									coverImage = ThumbUtil.thumbUrl(imageUrl,
											800, 800, 50);
								}

								// Called after freePeriods and the freeView tag are set, because
								// it reads both to decide on the play button.
								showBigPlayBtn();

								// 设置播放列表
								xsVideoView.getVipAndTapedCategory(freePeriods,isFree, requestType);
							} else {
								// Open courses only set the share data, cover and playlist; their
								// buttons were set up in onCreate.
								shareLink = model.getOpenModel().get_links();
								subjectTitle = "公开课程："
										+ model.getOpenModel().getName();
								// 设置封面
								String imageUrl = model.getOpenModel()
										.getThumbUrl();
								if (!TextUtils.isEmpty(imageUrl)) {
									coverImage = ThumbUtil.thumbUrl(imageUrl,
											800, 800, 50);
								}
								showBigPlayBtn();
								// 设置播放列表
									xsVideoView.getOpenCategory();
							}
							loadFailedUtil.hideLoadFailedView();
							ImageLoaderUtil.displayImage(
									SubjectDetailActivity.this, coverImage,
									videoCoverView);

						} else {
							// Failure posts a plain String on EventBus before showing the retry
							// view.
							EventBus.getDefault().post("获取数据失败");
							loadFailedUtil.showLoadFailedView();
						}
					}
				});
	}

	/**
	 * 分享课程
	 */

	public void sharedSpeed(String title, String website) {
		// The share text joins the title and link, then every space is removed, including any
		// inside the link.
		String txttemp = "我分享了示例学堂一个" + title + "，你也来看看吧~地址是:" + website;
		if (txttemp.indexOf(" ") != -1) {
			txttemp = txttemp.replaceAll(" ", "");
		}
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);// 分享标题
		oks.setText(txttemp);
		oks.setUrl(website);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(website);
		oks.setTitleUrl(website);
		// Silent mode with WeChat hidden; the callback forwards each result to OnekeyShare's own
		// handler, except a completed Sina Weibo share, and prints any exception.
		oks.setSilent(true);// 快捷分享
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				try {
					oks.onError(platform, action, t);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				try {
					if (platform.getName().equals(SinaWeibo.NAME)) {
						// 不执行父类操作
					} else {
						oks.onComplete(platform, action, res);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel(Platform platform, int action) {
				try {
					oks.onCancel(platform, action);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 隐藏微信，启动分享
		oks.addHiddenPlatform(Wechat.NAME);
		oks.show(SubjectDetailActivity.this);
	}

	/**
	 * 添加收藏
	 */
	private void putCollect() {
		// Adds the course as a collection of type 7 for the stored user id (-1 when none is
		// stored); a reply containing "true" counts as success.
		SubjectAPI collect = new SubjectAPI(this) {

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						message);
				// Failure restores the uncollected icon on both collect views.
				ivRightMenu.setImageResource(R.drawable.collect);
				collectView.setImageResource(R.drawable.collect);
			}

			@Override
			public void onStringSuccess(String s) {
				super.onStringSuccess(s);
				if (s.indexOf("true") != -1) {
					ToastUtil.show(getApplicationContext(),
							R.string.collect_success);
					 ivRightMenu.setImageResource(R.drawable.collect_press);

					collectView.setImageResource(R.drawable.collect_press);
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.collect_fail);
					ivRightMenu.setImageResource(R.drawable.collect);
					collectView.setImageResource(R.drawable.collect);
				}
			}

		};
		int course_id = this.course_id;
		// Same resource type 7 as getCollectStatus and removeCollect.
		int res_type = 7;
		int user_id = PreferencesUtil.getInstance(this).getValue(
				"loginUserId", -1);
		collect.addCollect(course_id, res_type, user_id);
	}

	/**
	 * 查询收藏状态
	 */
	private void getCollectStatus() {

		// A reply containing "true" means collected; both icons follow it, and only after a tap
		// (isDoCollectAction) does the reply also trigger removal or adding.
		SubjectAPI collect = new SubjectAPI(this) {

			@Override
			protected void onFinish() {
				// Sets the flag that allows failure toasts.
				isShowCollectStatus = true;
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						"getCollectStatus()" + statusCode + " " + message);
				if (isShowCollectStatus) {
					ToastUtil.show(getApplicationContext(),
							R.string.collect_fail);
				}
			}

			@Override
			public void onStringSuccess(String s) {
				super.onStringSuccess(s);
				if (s.indexOf("true") != -1) {
					LogUtil.i(TAG, "已经收藏了");
					ivRightMenu.setImageResource(R.drawable.collect_press);
					collectView.setImageResource(R.drawable.collect_press);
					if (isDoCollectAction) {
						// 执行了收藏按钮
						removeCollect();
					}
				} else {
					LogUtil.i(TAG, "还没有收藏");
					ivRightMenu.setImageResource(R.drawable.collect);
					collectView.setImageResource(R.drawable.collect);
					if (isDoCollectAction) {
						putCollect();
					}
				}
			}
		};
		int course_id = this.course_id;
		int res_type = 7;
		collect.getCollectStatus(course_id, res_type);
	}

	/**
	 * 删除收藏
	 */
	private void removeCollect() {
		// Deletes the collection; any reply containing the character "1" counts as success, and a
		// failure or other reply keeps the collected icon.
		SubjectAPI subjectAPI = new SubjectAPI(this) {

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG,
						message);
				ivRightMenu.setImageResource(R.drawable.collect_press);
				collectView.setImageResource(R.drawable.collect_press);
			}

			@Override
			public void onStringSuccess(String s) {
				super.onStringSuccess(s);
				if (s.indexOf("1") != -1) {
					ToastUtil.show(getApplicationContext(),
							R.string.collect_del_success);

					ivRightMenu.setImageResource(R.drawable.collect);
					collectView.setImageResource(R.drawable.collect);
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.collect_del_fail);

					ivRightMenu.setImageResource(R.drawable.collect_press);
					collectView.setImageResource(R.drawable.collect_press);
				}
			}

		};
		int course_id = this.course_id;
		int res_type = 7;
		int user_id = PreferencesUtil.getInstance(this).getValue(
				"loginUserId", -1);
		subjectAPI.delCollect(course_id, res_type, user_id);
	}

	/**
	 * 在暂停播放的时候，开始上传视频播放记录
	 */
	protected void recordVideoPlayLog() {
		// Uploads a play record only with a login cookie; the source type is 1 for open courses
		// and 2 otherwise.
		boolean isExistGarravexCookie = CommonUtil.isExistGarravexCookie(this);
		// 如果没有登录，停止上传播放记录
		if (!isExistGarravexCookie) {
			LogUtil.i(TAG,
					"没有登录呐，停止上传播放记录");
			return;
		}
		// 1、课程ID
		int course_id = this.course_id;
		// 2、来源类型 非公开课 OR 公开课
		int sourcetype = 2;// 非公开课
		// 3、视频id
		int video_id = 0;
		// video_id stays 0 when no current video message exists, which blocks the upload below.
		if (xsVideoView.getVideoPlayCurrentMsg() != null) {
			video_id = xsVideoView.getVideoPlayCurrentMsg().getXsVideoId();
		}
		// 4、观看时间
		int play_time = xsVideoView.getCurrentPosition();
		if (requestType == 1) {
			sourcetype = 1;// 公开课
		}
		// 保证数据合法才保存
		if (course_id > 0 && video_id > 0 && play_time > 0 && sourcetype >= 0) {
			// Reached only when course, video and play time are all positive; for example a pause
			// at position 0 uploads nothing.
			LogUtil.i(TAG,
					"开始上传播放记录...");
			// The running Application is the current one, so the older one's recorder is called as it would be.
			new VideoPlayAPI(this).recordVideoPlayLog(course_id, video_id,
					PreferencesUtil.getInstance(this).getValue("loginUserId", -1), play_time, sourcetype);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullScreenVideoView.getChildCount() > 0) {
				if (xsVideoView != null) {
					xsVideoView.handlerRequestOrientationPortrait();
					return true;
				}
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void gotoLogin() {
		// Opens the login fragment after a 1000 ms delay, asking it to finish after login; the
		// Handler posts to the calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Bundle args = new Bundle();
				args.putBoolean("key_login_after_finish", true);
				BaseFragment.gotoCommonActivity(SubjectDetailActivity.this, args,
						"loginFragment");
			}
		}, 1000L);
	}

	/**
	 * Exposes the header player created in initVideoView; null before onCreate.
	 */
	public XSVideoView getCurrentXSVideo() {
		return xsVideoView;
	}

}
