/*
 * Runs a live-course lobby screen that plays a Tencent iLive stream, runs a chat room through
 * ChatTrunk, and handles gifting and a timed treasure dig. The ChatTrunk callbacks (onMessage,
 * onGetTeacherInfo, onRoomMessage and others) feed the message list, the counters and the room
 * entry. onCreate wires everything in a fixed order: intent extras, views, services, dialogs, live
 * helper and chat, then network loads whose callbacks fill in teacher, notice, treasure and share
 * state. Gift banners pass from chat messages through GiftProduce into a shared GiftStorage.
 * GiftConsume then pushes them into three blocking queues, each drained one item at a time by open
 * and close animators. MyHandler brings timer ticks, payment results and delayed hides onto the
 * main thread, and cleanLiveRoom tears down chat and room before the screen finishes.
 */
package com.garravex.components.ui.activity.subject;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.garravex.app.chat.chatroom.ChatEventListener;
import com.garravex.app.chat.chatroom.ChatTrunk;
import com.garravex.app.chat.chatroom.RoomInfoModel;
import com.garravex.app.chat.chatroom.RoomUserModel;
import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.InfoModel;
import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.chat.model.StreamControlModel;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.pay.alipay.PayResult;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.AmusementLobbyMessageModel;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.ChatInfoModel;
import com.garravex.bean.FanMedalModel;
import com.garravex.bean.FlowersModel;
import com.garravex.bean.GoldGiftsModel;
import com.garravex.bean.LiveVipListModel;
import com.garravex.bean.PayModel;
import com.garravex.bean.PerGiftScoreModel;
import com.garravex.bean.RoomMessageModel;
import com.garravex.bean.UserExchangeModel;
import com.garravex.components.ui.adapter.AmusementLobbyMessageAdapter;
import com.garravex.dialog.DigTreasureDialog;
import com.garravex.dialog.FireworksDialog;
import com.garravex.dialog.GoldMicrophoneDialog;
import com.garravex.dialog.VoteWindowDialog;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.AVRootViewLobbyPlayer;
import com.garravex.live.LiveHelper;
import com.garravex.live.model.CurLiveInfo;
import com.garravex.live.model.LiveInfoJson;
import com.garravex.live.model.MemberID;
import com.garravex.live.model.MySelfInfo;
import com.garravex.live.viewinface.LiveView;
import com.garravex.livegift.GiftConsume;
import com.garravex.livegift.GiftProduce;
import com.garravex.livegift.GiftStorage;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.PayServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.FanMedalUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PayUtils;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.FaceRelativeLayout;
import com.garravex.widget.PopupGradeWindow;
import com.garravex.widget.PopupRedPacketWindow;
import com.garravex.widget.RedPackageAnimation;
import com.garravex.widget.TransparencyWebView;
import com.garravex.widget.WaveImageView;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSRedPackageDialog;
import com.garravex.widget.livegiftview.LiveGiftView;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.share.MakeImageActivity;
import com.garravex.widget.share.OnShareListener;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareUtils;
import com.garravex.widget.share.ShareView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AmusementLobbyActivity extends XSBaseActivity implements ChatEventListener, LiveView, WaveImageView.AnimationEnd, View.OnClickListener {

	/**
	 * Request code for PermissionsActivity, matched in onActivityResult; the codes that follow are
	 * Message.what values that MyHandler.handleMessage switches on.
	 */
	private static final int REQUEST_CODE 	      = 0;
	/**
	 * Sent once a second by the timer task; MyHandler counts currentTime down on the main thread.
	 */
	private static final int TIMER_FLOWER 		  = 1;
	/**
	 * Sent by RedTask one second after the thank-you dialog opens, so MyHandler can dismiss it and
	 * dispose of redTimer.
	 */
	private static final int TIMER_RED_PACKAGE 	  = 2;
	private static final int GET_TEACHER_INFO 	  = 3;
	private static final int TREASURE_HINT   	  = 4;
	/**
	 * Carries the Alipay result string in Message.obj from the payment thread started in doZFBPay.
	 */
	private static final int SDK_PAY_FLAG    	  = 5;
	private static final int HIDE_WIVTREASURE     = 6;
	/**
	 * Updated by the RecyclerView scroll listener; while false and the list is not empty,
	 * onMessage buffers other users' messages in mTempList instead of appending them.
	 */
	private boolean isListViewBottom = false;
	/**
	 * Seconds left before another flower may be sent. It is set from the server's reply in
	 * sendFlowers and lowered by one on each TIMER_FLOWER tick, never below 0.
	 */
	private int currentTime = 0;
	private int totalTime  = 90;
	private AmusementLobbyMessageAdapter amusementLobbyMessageAdapter;
	private String cover_url;
	private String teach_name;
	/**
	 * Kept as a string and parsed with Long.parseLong in startWivTreasure, so every source that
	 * assigns it must supply whole seconds.
	 */
	private String mExpireDuration;
	/**
	 * Latest treasure event for any course, kept so a tap on the dig banner can open that course's
	 * lobby in openAmusementLobby.
	 */
	AmusementLobbyMessageModel modelOne;
	private ChatInfoModel chatInfoModel;
	private LiveSubjectMoreServiceImpl service;
	private ShareServiceImpl shareServiceImpl;
	@ViewInject(id = R.id.img_vote_box)
	ImageView img_vote_box;

	private IWXAPI iwxapi;

	private BehaviorAnalysisServiceImpl behaviorAnalysisService;
	private PayServiceImpl payService;
	private PopupGradeWindow mPopupGradeWindow;
	private XSDialog gradeDialog;
	/**
	 * True from startWivTreasure until the wave countdown ends; only during this window does
	 * tapping the wave image open DigTreasureDialog.
	 */
	private boolean mIsTreasureDelay;
	private int mLiveId;
	/**
	 * Chooses how onGetTeacherInfo derives the room number, and is sent to the services as "1" or
	 * "0".
	 */
	private boolean mIsPublicChannel;
	private String mLiveName;
	/**
	 * Entry time in epoch seconds, paired with the exit time in onDestroy for the viewing report.
	 */
	private long enterTime;
	private int mScheduleId;
	private int mTreasureId;
	private String shareUrl       = "";
	/**
	 * Current account id; collectLive sends nothing while it is 0.
	 */
	private Integer userId        = 0;
	private int mDelayDuration;
	/**
	 * Poll id as text; doVoteWindow opens the vote dialog only when it is not empty.
	 */
	private String voteId         = "";
	private String mRoomId;
	private String mVideoUrl;
	private String mSignal;
	private int src;

	/**
	 * Every permission listed here must be granted; if the permission screen reports a denial,
	 * onActivityResult closes this activity.
	 */
	private String[] requestPermission = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WAKE_LOCK,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.READ_PHONE_STATE};

	private ShareView mShareView;

	@ViewInject(id = R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewInject(id = R.id.tv_bottom_msg)
	TextView tvBottomMsg;
	@ViewInject(id = R.id.wiv_treasure)
	WaveImageView wivTreasure;
	@ViewInject(id = R.id.relative_red_package)
	RelativeLayout relative_red_package;
	@ViewInject(id = R.id.liveAvRootView)
	AVRootViewLobbyPlayer liveAvRootView;
	@ViewInject(id = R.id.relativeLayout)
	View rlAlignView;

	@ViewInject(id = R.id.rlFace)
	FaceRelativeLayout faceRelativeLayout;
	@ViewInject(id = R.id.tvName)
	TextView tvName;
	@ViewInject(id = R.id.tvPeopleNum)
	TextView tvPeopleNum;
	@ViewInject(id = R.id.tv_gold_microphone)
	TextView tvGoldMicrophone;
	@ViewInject(id = R.id.tvFlowerNum)
	TextView tvFlowerNum;
	@ViewInject(id = R.id.tvRedPageck)
	TextView tvRedPageck;
	@ViewInject(id = R.id.webView)
	TransparencyWebView webView;
	@ViewInject(id = R.id.rootView)
	View mRootView;
	@ViewInject(id = R.id.rl_vip_entry_anim)
	RelativeLayout mRlVipEntryAnim;
	@ViewInject(id = R.id.live_gift_view)
	LiveGiftView mLiveGiftView;
	@ViewInject(id = R.id.rl_notice)
	RelativeLayout mRlNotice;
	@ViewInject(id = R.id.iv_vip_entry)
	ImageView mIvVipEntry;
	@ViewInject(id = R.id.ll_live_notice)
	LinearLayout mLlLiveNotice;
	@ViewInject(id = R.id.ll_flower_anim)
	LinearLayout mLlFlowerAnim;
	@ViewInject(id = R.id.tv_flower_give_num)
	TextView mTvFlowerGiveNum;
	@ViewInject(id = R.id.tv_flower_give_name)
	TextView mTvFlowerGiveName;
	@ViewInject(id = R.id.ll_gold_anim)
	LinearLayout mLlGoldAnim;
	@ViewInject(id = R.id.tv_give_name)
	TextView mTvGiveName;
	@ViewInject(id = R.id.tv_give_num)
	TextView mTvGiveNum;
	@ViewInject(id = R.id.ll_close_notice)
	LinearLayout mLlCloseNotice;
	@ViewInject(id = R.id.tv_notice_content)
	TextView mTvNoticeContent;
	@ViewInject(id = R.id.ll_dig_treasure)
	LinearLayout mLlDigTreasure;
	@ViewInject(id = R.id.tv_name)
	TextView mTvName;
	@ViewInject(id = R.id.tv_treasure)
	TextView mTvTreasure;
	@ViewInject(id = R.id.tv_treasure_hint)
	TextView mTvTreasureHint;
	@ViewInject(id = R.id.iv_flower_big)
	ImageView mIvFlowerBig;
	@ViewInject(id = R.id.iv_gold_micro_big)
	ImageView mIvGoldMicroBig;
	@ViewInject(id = R.id.tv_vip_name)
	TextView mTvVipName;

	private PopupRedPacketWindow mRedPacketWindow;
	private VoteWindowDialog voteWindowDialogs=null;
	private LiveHelper mLiveHelper;
	private int mFlowerNum;
	private int mGoldMicrophoneNum;
	private float mRedPackageNum;
	private ChatTrunk chatUtil;
	private List<LivingChatMsgModel> mList;
	/**
	 * Messages held back while the user is scrolled up; tempListToList appends them to mList in
	 * arrival order.
	 */
	private List<LivingChatMsgModel> mTempList = new ArrayList<>();
	private RoomUserModel userModel ;

	/**
	 * VIP user ids as strings, so checkIsVipUser can compare against chat ids with contains.
	 */
	private List<String> mVipUserIdList = new ArrayList<>();
	private XSDialog mNetworkStateDialog;
	/**
	 * VIP entries keyed by user id string, handed to chatUtil after the VIP list loads; onCreate
	 * assigns a ConcurrentSkipListMap.
	 */
	Map<String,LiveVipListModel.DataBean.ItemsBean> dataBeanMap;
	/**
	 * Daemon timer, so it does not keep the process alive; initUI schedules the one-second flower
	 * tick on it.
	 */
	Timer timer = new Timer(true);
	private GiftConsume mGiftConsume;
	private GiftProduce mGiftProduce;
	private GiftStorage mGiftStorage;
	private Timer redTimer;
	/**
	 * Each queue holds pending banners of one kind and is paired with a run flag below; the
	 * matching runX method drains it one banner at a time.
	 */
	LinkedBlockingQueue<GoldGiftsModel> mFlowerLinkedBlockingQueue = new LinkedBlockingQueue<>();
	LinkedBlockingQueue<GoldGiftsModel> mGoldLinkedBlockingQueue = new LinkedBlockingQueue<>();
	LinkedBlockingQueue<String> mVipEntryLinkedBlockingQueue = new LinkedBlockingQueue<>();
	private ObjectAnimator mVipEntryOpenAnim;
	private AnimationDrawable mAnimationDrawable;
	private ObjectAnimator mVipEntryCloseAnim;
	private ObjectAnimator mGoldOpenAnim;
	private ObjectAnimator mGoldCloseAnim;
	private ObjectAnimator mFlowerOpenAnim;
	private ObjectAnimator mFlowerCloseAnim;
	private ObjectAnimator mGoldNumAnim;
	private ObjectAnimator mFlowerNumAnim;
	/**
	 * Each flag is true while its banner chain is running. The consumer callback sets it before
	 * the first runX call, and runX clears it when it finds the queue empty, so only one chain
	 * animates each banner.
	 */
	private boolean isGoldMicroRun = false;
	private boolean isFlowerRun = false;
	private boolean isVipEntryRun = false;

	PermissionsChecker mPermissionsChecker;
	private boolean mIsOpenLobby;

	/**
	 * Main-thread handler for timer ticks, payment results and delayed hides; onDestroy clears all
	 * its pending work.
	 */
	private Handler mHandler = new MyHandler(this);
	private CheckinServiceImpl mCheckinServiceImpl;
	List<FanMedalModel.DataBean> mFanMedalList;
	private FireworksDialog mFireworksDialog;
	private XSRedPackageDialog mRedPackageDialog;
	private GoldMicrophoneDialog mGoldMicrophoneDialog;
	private RedPackageAnimation redPackageAnimation;
	/**
	 * Set when the user postpones grading and cleared when the grade popup is dismissed.
	 */
	boolean needToGrade = false;
	int have_id = 1;
	int haveNoice = 1;

	@Override
	public int getContentViewLayoutResID() {
		checkPermission();
		return R.layout.activity_amusement_lobby;
	}

	private void checkPermission() {
		mPermissionsChecker = new PermissionsChecker(this);
		// Opens PermissionsActivity only when at least one listed permission is missing; its
		// answer comes back through onActivityResult.
		if (mPermissionsChecker.lacksPermissions(requestPermission)) {
			startPermissionsActivity();
		}
	}

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, requestPermission);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a denial from the permission screen ends the lobby; any other result code lets the
		// screen stay open.
		if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			ToastUtil.show(getString(R.string.no_permission_in_live));
			finish();
		}
	}
	@Override
	protected void onNetworkAvailable() {
		// The mobile-data warning is shown only to logged-in users on a mobile network; on other
		// networks nothing happens.
		if (XSApplication.getInstance().getAccount().isLogin() && (NetworkUtil.getNetworkType(
				this) == NetworkUtil.NETWORK_MOBILE)){
			mNetworkStateDialog.show();
		}
	}
	@Override
	protected void onNetworkUnavailable() {
		super.onNetworkUnavailable();
		ToastUtil.show("网络连接异常，请检查你的网络");
	}

	@Override
	public void onCreate(Bundle savedInstanceState, View contentView) {

		// Registration lets onEvent receive treasure, payment and loading events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dataBeanMap = new ConcurrentSkipListMap<String,LiveVipListModel.DataBean.ItemsBean>();
		enterTime = System.currentTimeMillis() / 1000;
		behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
		mCheckinServiceImpl = new CheckinServiceImpl();
		userId = XSApplication.getInstance().getAccount().getUserModel().getId();
		// Order matters here: getIntentExtra may start the treasure countdown, and the service,
		// chat and dialog objects must exist before getChatInfo, callLiveCourse and shareData use
		// them in their callbacks.
		getIntentExtra();
		initUI();
		initOnClickListener();
		initServiceImpl();
		initDialog();
		initGradeDialog();
		initTencentLive();
		initChat();
		getChatInfo(mLiveId,mIsPublicChannel);
		callLiveCourse(mLiveId+"");
		shareData();
		initPay();
		initAnim();
		initWebView();
		getFanMedalListData();
		initGiftStorage();
	}

	/**
	 * Sends most taps to onClick(View), which switches on the view id; the share icon has its own
	 * listener.
	 */
	private void initOnClickListener() {
		liveAvRootView.getTvLiveHint().setOnClickListener(this);
		liveAvRootView.getLayoutLfet().setOnClickListener(this);
		liveAvRootView.getImagLiveFullscreen().setOnClickListener(this);
		liveAvRootView.getIvShare().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is possible only after shareData has loaded shareUrl; before that a
				// toast asks the user to retry.
				if (!TextUtils.isEmpty(shareUrl)) {
					final ShareModel model = new ShareModel(mLiveName, shareUrl, mLiveName, shareUrl, shareUrl, shareUrl, cover_url);
					String teacher_name = mTvName.getText().toString();
					// Uses the teacher name from the intent when there is one, otherwise the name
					// shown on the dig banner.
					model.setName(!TextUtils.isEmpty(teach_name) ? teach_name : teacher_name);
					ShareUtils.getInstance().shareStr(AmusementLobbyActivity.this, model, new OnShareListener(AmusementLobbyActivity.this) {
						@Override
						public void onShareSaveImg(View sharedLayout) {
							Intent intent = new Intent(AmusementLobbyActivity.this, MakeImageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(AppUtils.COURSE_MODEL, model);
							intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
							startActivity(intent);
						}
					});
				} else {
					ToastUtil.show("分享链接为空，请稍后再试！");
				}
			}
		});
		mLlCloseNotice.setOnClickListener(this);
		tvBottomMsg.setOnClickListener(this);
		mLlLiveNotice.setOnClickListener(this);
		wivTreasure.setOnClickListener(this);
		// Called when the treasure wave countdown ends: it ends the delay window, turns the dig
		// button into its ready state and hides the wave image.
		wivTreasure.setAnimationEnd(new WaveImageView.AnimationEnd() {
			@Override
			public void OnAnimationEnd() {
				mIsTreasureDelay = false;
				mTvTreasure.setEnabled(true);
				mTvTreasure.setVisibility(View.VISIBLE);
				mTvTreasure.setText("挖宝");
				mTvTreasure.setBackgroundResource(R.drawable.ic_start_treasure);
				wivTreasure.setVisibility(View.GONE);
			}
		});
		mTvTreasure.setOnClickListener(this);
		mLlDigTreasure.setOnClickListener(this);
		img_vote_box.setOnClickListener(this);
	}

	/**
	 * Reuses one ShareView and replaces its listener on every call. The outcome toasts go through
	 * runOnUiThread, and a cancel on Sina Weibo shows no toast.
	 */
	private void initShare(View view, String title, String url) {
		if (mShareView == null) {
			mShareView = new ShareView(this, 1);
		}
		mShareView.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, final Throwable throwable) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showLoadError(AmusementLobbyActivity.this, 0,
								getString(R.string.share_fail) + throwable.getMessage());
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showLoadError(AmusementLobbyActivity.this, 0, getString(R.string.share_success));
					}
				});
			}

			@Override
			public void onCancel(final Platform platform, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!platform.getName().equals(SinaWeibo.NAME)) {
							ToastUtil.showLoadError(AmusementLobbyActivity.this, 0, getString(R.string.share_cancel));
						}
					}
				});
			}
		});
		ShareModel model = new ShareModel(title, url, title, url, url, url, "");
		mShareView.initShareParams(model);
		mShareView.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The producer and consumer share one GiftStorage. Each consumer callback queues its item and
	 * starts a drain chain only if none is running for that kind, so bursts of gifts play in order
	 * rather than on top of each other.
	 */
	private void initGiftStorage() {
		mGiftStorage = new GiftStorage();
		mGiftProduce = new GiftProduce(mGiftStorage);
		mGiftConsume = new GiftConsume(mGiftStorage);
		mGiftConsume.setConsumeCallBack(new GiftConsume.ConsumeCallBack() {
			@Override
			public void onConsumeFlower(GoldGiftsModel flowerModel) {
				try {
					// The queue is unbounded, so put does not wait for space; an interrupt is only
					// logged, and the item is then lost.
					mFlowerLinkedBlockingQueue.put(flowerModel);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isFlowerRun) {
					isFlowerRun = true;
					runFlower();
				}
			}

			@Override
			public void onConsumeGold(GoldGiftsModel goldMicroModel) {
				try {
					mGoldLinkedBlockingQueue.put(goldMicroModel);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isGoldMicroRun) {
					isGoldMicroRun = true;
					runGold();
				}
			}

			@Override
			public void onConsumeVipEntry(String name) {
				try {
					mVipEntryLinkedBlockingQueue.put(name);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isVipEntryRun) {
					isVipEntryRun = true;
					runVipEntry();
				}
			}
		});
	}

	/**
	 * Shows one flower banner per call. The open animation runs 100 ms and the close starts 3000
	 * ms later; mFlowerCloseAnim's end listener calls this method again, so each gift holds the
	 * banner for about 3.2 s. When the queue is empty, isFlowerRun is reset and the chain stops.
	 */
	private void runFlower() {
		final GoldGiftsModel bean = mFlowerLinkedBlockingQueue.poll();
		if (bean == null) {
			isFlowerRun = false;
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bean == null) {
					return;
				}
				mTvFlowerGiveName.setText(bean.getSendName() + "  送了 ");
				mTvFlowerGiveNum.setText("×" + bean.getSendNum() + "  ");
				mFlowerOpenAnim.start();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mFlowerCloseAnim.start();
					}
				}, 3000);
			}
		});
	}

	/**
	 * Same chain as runFlower for gold-microphone banners; mGoldCloseAnim's end listener calls
	 * back here for the next item.
	 */
	private void runGold() {
		final GoldGiftsModel bean = mGoldLinkedBlockingQueue.poll();
		if (bean == null) {
			isGoldMicroRun = false;
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (bean == null) {
					return;
				}
				mTvGiveName.setText(bean.getSendName() + "  送了 ");
				mTvGiveNum.setText("×" + bean.getSendNum() + "  ");
				mGoldOpenAnim.start();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoldCloseAnim.start();
					}
				}, 3000);
			}
		});
	}

	/**
	 * Starts one VIP entry banner. The open animation's end listener schedules the close 3400 ms
	 * later, and the close listener calls back here, which resets isVipEntryRun once the queue is
	 * empty.
	 */
	private void runVipEntry() {
		final String vipName = mVipEntryLinkedBlockingQueue.poll();
		if (vipName == null) {
			isVipEntryRun = false;
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvVipName.setText(vipName);
				mVipEntryOpenAnim.start();
			}
		});
	}

	/**
	 * With no extras, every field keeps its default, so mLiveId stays 0. A lobby opened from a
	 * treasure event (isOpenLobby) starts the treasure countdown at once from the passed
	 * durations.
	 */
	private void getIntentExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) return;
		mIsPublicChannel = getIntent().getExtras().getBoolean("PublicChannel");
		mLiveId          = getIntent().getExtras().getInt("LiveId");
		mLiveName        = getIntent().getExtras().getString("LiveName");
		mRoomId          = getIntent().getExtras().getString("RoomId");
		mVideoUrl        = getIntent().getExtras().getString("url");
		src              = getIntent().getExtras().getInt("video_or_audio");
		cover_url =getIntent().getExtras().getString("cover_url");
		teach_name =getIntent().getExtras().getString("teacher_name");
		mIsOpenLobby = bundle.getBoolean("isOpenLobby");
		mExpireDuration = bundle.getString("expire_duration");
		mDelayDuration = bundle.getInt("delay_duration");
		mTreasureId = bundle.getInt("treasure_id");
		mSignal = bundle.getString("signal");
		if (mIsOpenLobby) {
			startWivTreasure();
		}
	}

	/**
	 * Starts the wave countdown with mDelayDuration and schedules HIDE_WIVTREASURE after the
	 * expiry time; for example, an expire_duration of "60" posts it after 60000 ms. A null or
	 * non-numeric expiry makes Long.parseLong throw.
	 */
	private void startWivTreasure() {
		mIsTreasureDelay = true;

		wivTreasure.start(mDelayDuration);
		wivTreasure.setEnabled(true);
		wivTreasure.setImageResource(R.drawable.ic_treasure_default);
		wivTreasure.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(HIDE_WIVTREASURE, Long.parseLong(mExpireDuration)*1000);

	}

	/**
	 * Builds a new fireworks dialog each time. Giving sends one gift of the chosen type through
	 * goldMicrophone; a result of null with a non-zero status still shows the server's message.
	 */
	private void initFireworksDialog() {
		mFireworksDialog = new FireworksDialog(this);
		mFireworksDialog.setGoldMicroCallBack(new FireworksDialog.FireworksCallBack() {
			@Override
			public void onGive(String giftParam) {
				mFireworksDialog.cancel();
				service.goldMicrophone(AmusementLobbyActivity.this, new XSCallBack() {
					@Override
					public void onCall(Result result) {
						if (result== null) {
							//success
							if (service.getLiveExchangeModel().getStatus() != 0) {
								ToastUtil.show(service.getLiveExchangeModel().getMessage());
							}
						}else{
							//fail
							ToastUtil.show(result.getContent());
						}
					}
				}, mLiveId+"", mIsPublicChannel ? "1" : "0", "1", giftParam);
			}
		});
	}

	/**
	 * Creates the message list and adapter, starts the one-second tick at once, and connects the
	 * input panel's send, gift and red-packet actions.
	 */
	private void initUI() {

		mList = new ArrayList<>();
		amusementLobbyMessageAdapter = new AmusementLobbyMessageAdapter(AmusementLobbyActivity.this,mList);
		timer.schedule(task, 0, 1000);
		faceRelativeLayout.getImgFlower().setAnimationEnd(this);
		faceRelativeLayout.setIvFireworks(true);
		faceRelativeLayout.SetSendMessageListener(new FaceRelativeLayout.SendMessageListener() {
			@Override
			public void Send(String con) {
				// Empty input is dropped; text goes out through the chat connection, and the echo
				// comes back through onMessage.
				if(!TextUtils.isEmpty(con))
					chatUtil.sendMessage(con);
			}

			@Override
			public void SendFlower() {
				// Gifts need a teacher on stage; userModel is set only in onGetTeacherInfo.
				if (userModel == null) {
					ToastUtil.show("没有老师上台，无法送花！");
				} else {
					// Loads the user's available points with gift type "4" and opens the gift
					// dialog in that mode. The dialog opens only when the reply carries data.
					service.userExchange(AmusementLobbyActivity.this, new XSCallBack() {
						@Override
						public void onCall(Result result) {
							if (result == null) {
								initGoldMicrophoneDialog("4");
								UserExchangeModel.DataBean dataBean = service.getUserExchangeModel().getData();
								if (dataBean != null) {
									mGoldMicrophoneDialog.setIntegralNum(dataBean.getAvailable_score());
									mGoldMicrophoneDialog.setPerGiftScore(dataBean.getPer_gift_score());
									mGoldMicrophoneDialog.show();
								}
							} else {
								ToastUtil.show("获取可用积分失败");
							}
						}
					}, "4", mIsPublicChannel ? "1" : "0", "0");
				}
			}

			@Override
			public void onSendGoldMicrophone() {
				if (userModel == null) {
					ToastUtil.show("没有老师上台，无法赠送金话筒！");
				} else {
					// Same flow as sending flowers, but with gift type "1" for the gold microphone
					// dialog.
					service.userExchange(AmusementLobbyActivity.this, new XSCallBack() {
						@Override
						public void onCall(Result result) {
							if (result == null) {
								initGoldMicrophoneDialog("1");
								UserExchangeModel.DataBean dataBean = service.getUserExchangeModel().getData();
								if (dataBean != null) {
									mGoldMicrophoneDialog.setIntegralNum(dataBean.getAvailable_score());
									mGoldMicrophoneDialog.setPerGiftScore(dataBean.getPer_gift_score());
									mGoldMicrophoneDialog.show();
								}
							}else{
								ToastUtil.show("获取可用积分失败");
							}
						}
					}, "1", mIsPublicChannel ? "1" : "0", "0");
				}
			}

			@Override
			public void onClickInput() {

			}

			@Override
			public void onSendFireworks() {
				if (userModel == null) {
					ToastUtil.show("没有老师上台，无法赠烟花！");
				}else{
					// Two-step load: per-gift prices first, then available points. The small and
					// large firework prices are set without waiting for the nested points request,
					// whose callback then shows the dialog.
					service.perGiftScore(AmusementLobbyActivity.this, new XSCallBack() {
						@Override
						public void onCall(Result result) {
							if (result== null) {
								initFireworksDialog();
								PerGiftScoreModel.DataBean dataBean = service.getPerGiftScoreModel().getData();
								if (dataBean!= null) {
									service.userExchange(AmusementLobbyActivity.this, new XSCallBack() {
										@Override
										public void onCall(Result result) {
											if (result== null) {
												initGoldMicrophoneDialog("4");
												UserExchangeModel.DataBean dataBean = service.getUserExchangeModel().getData();
												if (dataBean!= null) {
													mFireworksDialog.setIntegralNum(dataBean.getAvailable_score());
													mFireworksDialog.show();
												}
											}else{
												ToastUtil.show("获取可用积分失败");
											}
										}
									}, "4", mIsPublicChannel ? "1" : "0", "0");
									mFireworksDialog.setFireworksSmall(dataBean.getGift_type_2());
									mFireworksDialog.setFireworksBig(dataBean.getGift_type_3());
								}
							}else{
								ToastUtil.show("获取可用积分失败");
							}
						}
					}, mIsPublicChannel ? "1" : "0", "0");
				}
			}

			@Override
			public void sendRed(View view) {
				sendRedPackage(view);
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(amusementLobbyMessageAdapter);
		// Any touch on the list closes the input panels; returning false lets the list still
		// scroll.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceRelativeLayout.hideAll();
				return false;
			}
		});
		recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// canScrollVertically(1) is false only at the bottom edge; reaching it flushes
				// buffered messages into the list.
				if (recyclerView.canScrollVertically(1)) {
					isListViewBottom = false;
				}else{
					isListViewBottom = true;
					tempListToList();
				}
			}
		});

	}

	/**
	 * Loads the course's latest poll; on success it builds voteId from the poll id and opens the
	 * vote dialog, otherwise it shows a no-vote toast.
	 */
	private void initVoteData(){
		service.loadPollInstanceLastPoll(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result== null) {
					voteId = service.getPollInstanceLastPollModel().getData().getPoll_id()+"";
					doVoteWindow();
				}else{
					ToastUtil.show("暂无投票！");
				}
			}
		}, String.valueOf(mLiveId));
	}

	/**
	 * Reports the course with status "register"; the reply is ignored.
	 */
	private void callLiveCourse(String courseId) {
		service.loadLiveCourseStatus(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {

			}
		}, courseId,"register");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final MessageEvent messageEvent) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = messageEvent.getMsg();
				int code = -1;
				switch (msg) {
					case "GlobalTypeOne":
						code = 0;
						break;
					case "GlobalTypeTwo":
						code = 1;
						break;
					case "wx_pay_succeed":
						code = 2;
						break;
					case "loadingGone":
						code = 3;
						break;
				}
				switch (code) {
					case 0:
						modelOne = messageEvent.getAmusementLobbyMessageModel();
						if (modelOne == null || modelOne.getData() == null) {
							return;
						}
						// A treasure for this course restarts the countdown with the event's
						// values; a treasure for another course shows a 10-second banner whose tap
						// opens that course's lobby.
						if(TextUtils.equals(modelOne.getData().getCourse_id(), mLiveId+"")){
							mDelayDuration = modelOne.getData().getDelay_duration();
							mExpireDuration = modelOne.getData().getExpire_duration();
							mTreasureId = modelOne.getData().getTreasure_id();
							mSignal = modelOne.getData().getSignal();
							startWivTreasure();
						}else{
							mLlDigTreasure.setVisibility(View.VISIBLE);
							mTvName.setText(modelOne.getData().getTeacher_name());
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mLlDigTreasure.setVisibility(View.GONE);
								}
							}, 10000);
						}

						break;
					case 1:
						break;
					case 2:
						// getT() of 0 means the WeChat payment succeeded; -1 and -2 both show the
						// failure toast.
						if (messageEvent.getT() == 0) {
							ToastUtil.show("打赏成功");
							if (!TextUtils.isEmpty(userModel.getNickname())) {

								mRedPackageDialog.setIvAvtar(userModel.getAvatar());
								mRedPackageDialog.setTv_name(userModel.getNickname()+"老师");
								String name = XSApplication.getInstance().getAccount().getUserModel().getUsername();
								int nLength = name.length();
								String message = name+"  同学，感谢你打赏红包，我会加倍努力上课哦~";
								SpannableString spannableString = new SpannableString(message);
								// Colours only the first nLength characters, which are the
								// account's username, inside the thank-you message.
								spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
										.ab4100)), 0, nLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								mRedPackageDialog.setTv_hint(spannableString);
								mRedPackageDialog.show();
								RedTask task=new RedTask();
								redTimer = new Timer();
								// The thank-you dialog closes one second later, when RedTask posts
								// TIMER_RED_PACKAGE.
								redTimer.schedule(task,1000);
							}
						} else if (messageEvent.getT() == -1) {
							ToastUtil.show(" 真遗憾,打赏没成功TOT~");
						} else if (messageEvent.getT() == -2)
							ToastUtil.show(" 真遗憾,打赏没成功TOT~");
						break;
					case 3:
						// Stream frames have arrived, so the retry hint and the waiting spinner
						// are removed.
						liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
						liveAvRootView.getIvWait().setVisibility(View.GONE);
						liveAvRootView.getIvWait().clearAnimation();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Runs on the timer's own thread, so it only posts TIMER_FLOWER and lets MyHandler change
	 * state on the main thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = TIMER_FLOWER;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * One-shot task that posts TIMER_RED_PACKAGE so the thank-you dialog can be closed on the main
	 * thread.
	 */
	class RedTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = TIMER_RED_PACKAGE;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * A result of 1 means the flower was accepted. The flower then goes out over chat, the button
	 * is locked behind a 90-step wave countdown until OnAnimationEnd, and a flower flies to the
	 * counter. Any other result stores the server's remaining seconds in currentTime and shows
	 * them.
	 */
	private void sendFlowers(final int conversation_id) {
		service.sendFlowers(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result == null) {
					FlowersModel flowersModel = service.getFlowersModel();

					switch (flowersModel.getResult()) {
						case 1:
							chatUtil.sendFlower();
							faceRelativeLayout.getImgFlower().setEnabled(false);
							faceRelativeLayout.getImgFlower().start(90);
							faceRelativeLayout.getImgFlower().setImageResource(R.drawable.ic_flowerred_hy);
							mLiveGiftView.setGiftView(ContextCompat.getDrawable(AmusementLobbyActivity.this, R.drawable.ic_flower_big))
									.setStartView(faceRelativeLayout.getImgFlower())
									.setEndView(mIvFlowerBig)
									.setGiftNum(1)
									.setGiftType(1).start();
							break;
						default:
							currentTime = flowersModel.getTime();
							ToastUtil.show(currentTime + "秒后才能重新送花");
							break;
					}
				}
			}
		}, conversation_id, mIsPublicChannel);
	}

	/**
	 * Opens the reward popup under the tapped view; both payment rows read the amount from the
	 * popup's money field, and dismissing the popup sets the background alpha back to 1.
	 */
	private void sendRedPackage(View view) {
		if (userModel == null) {
			ToastUtil.show("没有老师上台，无法送红包打赏！");
		}else{
			mRedPacketWindow = new PopupRedPacketWindow(this,view,1,userModel.getNickname(),userModel.getAvatar());
			mRedPacketWindow.showAsDropDown(view);
			mRedPacketWindow.getLinearWechat().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doPay(userModel.getId()+"",mRedPacketWindow.getTvMoney().getText().toString(),mLiveId+"");
				}
			});
			mRedPacketWindow.getLinearZhifubao().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doZFBPay(userModel.getId()+"",mRedPacketWindow.getTvMoney().getText().toString(),mLiveId+"");
				}
			});
			mRedPacketWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mRedPacketWindow.backgroundAlpha(1);
				}
			});
		}
	}

	/**
	 * Requests a WeChat order, then registers the order's app id and sends the pay request. The
	 * payment outcome arrives later as the "wx_pay_succeed" event in onEvent. cancelZeroSuccsee
	 * runs on both branches.
	 */
	private void doPay(String teacherId,String motey,String liveId) {
		showBusyStatus("正在打开微信...");
		mRedPacketWindow.dismiss();
		payService.getWeixinPay(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result == null) {
					PayModel model = payService.getPayModel();
					if(null != model){
						iwxapi.registerApp(model.getAppid());
						PayUtils.wxSendReq(AmusementLobbyActivity.this, iwxapi, model);
					}
				}else{
					ToastUtil.show("打赏失败");
				}
				cancelZeroSuccsee();
			}
		}, teacherId, motey, liveId,mIsPublicChannel);
	}

	/**
	 * The Alipay call runs on a new thread and its result string is posted back as SDK_PAY_FLAG,
	 * where MyHandler reads the status.
	 */
	private void doZFBPay(String teacherId, String motey, String liveId) {
		showBusyStatus("正在打开支付宝...");
		mRedPacketWindow.dismiss();
		payService.getZFBPay(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result == null) {

					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							String result = PayUtils.zfbSendReq(AmusementLobbyActivity.this, payService.getZfbPayModel().getUrl());
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

				}else{
					ToastUtil.show("打赏失败");
				}
				cancelZeroSuccsee();
			}
		}, teacherId, motey, liveId, mIsPublicChannel);
	}

	private void initServiceImpl() {
		service = new LiveSubjectMoreServiceImpl();
		shareServiceImpl = new ShareServiceImpl();
	}

	/**
	 * The confirm button leaves the room and closes the screen. The cancel button stores
	 * "key_set_live_one_play" as true and keeps playing.
	 */
	private void initDialog() {
		mNetworkStateDialog = new XSDialog(this);
		mNetworkStateDialog.setTitle("提示");
		mNetworkStateDialog.setMsg("温馨提示：您正在使用移动网络观看视频，可能会产生超额流量费！");
		mNetworkStateDialog.setCancelText("继续观看");
		mNetworkStateDialog.setYesText("暂不观看");
		mNetworkStateDialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cleanLiveRoom();
				finish(true);
				mNetworkStateDialog.dismiss();
			}
		});
		mNetworkStateDialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PreferencesUtil.getInstance(AmusementLobbyActivity.this).setValue("key_set_live_one_play", true);
				mNetworkStateDialog.dismiss();
			}
		});
	}

	/**
	 * Opens a new vote dialog for the current voteId each time; with an empty id it shows a toast
	 * instead.
	 */
	private void doVoteWindow(){
		if(!TextUtils.isEmpty(voteId)) {
			voteWindowDialogs = new VoteWindowDialog(this, voteId);
			voteWindowDialogs.show();
		}else{
			ToastUtil.show("暂无投票！");
		}
	}

	private void initTencentLive(){
		mLiveHelper = new LiveHelper(this,this);
	}

	private void initChat() {
		chatUtil = new ChatTrunk();
		chatUtil.setListener(this);
	}

	/**
	 * On success this sets the gift and reward buttons, starts the chat connection with the room
	 * url, and keeps the schedule id for the viewing report. It shows the course notice when there
	 * is one, and resumes a pending treasure when its treasure_id is not 0.
	 */
	private void getChatInfo(int conversation_id,boolean isNew ) {
		service.loadNewChatInfo(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result == null) {
					chatInfoModel = service.getChatInfoModel();
					// Gift settings may be missing; the gold microphone button is then left as it
					// was.
					if (chatInfoModel.getLive_gift_enable() != null) {
						faceRelativeLayout.setShowGoldMicrophone(chatInfoModel.getLive_gift_enable().isGift_type_1());
					}
					faceRelativeLayout.setShowRed(chatInfoModel.isReward_enable());
					if (chatUtil != null) {
						chatUtil.set(chatInfoModel.getUserAvater(), chatInfoModel.getUserId(), chatInfoModel.getUserName());
						chatUtil.init(chatInfoModel.getRoomUrl());
					}
					mScheduleId = chatInfoModel.getLive_schedule_id();
					if (TextUtils.isEmpty(chatInfoModel.getCourseNotice())) {
						mRlNotice.setVisibility(View.GONE);
						mLlLiveNotice.setVisibility(View.GONE);
					} else {
						mTvNoticeContent.setText(chatInfoModel.getCourseNotice());
						mRlNotice.setVisibility(View.VISIBLE);
					}
					ChatInfoModel.Treasure treasure = chatInfoModel.getIve_treasure();
					if (treasure != null && treasure.getTreasure_id() != 0) {
						mDelayDuration = treasure.getDelay_duration();
						mExpireDuration = treasure.getExpire_duration();
						mTreasureId = treasure.getTreasure_id();
						mSignal = treasure.getSignal();
						startWivTreasure();
					}
				}
			}
		}, conversation_id, isNew);
	}

	/**
	 * Needs userModel, so it is called only from onGetTeacherInfo after the teacher is stored. It
	 * records each VIP id, gives the map to chat, and checks whether the current user should get
	 * an entry banner.
	 */
	private void getVipListByTeacherId() {
		service.getVipListByTeacherId(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result == null && service.getLiveVipListModel().getStatus() == 200) {
					List<LiveVipListModel.DataBean.ItemsBean> items = service.getLiveVipListModel().getData().get_items();
					if (items != null && items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							mVipUserIdList.add(items.get(i).getUser_id() + "");
							dataBeanMap.put(items.get(i).getUser_id()+"",items.get(i));
						}
						chatUtil.setLiveVipModel(dataBeanMap);
						checkIsVipUser(XSApplication.getInstance().getAccount().getUserModel().getId() + "",
								XSApplication.getInstance().getAccount().getUserModel().getName());
					}
				} else {
					ToastUtil.show(service.getLiveVipListModel().getMessage() + "");
				}
			}
		},userModel.getId());
	}

	/**
	 * Loads the share link for this course into shareUrl; until it succeeds, the share icon shows
	 * a toast instead of sharing.
	 */
	private void shareData() {
		shareServiceImpl.lodShare(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if (result== null) {//success
					shareUrl = shareServiceImpl.getShareModel().getUrl();
				}
			}
		}, ApiConstants.getLiveRoomUrl(),mLiveId+"");
	}

	private void initPay() {
		payService = new PayServiceImpl();
		// Creates the WeChat API handle; doPay registers it with the app id from each payment
		// order before sending.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	/**
	 * Builds every banner animator once. VIP, gold and flower banners slide in from -100 px with a
	 * fade over 100 ms and slide out to -300 px. Each close listener hides the banner and calls
	 * its runX method for the next item. A frame animation plays while the VIP banner is shown.
	 */
	private void initAnim() {

		mAnimationDrawable = (AnimationDrawable) mIvVipEntry.getDrawable();
		PropertyValuesHolder vipTranslationInX = PropertyValuesHolder.ofFloat("translationX", -100f, 0f);
		PropertyValuesHolder vipAlphaIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		mVipEntryOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mRlVipEntryAnim, vipTranslationInX, vipAlphaIn);
		mVipEntryOpenAnim.setDuration(100);
		mVipEntryOpenAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				mRlVipEntryAnim.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mAnimationDrawable.start();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipEntryCloseAnim.start();
					}
				},3400);
			}
		});

		PropertyValuesHolder vipTranslationOutX = PropertyValuesHolder.ofFloat("translationX", 0f, -300f);
		PropertyValuesHolder vipAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		mVipEntryCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mRlVipEntryAnim, vipTranslationOutX, vipAlphaOut);
		mVipEntryCloseAnim.setDuration(100);
		mVipEntryCloseAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mRlVipEntryAnim.setVisibility(View.GONE);
				runVipEntry();
			}
		});

		redPackageAnimation= new RedPackageAnimation(this);
		// The red-packet rain view fills the red-package container and is started by
		// onRedPackageRain.
		RelativeLayout rl_contain =  (RelativeLayout)findViewById(R.id.relative_red_package);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
				.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		redPackageAnimation.setLayoutParams(params);
		rl_contain.addView(redPackageAnimation);
		mRedPackageDialog = new XSRedPackageDialog(this);

		PropertyValuesHolder goldTranslationInX = PropertyValuesHolder.ofFloat("translationX", -100f, 0f);
		PropertyValuesHolder goldAlphaIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		mGoldOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mLlGoldAnim, goldTranslationInX, goldAlphaIn);
		mGoldOpenAnim.setDuration(100);
		mGoldOpenAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				mLlGoldAnim.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mGoldNumAnim.start();
			}
		});

		// The flower banner reuses the gold banner's slide and fade holders, so both banners move
		// the same way.
		mFlowerOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mLlFlowerAnim, goldTranslationInX, goldAlphaIn);
		mFlowerOpenAnim.setDuration(100);
		mFlowerOpenAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				mLlFlowerAnim.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mFlowerNumAnim.start();
			}
		});

		PropertyValuesHolder goldTranslationOutX = PropertyValuesHolder.ofFloat("translationX", 0f, -300f);
		PropertyValuesHolder goldAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
		mGoldCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mLlGoldAnim, goldTranslationOutX, goldAlphaOut);
		mGoldCloseAnim.setDuration(100);
		mGoldCloseAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mLlGoldAnim.setVisibility(View.GONE);
				runGold();
			}
		});
		mFlowerCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mLlFlowerAnim, goldTranslationOutX, goldAlphaOut);
		mFlowerCloseAnim.setDuration(100);
		mFlowerCloseAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mLlFlowerAnim.setVisibility(View.GONE);
				runFlower();
			}
		});

		// After a banner opens, the gift count is scaled between 1x and 1.5x to pulse it.
		PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
		PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
		PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f);
		PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f);
		mGoldNumAnim = ObjectAnimator.ofPropertyValuesHolder(mTvGiveNum, scaleXUp, scaleYUp, scaleXDown, scaleYDown);
		mFlowerNumAnim = ObjectAnimator.ofPropertyValuesHolder(mTvFlowerGiveNum, scaleXUp, scaleYUp, scaleXDown, scaleYDown);
	}

	@Override
	public void OnAnimationEnd() {
		faceRelativeLayout.getImgFlower().setEnabled(true);
	}
	/**
	 * Appends all buffered messages at once, hides the new-message hint, and scrolls to the end
	 * after 500 ms so the list has laid out the new rows.
	 */
	private void tempListToList() {
		if (mTempList.size() > 0) {
			mList.addAll(mTempList);
			mTempList.clear();
			amusementLobbyMessageAdapter.notifyDataSetChanged();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(amusementLobbyMessageAdapter.getItemCount());
				}
			}, 500);
			tvBottomMsg.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLiveHint:
				if (mLiveHelper != null) {
					// Tapping the hint retries joining the stream room and shows the waiting
					// state.
					mLiveHelper.loginRoom();
				}
				if(liveAvRootView == null)
					return;
				liveAvRootView.setWait(0,"" );
				break;
			case R.id.img_vote_box:
				initVoteData();
				break;
            case R.id.view_jky_player_live_fullscreen:
				liveAvRootView.toggleFullScreen();
                break;
			case R.id.layoutLfet:
				// In full screen the back arrow only leaves full screen; otherwise it hides the
				// keyboard, leaves the room and closes.
				if (liveAvRootView.isFull) {
					liveAvRootView.toggleFullScreen();
				} else {
					faceRelativeLayout.hideSoft();
					cleanLiveRoom();
					finish(true);
				}
				break;
			case R.id.tv_bottom_msg:
				tempListToList();
				break;
			case R.id.ll_close_notice:
				mLlLiveNotice.setVisibility(View.VISIBLE);
				mRlNotice.setVisibility(View.GONE);
				break;
			case R.id.ll_live_notice:
				mLlLiveNotice.setVisibility(View.GONE);
				mRlNotice.setVisibility(View.VISIBLE);
				break;
			case R.id.wiv_treasure:
				// A tap during the countdown opens the dig dialog with the treasure signal; after
				// the countdown the wave image is hidden.
				if (mIsTreasureDelay) {
					new DigTreasureDialog(this, mSignal).show();
				}
				break;
			case R.id.tv_treasure:
				// Locks the wave image during the request. Status 200 shows the score, any other
				// status shows an empty result, and both disable the dig button. A failed request
				// shows an empty result and leaves the button enabled.
				wivTreasure.setEnabled(false);
				service.digTreasure(this, new XSCallBack() {
					@Override
					public void onCall(Result result) {
						if (result == null && service.getDigTreasureModel() != null) {
							switch (service.getDigTreasureModel().getStatus()) {
								case 200:
									checkDigTreasure();
									break;
								case 400:
									mHandler.sendEmptyMessageDelayed(TREASURE_HINT, 5000);
									showEmptyTreasure();
									break;
								default:
									mHandler.sendEmptyMessageDelayed(TREASURE_HINT, 5000);
									showEmptyTreasure();
									break;
							}
							mTvTreasure.setEnabled(false);
						}else{
							showEmptyTreasure();
						}
					}
				}, mLiveId, mTreasureId);
				break;
			case R.id.ll_dig_treasure:
				openAmusementLobby();
				break;
			default:
				break;
		}
	}


	/**
	 * Needs a stored treasure event. It leaves the current room, waits 800 ms, then opens a new
	 * lobby for the event's course with its treasure extras and closes this one. The course id
	 * must be numeric for Integer.parseInt. No PublicChannel extra is passed, so the new lobby
	 * uses the private-channel room number.
	 */
	private void openAmusementLobby() {
		if(modelOne == null || modelOne.getData() == null){
			return;
		}
		cleanLiveRoom();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(AmusementLobbyActivity.this,AmusementLobbyActivity.class);
				intent.putExtra("isOpenLobby", true);
				intent.putExtra("expire_duration", modelOne.getData().getExpire_duration());
				intent.putExtra("delay_duration", modelOne.getData().getDelay_duration());
				intent.putExtra("treasure_id", modelOne.getData().getTreasure_id());
				intent.putExtra("signal", modelOne.getData().getSignal());
				intent.putExtra("LiveId", Integer.parseInt(modelOne.getData().getCourse_id()));
				startActivity(intent);
				finish();
			}
		},800);

	}

	/**
	 * An empty score or "0" counts as finding nothing. Otherwise the hint colours the
	 * six-character prefix and the two-character suffix, and makes the score bold, larger and
	 * purple. For score "25" the text has 11 characters, and the span from 5 to 8 covers the space
	 * plus "25". The hint and the dig button are hidden 5 s later.
	 */
	private void checkDigTreasure() {
		String score = service.getDigTreasureModel().getData();
		mTvTreasureHint.setVisibility(View.VISIBLE);
		if(TextUtils.isEmpty(score) || TextUtils.equals(score,"0")) {
			showEmptyTreasure();
		}else {

			SpannableString spannableString = new SpannableString("恭喜你挖到 " + score + " 积分");
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_5155));
			spannableString.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_5155)), spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_cb32fd));
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			spannableString.setSpan(foregroundColorSpan, 5, score.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			spannableString.setSpan(styleSpan, 5, score.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(68);
			spannableString.setSpan(sizeSpan, 5, score.length() + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			mTvTreasureHint.setText(spannableString);

			mTvTreasureHint.setBackgroundResource(R.drawable.ic_treasure_hint_integral_bg);
			mHandler.sendEmptyMessageDelayed(TREASURE_HINT, 5000);
			mTvTreasure.setText("+" + score + "\n积分");
			mTvTreasure.setBackgroundResource(R.drawable.ic_treasure_integral);

		}
		mTvTreasure.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(HIDE_WIVTREASURE, 5000);

	}

	/**
	 * Shows the empty-result hint and clears the dig button's text; both the hint and the button
	 * are hidden after 5 s.
	 */
	private void showEmptyTreasure() {
		mTvTreasureHint.setVisibility(View.VISIBLE);
		SpannableString spannableString = new SpannableString(getString(R.string.treasure_hint_empty));
		mTvTreasureHint.setText(spannableString);
		mTvTreasureHint.setTextColor(ContextCompat.getColor(this,R.color.color_5155));
		mTvTreasureHint.setBackgroundResource(R.drawable.ic_treasure_hint_empty_bg);
		mHandler.sendEmptyMessageDelayed(TREASURE_HINT, 5000);
		mHandler.sendEmptyMessageDelayed(HIDE_WIVTREASURE, 5000);
		mTvTreasure.setText("");
		mTvTreasure.setBackgroundResource(R.drawable.ic_treasure_empty);
	}

	/**
	 * The type string goes both to the dialog and to the goldMicrophone request, with "1" for gold
	 * microphones and "4" for flowers, as the input-panel callers pass. giftNum is the count the
	 * user picked.
	 */
	private void initGoldMicrophoneDialog(final String type) {
		mGoldMicrophoneDialog = new GoldMicrophoneDialog(this,type);
		mGoldMicrophoneDialog.setGoldMicroCallBack(new GoldMicrophoneDialog.GoldMicroCallBack() {
			@Override
			public void onGive(int score, int giftNum, boolean isAnonymous) {
				mGoldMicrophoneDialog.cancel();
				service.goldMicrophone(AmusementLobbyActivity.this, new XSCallBack() {
					@Override
					public void onCall(Result result) {
						if (result== null) {
							//success
							if (service.getLiveExchangeModel().getStatus() != 0) {
								ToastUtil.show(service.getLiveExchangeModel().getMessage());
							}
						}else{
							//fail
							ToastUtil.show(result.getContent());
						}
					}
				}, mLiveId+"", mIsPublicChannel ? "1" : "0", giftNum+"", type);
			}
		});
	}

	@Override
	public void onUserNum(int num, Map<String, RoomUserModel> memberList) {
		tvPeopleNum.setText(num + "");
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		// The backslash is replaced first so the backslashes added for later characters are not
		// doubled; for example, O'Neil becomes O\'Neil. A null input returns null, which then
		// appears as the text null in the script.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3c")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	@Override
	public void onMessage(LivingChatMsgModel model) {
		if (liveAvRootView.isFull || isListViewBottom || mList.size() == 0 || TextUtils.equals(model.getContent().getName(),
				XSApplication.getInstance().getAccount().getUserModel().getUsername())){
			tvBottomMsg.setVisibility(View.GONE);
			mList.add(model);
			amusementLobbyMessageAdapter.notifyDataSetChanged();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(amusementLobbyMessageAdapter.getItemCount());
				}
			}, 800);
		}else{
			mTempList.add(model);
			tvBottomMsg.setVisibility(View.VISIBLE);
		}
		// "G" is a gold microphone message and "GF" a gift message whose gift_type picks small
		// fireworks, big fireworks or flowers.
		switch (model.getType()) {
			case "G":
				LivingChatMsgModel.MessageContentModel content = model.getContent();

				// Gifts for other courses are shown in the list but do not touch this room's
				// banners or counters.
				if (content.getCourse_id() == mLiveId) {
					// Only the fixed amounts 10, 28, 66, 188, 520 and 1314 get a queued banner.
					// Any other amount makes a microphone fly to the counter, and only when the
					// user sent it.
					if (TextUtils.equals(content.getNumber(),"10")||TextUtils.equals(content.getNumber(),"28")||TextUtils.equals(content.getNumber(),"66")||TextUtils.equals(content.getNumber(),"188")||TextUtils.equals(content.getNumber(),"520")||TextUtils.equals(content.getNumber(),"1314")) {
						mGiftProduce.produceGold(new GoldGiftsModel(content.getSender(), content.getNumber()));

					} else {
						if (TextUtils.equals(content.getSid() + "", XSApplication.getInstance().getAccount().getUserModel().getId() + "")) {
							mLiveGiftView.setGiftView(ContextCompat.getDrawable(AmusementLobbyActivity.this, R.drawable
									.ic_gold_micro_big))
									.setStartView(faceRelativeLayout.getIvGoldMic())
									.setEndView(mIvGoldMicroBig)
									.setGiftNum(Integer.parseInt(content.getNumber()))
									.setGiftType(2).start();
						}
					}
					if (!TextUtils.isEmpty(content.getNumber())) {
						// Adds the gift count to the running total; a non-numeric number makes
						// parseInt throw.
						int goldMicrophoneNum = Integer.parseInt(content.getNumber());
						setGoldMicrophoneText(mGoldMicrophoneNum+goldMicrophoneNum);
					}
				}
				break;
			case "GF":
				switch (model.getContent().getGift_type()) {
					case "2":
						// Calls addFirework in the fireworks page loaded by initWebView; the
						// sender name is escaped so a quote in it cannot end the script string.
						webView.loadUrl("javascript:addFirework('small', '" + escapeJs(model.getContent().getSender()) + "')");
						break;
					case "3":
						webView.loadUrl("javascript:addFirework('big', '" + escapeJs(model.getContent().getSender()) + "')");
						break;
					case "4":
						// Flowers follow the same rules as gold microphones, with the same six
						// banner amounts, and add to the flower counter.
						LivingChatMsgModel.MessageContentModel c = model.getContent();

						if (c.getCourse_id() == mLiveId) {
							if (TextUtils.equals(c.getNumber(),"10")||TextUtils.equals(c.getNumber(),"28")||TextUtils.equals(c.getNumber(),"66")||TextUtils.equals(c.getNumber(),"188")||TextUtils.equals(c.getNumber(),"520")||TextUtils.equals(c.getNumber(),"1314")) {

								mGiftProduce.produceFlower(new GoldGiftsModel(c.getSender(), c.getNumber()));
							} else {
								if (TextUtils.equals(c.getSid() + "", XSApplication.getInstance().getAccount().getUserModel().getId() + "")) {
									mLiveGiftView.setGiftView(ContextCompat.getDrawable(AmusementLobbyActivity.this, R.drawable.ic_flower_big))
											.setStartView(faceRelativeLayout.getImgFlower())
											.setEndView(mIvFlowerBig)
											.setGiftNum(Integer.parseInt(c.getNumber()))
											.setGiftType(1).start();
								}
							}
							if (!TextUtils.isEmpty(c.getNumber())) {
								setFlowerText(mFlowerNum + Integer.valueOf(model.getContent().getNumber()));
							}
						}
						break;
				}
				break;
		}
		// Keeps at most 80 messages; once a message makes the list larger, the oldest one is
		// removed.
		if (mList.size() > 80) {
			amusementLobbyMessageAdapter.notifyItemRemoved(0);
			mList.remove(0);
			amusementLobbyMessageAdapter.notifyItemChanged(0, amusementLobbyMessageAdapter.getItemCount());
		}
	}

	@Override
	public void onFailed(ChatStatus chatStatus, String msg) {
		LogUtil.e(TAG+"------onFailed-------");
	}

	@Override
	public void onTeacherUserInfo(RoomUserModel me) {
		LogUtil.e(TAG+"------onTeacherUserInfo-------");
	}

	@Override
	public void onGetRoomInfo(RoomInfoModel model) {
		LogUtil.e(TAG+"------onGetRoomInfo-------");
	}

	@Override
	public void onLoginSuccess() {
		LogUtil.e(TAG+"------onLoginSuccess-------");
	}

	@Override
	public void onDisConnected() {
		LogUtil.e(TAG+"------onDisConnected-------");
	}

	@Override
	public void onUpPlatform(String platform) {
		LogUtil.e(TAG+"------onUpPlatform-------");
	}

	@Override
	public void onGetTeacherInfo(RoomUserModel model) {
		if (model != null) {
			LogUtil.e(TAG + "mIsPublicChannel   " + mIsPublicChannel + "-------onGetTeacherInfo-----" + model.toString());
		}
		if (mIsPublicChannel){
			MySelfInfo.getInstance().setMyRoomNum(Integer.valueOf(mRoomId));
			CurLiveInfo.setRoomNum(Integer.valueOf(mRoomId));
		}else{
			MySelfInfo.getInstance().setMyRoomNum(ApiConstants.disposeLiveId(mLiveId));
			CurLiveInfo.setRoomNum(ApiConstants.disposeLiveId(mLiveId));
		}
		if(model == null){
			MySelfInfo.getInstance().setJoinRoomWay(false);
			MySelfInfo.getInstance().setIdStatus(0);
			mLiveHelper.startEnterRoom();
			return;
		}
		if(null != model.getNickname()) {
			MySelfInfo.getInstance().setJoinRoomWay(false);
			MySelfInfo.getInstance().setIdStatus(0);
			CurLiveInfo.setHostID(model.getId());
			CurLiveInfo.setHostAvator(model.getAvatar());
			CurLiveInfo.setHostName(model.getId());
			mLiveHelper.startEnterRoom();
			if (!TextUtils.isEmpty(model.getGoldMics())) {
				setGoldMicrophoneText(Integer.parseInt(model.getGoldMics()));
			}
			userModel = model;
			if (userModel!=null){
				getVipListByTeacherId();
			}
			// The teacher's name, flowers and reward are applied through GET_TEACHER_INFO in
			// MyHandler rather than directly.
			Message message = new Message();
			message.what = GET_TEACHER_INFO;
			mHandler.sendMessage(message);
			chatUtil.getTeacherReward();
		}
	}

	/**
	 * 初始化评分dialog
	 */
	private void initGradeDialog() {
		gradeDialog = new XSDialog(this);
		gradeDialog.setMsg("下课啦， 是否马上对老师本节直播课进行评分呢？");
		gradeDialog.setCancelText("稍后评分");
		gradeDialog.setYesText("马上评分");
		gradeDialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gradeDialog.dismiss();
				if (faceRelativeLayout.getInputText() != null) {
					hideSoftInputAt(faceRelativeLayout.getInputText());
				}
				if (faceRelativeLayout.getFaceView() != null
						&& faceRelativeLayout.getFaceView().isShown()) {
					faceRelativeLayout.getFaceView().setVisibility(View.GONE);
				}
				if(mPopupGradeWindow == null){
					popupGrade(rlAlignView);
				}else if(!mPopupGradeWindow.isShowing()){
					popupGrade(rlAlignView);
				}

			}
		});
		gradeDialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gradeDialog.dismiss();
				needToGrade = true;
			}
		});
	}

	/**
	 * 打开评分PopupWindow
	 * @param view anchor view
	 */
	private void popupGrade(View view) {
		if(userModel != null && !TextUtils.isEmpty(userModel.getId()) && mLiveId > 0) {
			mPopupGradeWindow = new PopupGradeWindow(this, view, 0, mLiveId +"",
					userModel.getId(),userModel.getNickname(),userModel.getAvatar());
			mPopupGradeWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			mPopupGradeWindow.showAsDropDown(view);
			mPopupGradeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					needToGrade = false;
				}
			});
		}
	}

	/**
	 * Stores the new total, then formats it: up to 9999 it is shown as is, and above that in units
	 * of ten thousand, rounded half up to one decimal. For example, 12345 becomes 1.2345, which is
	 * shown as 1.2 with the unit sign.
	 */
	private void setGoldMicrophoneText(int goldMicrophoneNum) {

		mGoldMicrophoneNum = goldMicrophoneNum;
		if (goldMicrophoneNum > 9999) {
			Double tempA = new Double(goldMicrophoneNum);
			BigDecimal bigA = new BigDecimal(tempA.doubleValue() / 10000);
			BigDecimal bigB = bigA.setScale(1, BigDecimal.ROUND_HALF_UP);
			tvGoldMicrophone.setText(bigB + "万");
		} else {
			tvGoldMicrophone.setText(goldMicrophoneNum + "");
		}
	}

	/**
	 * Same formatting as the gold microphone counter, and it keeps mFlowerNum as the base for
	 * later flower gifts.
	 */
	private void setFlowerText(int flowerNum) {

		mFlowerNum = flowerNum;
		if (flowerNum > 9999) {
			Double tempA = new Double(flowerNum);
			BigDecimal bigA = new BigDecimal(tempA.doubleValue() / 10000);
			BigDecimal bigB = bigA.setScale(1, BigDecimal.ROUND_HALF_UP);
			tvFlowerNum.setText(bigB + "万");
		} else {
			tvFlowerNum.setText(flowerNum + "");
		}
	}

	/**
	 * Float version of the same formatting; at or below 9999 a float prints with a decimal, so 100
	 * is shown as 100.0.
	 */
	private void setRedPackageText(float redPackageNum) {

		mRedPackageNum = redPackageNum;
		if (redPackageNum > 9999) {
			BigDecimal bigA = new BigDecimal(redPackageNum / 10000);
			BigDecimal bigB = bigA.setScale(1, BigDecimal.ROUND_HALF_UP);
			tvRedPageck.setText(bigB + "万");
		} else {
			tvRedPageck.setText(redPackageNum + "");
		}
	}

	@Override
	public boolean isNeedRegisterNetwork() {
		return true;
	}


	@Override
	public void onRedPackageRain() {
		redPackageAnimation.startAnimation();
	}

	@Override
	public void onControl(StreamControlModel model) {
		if(model!= null) {
			if (model.getValue()!=null) {
				model.getValue().getType();
			}
		}
		if(model != null && !TextUtils.isEmpty(model.getValues())) {
			if (model.getValues().equals("on")) {
				liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onOffLine(RoomUserModel model) {

	}

	@Override
	public void onOnLine(RoomUserModel model) {
		checkIsVipUser(model.getId(), model.getUsername());
	}

	/**
	 * Ids are compared as strings, matching how getVipListByTeacherId stores them.
	 */
	private void checkIsVipUser(String userId, String name) {
		if (mVipUserIdList.contains(userId)) {
			mGiftProduce.produceVipEntry(name);
		}
	}

	@Override
	public void onGetTeacherReward(InfoModel model) {
		if(model != null) {
			setRedPackageText(Float.valueOf(model.getData().getReward()));
		}
	}

	@Override
	public void onBannedSpeak(BannedSpeakModel model) {

	}

	@Override
	public void onBannedSpeakSucceed(String uid, boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onDismiss() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (liveAvRootView != null && liveAvRootView.getTvLiveHint() != null) {
					liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onCanGrade(boolean isFinish) {
		if (isFinish) {
			if(!mIsPublicChannel) {
				if (liveAvRootView.isFull) {
					liveAvRootView.toggleFullScreen();
					gradeDialog.show();
				} else {
					if (faceRelativeLayout.getInputText() != null) {
						hideSoftInputAt(faceRelativeLayout.getInputText());
					}
					if (faceRelativeLayout.getFaceView() != null
							&& faceRelativeLayout.getFaceView().isShown()) {
						faceRelativeLayout.getFaceView().setVisibility(View.GONE);
					}
					if (mPopupGradeWindow == null) {
						popupGrade(rlAlignView);
					} else if (!mPopupGradeWindow.isShowing()) {
						popupGrade(rlAlignView);
					}
				}
			}

		}
	}

	@Override
	public void onRoomMessage(RoomMessageModel model) {

		// Action "0" replaces any open vote dialog with one for the announced poll; action "1"
		// closes it.
		if (model.getContent().getAction_type().equals("0")) {
			if (voteWindowDialogs != null)
				voteWindowDialogs.dismiss();
			voteWindowDialogs = new VoteWindowDialog(this, model.getContent().getPoll_id()+"");
			voteWindowDialogs.show();
		} else if (model.getContent().getAction_type().equals("1")) {
			if (voteWindowDialogs != null)
				voteWindowDialogs.dismiss();
		}
	}

	@Override
	public void pushStreamSucc(ILivePushRes iLivePushRes) {

	}

	@Override
	public void pushStreamFail(String s, int i, String s1) {

	}

	@Override
	public void stopStreamSucc() {
	}

	@Override
	public void onForceOffline(int error, String message) {
		LogUtil.e(TAG + "----onForceOffline------error  " + error + "   message " + message);
		if (liveAvRootView.getTvLiveHint() != null) {
			liveAvRootView.getTvLiveHint().setText("您的账号在其他地方登录,请重新进入");
			liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
		}
		tips("您的账号在其他地方登录，是否重新进入直播间？");
	}
	/**
	 * Rejoining shows the waiting state and logs in to the room again, while cancelling closes the
	 * screen. The dialog is not shown if the activity is already finishing.
	 */
	private void tips(String message) {

		final XSDialog dialog = new XSDialog(this);
		dialog.setMsg(message);
		dialog.setCancelText(getString(R.string.common_btn_cancel));
		dialog.setYesText("重新进入");
		dialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (liveAvRootView != null) {
					liveAvRootView.setWait(0, "");
				}
				if (mLiveHelper != null) {
					mLiveHelper.loginRoom();
				}
			}
		});
		dialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void enterRoomComplete(int error, boolean succ) {

		initPtuEnv();
		liveAvRootView.getIvWait().setVisibility(View.GONE);
		liveAvRootView.getIvWait().clearAnimation();
	}

	int even_id=1;
	@Override
	public void roomStatus(int status) {
		even_id=status;
		if (status == 8 && liveAvRootView.getTvLiveHint() != null) {
			liveAvRootView.getTvLiveHint().setText("获取画面失败");
			liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
		}
	}
	private void initPtuEnv() {
	}

	@Override
	public void onComplete() {
		have_id=0;
		if(liveAvRootView == null)
			return;


		if (liveAvRootView.getTvLiveHint() != null) {
			liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
		}
		if (liveAvRootView.getIvWait() != null) {
			liveAvRootView.getIvWait().setVisibility(View.GONE);
			liveAvRootView.getIvWait().clearAnimation();
		}
	}

	@Override
	public void startRecordCallback(boolean succ) {

	}

	@Override
	public void stopRecordCallback(boolean succ, List<String> fileIdList) {

	}

	/**
	 * 退出直播
	 * @param errorcode
	 * @param succ
	 */
	@Override
	public void quiteRoomComplete(int errorcode, boolean succ, LiveInfoJson liveInfo) {
		String hintContent = "获取失败，点击重试";
		if (errorcode == 10005) {
			hintContent = "直播还未开始，稍后再试";
		}else if (errorcode == 8002) {
			hintContent = "账号在其他地方登录，点击重试";
		}else if (errorcode == 6200) {
			hintContent = "网络连接失败，请检查你的网络";
		}else if (errorcode == 1003) {
			if (mLiveHelper != null) {
				mLiveHelper.eixtRoom();
			}
		}
		liveAvRootView.setTextHit(errorcode, hintContent);
		liveAvRootView.showTop();
		eixtLogin(errorcode);
	}
	/**
	 * 退出登录
	 * @param errorcode
	 */
	private void eixtLogin(int errorcode) {
		if (errorcode != 8002 ||  !ILiveLoginManager.getInstance().isLogin()){
			return;
		}
		ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
			@Override
			public void onSuccess(Object data) {
				LogUtil.e( TAG + "退出登录成功：    " + data.toString()) ;
			}
			@Override
			public void onError(String module ,int errCode, String errMsg) {
				LogUtil.e( TAG + module + "    退出登录失败：     errCode=" + errCode +"---errMsg=" +errMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
        faceRelativeLayout.release();
		FanMedalUtil.getInstance().release();
		long courseId = mLiveId;
		long endTime =  System.currentTimeMillis() / 1000;
		long scheduleId = mScheduleId;
		collectLive(behaviorAnalysisService.et_l_e, enterTime, endTime, scheduleId, courseId, "R");
		if (redTimer != null) {
			redTimer.cancel();
			redTimer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}

		if(null != chatUtil){
			chatUtil.onDestory();
			chatUtil = null;
		}
		if (mLiveGiftView != null) {
			mLiveGiftView.onDestory();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (liveAvRootView.isFull) {
				liveAvRootView.toggleFullScreen();
				return false;
			}
			cleanLiveRoom();
			finish(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Needs chatUtil to be non-null, so it must run before onDestroy clears it. The chat logs out
	 * before it disconnects, and user views are cleared before the helper leaves the room and is
	 * destroyed.
	 */
	private void cleanLiveRoom() {
		chatUtil.logout();
		chatUtil.disconnect();
		if (null != mLiveHelper){
			liveAvRootView.getmAvRootView().clearUserView();
			mLiveHelper.startExitRoom();
			mLiveHelper.onDestory();
		}
		if (liveAvRootView != null) {
			liveAvRootView.onDestroy();
		}
	}
	@Override
	public void hostLeave(String id, String name) {

	}

	@Override
	public void hostBack(String id, String name) {

	}

	@Override
	public void memberJoin(String id, String name) {

	}

	@Override
	public void refreshText(String text, String name) {

	}

	@Override
	public void refreshThumbUp() {

	}

	@Override
	public void cancelInviteView(String identifier) {

	}

	@Override
	public void hideInviteDialog() {

	}

	@Override
	public void showInviteDialog() {

	}

	@Override
	public void cancelMemberView(String identifier) {

	}

	@Override
	public boolean showInviteView(String inviteId) {
		return false;
	}

	@Override
	public void linkRoomAccept(String roomId, String identifier) {

	}

	@Override
	public void linkRoomReq(String roomId, String identifier) {

	}

	@Override
	public void forceQuitRoom(String reason) {

	}

	@Override
	public void changeCtrlView(boolean succ) {

	}

	@Override
	public void refreshMember(ArrayList<MemberID> data) {

	}

	/**
	 * Does nothing for an account id of 0; otherwise it sends the event id, type and the time
	 * range in seconds, and ignores the reply.
	 */
	private void collectLive(String eventID,long startTime,long endTime,long course_schedule_id,long course_id,String type) {
		if (userId == 0) return;
		behaviorAnalysisService.liveBehaviorAnalysis(this
				,behaviorAnalysisService.ass_l
				,eventID
				, type
				, userId
				, course_id
				, course_schedule_id
				, startTime
				, endTime
				,new XSCallBack() {
					@Override
					public void onCall(Result result) {

					}
				});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
	private void initWebView(){
		webView.setBackgroundColor(0);
		final WebSettings settings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl("file:///android_asset/fireworks_mobile/index.html");

	}

	/**
	 * Holds the activity weakly and drops messages once that reference has been cleared.
	 */
	private class MyHandler extends Handler {
		private final WeakReference<Activity> mActivity;

		public MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity.get() == null) {
				return;
			}
			switch (msg.what) {
				case TIMER_FLOWER:
					if( currentTime> 0){
						currentTime--;
					}
					break;
				case TIMER_RED_PACKAGE:
					// Closes the thank-you dialog and disposes of the one-shot timer started after
					// a payment.
					mRedPackageDialog.dismiss();
					redTimer.cancel();
					redTimer.purge();
					redTimer=null;
					break;
				case GET_TEACHER_INFO:
					// Fills in the teacher's name and the starting flower and reward counts saved
					// by onGetTeacherInfo; empty values leave the counters unchanged.
					tvName.setText("主讲老师:" + userModel.getUsername());
					if (!TextUtils.isEmpty(userModel.getFlowers())) {
						setFlowerText(Integer.valueOf(userModel.getFlowers()));
					}
					if (!TextUtils.isEmpty(userModel.getReward())) {
						setRedPackageText(Float.valueOf(userModel.getReward().trim()));
					}
					break;
				case TREASURE_HINT:
					mTvTreasureHint.setVisibility(View.GONE);
					break;
				case SDK_PAY_FLAG: {
					// The result string comes from the payment thread in doZFBPay; on success the
					// same thank-you dialog as the WeChat path is shown for one second.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						mRedPackageDialog.setIvAvtar(userModel.getAvatar());
						mRedPackageDialog.setTv_name(userModel.getUsername()+"老师");
						String name = XSApplication.getInstance().getAccount().getUserModel().getUsername();
						int nLength = name.length();
						String message = name+"  同学，感谢你打赏红包，我会加倍努力上课哦~";
						SpannableString spannableString = new SpannableString(message);
						spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
								.ab4100)), 0, nLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mRedPackageDialog.setTv_hint(spannableString);
						mRedPackageDialog.show();
						RedTask task=new RedTask();
						redTimer = new Timer();
						redTimer.schedule(task,1000);
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtil.show("支付结果确认中");

						} else {
							// 其他值判断为支付失败
							ToastUtil.show("真遗憾,打赏没成功TOT~");
						}
					}
					break;
				}
				case HIDE_WIVTREASURE:
					mTvTreasure.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取用户粉丝勋章数据
	 * */
	private void getFanMedalListData() {
		// On success it keeps the medal list and passes the model to the input panel; any other
		// status shows the server message, and a failed request does nothing.
		mCheckinServiceImpl.getFanMedalListData(this, new XSCallBack() {
			@Override
			public void onCall(Result result) {
				if(result == null){
					FanMedalModel fanMedalModel = mCheckinServiceImpl.getFanMedalModel();
					if(fanMedalModel.getStatus() == 200){
						mFanMedalList = fanMedalModel.getData();
						faceRelativeLayout.setShowFanMedal(fanMedalModel);
					}else{
						ToastUtil.show(fanMedalModel.getMessage());
					}
				}
			}
		});
	}
}
