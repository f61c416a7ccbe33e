/*
 * Runs the student's view of a live lesson: it reads the launch extras, loads the chat room
 * settings, connects the chat, and enters the video room once the chat reports the teacher. Chat
 * callbacks feed the message list, the flower, gold microphone and reward counters, the VIP entry
 * banners and the grading prompt. The video room's LiveView callbacks drive the status hint over
 * the player. Incoming gifts pass from GiftProduce through GiftStorage to GiftConsume, then into
 * three queues, and each queue is drained one banner at a time by an animation chain. Red-packet
 * tips are paid through WeChat, whose result returns as an EventBus event, or through Alipay,
 * whose result returns as a handler message. A one-second timer counts down the flower cooldown,
 * and onDestroy tears down chat, room and timers and reports how long the lesson was watched.
 */
package com.garravex.components.ui.activity.subject;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.garravex.bean.RoomMessageModel;
import com.garravex.bean.UserExchangeModel;
import com.garravex.components.ui.adapter.AmusementLobbyMessageAdapter;
import com.garravex.dialog.GoldMicrophoneDialog;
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
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PayUtils;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.FaceRelativeLayout;
import com.garravex.widget.PopupGradeWindow;
import com.garravex.widget.PopupRedPacketWindow;
import com.garravex.widget.RedPackageAnimation;
import com.garravex.widget.WaveImageView;
import com.garravex.widget.WrapContentLinearLayoutManager;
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

/**
 * Acts as the listener for four sources at once: chat room events (ChatEventListener), video room
 * events (LiveView), the end of the flower button's cooldown wave (WaveImageView.AnimationEnd),
 * and one shared click switch for the player controls and notice views.
 */
public class LiveStudioActivity extends XSBaseActivity implements ChatEventListener, LiveView, WaveImageView.AnimationEnd, View.OnClickListener {
    //老师用户模型
    private RoomUserModel userModel = null;

    /**
     * Built in initDialog and shown by onNetworkAvailable when a logged-in user is on a mobile
     * network; its yes button leaves the room and its cancel button keeps watching.
     */
    private XSDialog mNetworkStateDialog;

    /**
     * Passed to PermissionsActivity and checked again in onActivityResult, so both must use the
     * same value.
     */
    private final int REQUEST_CODE = 0; // 请求码
    /**
     * The what-value of the one-second tick; the TimerTask at the bottom of the class sends the
     * literal 1, so this constant has to stay 1 for the countdown to run.
     */
    private final int TIMER_FLOWER = 1;   //送花定时器的消息值

    // 红包定时器，此刻作为老师领取到了红包
    private final int TIMER_RED_PACKAGE = 2;

    //获取老师信息
    private final int GET_TEACHER_INFO = 3;


    /**
     * Carries the Alipay result string from the background pay thread to MyHandler, which parses
     * it on the main thread.
     */
    private final int SDK_PAY_FLAG = 5;

    //直播课Id
    static private int mLiveId;

    /**
     * Static, so other screens can read the id without a reference to this activity; because
     * mLiveId is static too, the value comes from whichever instance most recently read its
     * extras.
     */
    static public int getmLiveId() {
        return mLiveId;
    }

    //直播课名称
    private String mLiveName;

    //主播视频的Id
    private String mRoomId;

    //回放url
    private String mVideoUrl;

    //是否是公开频道
    private boolean mIsPublicChannel;

    // list view 是否滑动到了底部，true为已经到了底部
    private boolean isListViewBottom = false;
    /**
     * Fields marked with ViewInject are used without null checks from onCreate onward, so every id
     * listed must exist in the layout returned by getContentViewLayoutResID.
     */
    @ViewInject(id = R.id.rootView)
    View mRootView;

    /**
     * The player container; it supplies the hint text, the wait icon, the back area, share and
     * fullscreen controls, and its isFull flag changes how back presses and incoming messages are
     * handled.
     */
    @ViewInject(id = R.id.liveAvRootView)
    AVRootViewLobbyPlayer liveAvRootView;

    @ViewInject(id = R.id.rl_content_center)
    RelativeLayout rl_content_center;

    /**
     * The chat message list; its scroll listener decides whether new messages are shown at once or
     * buffered.
     */
    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The input bar holding the text input, the face panel, and the flower, gold microphone, red
     * packet and fan medal buttons; initUI wires its send callbacks.
     */
    @ViewInject(id = R.id.rlFace)
    FaceRelativeLayout faceRelativeLayout;

    /**
     * Empty holder into which initAnim adds the full-size red packet rain view.
     */
    @ViewInject(id = R.id.relative_red_package)
    RelativeLayout relative_red_package;


    /**
     * Shows the online count passed to onUserNum.
     */
    @ViewInject(id = R.id.tvPeopleNum)
    TextView tvPeopleNum;

    // 大家看见的头部视图，老师名，花间数信息
    @ViewInject(id = R.id.tvRedPageck)
    TextView tvRedPageck;

    /**
     * Written only by setFlowerText, which also keeps mFlowerNum in step with it.
     */
    @ViewInject(id = R.id.tvFlowerNum)
    TextView tvFlowerNum;

    /**
     * Filled with the teacher's username when MyHandler handles GET_TEACHER_INFO.
     */
    @ViewInject(id = R.id.tvName)
    TextView tvName;
    /**
     * Read from the "teacher_name" extra; the share button uses it as the share name only while no
     * teacher model has arrived.
     */
    private String mTeacher_name;

    /**
     * Written only by setGoldMicrophoneText, which keeps mGoldMicrophoneNum in step.
     */
    @ViewInject(id = R.id.tv_gold_microphone)
    TextView tvGoldMicrophone;

    /**
     * Shown while messages wait in mTempList because the user has scrolled up; tapping it moves
     * them into the list.
     */
    @ViewInject(id = R.id.tv_bottom_msg)
    TextView tvBottomMsg;

    /**
     * initAnim casts this view's drawable to AnimationDrawable, so the layout must give it a frame
     * animation or that cast throws ClassCastException.
     */
    @ViewInject(id = R.id.iv_vip_entry)
    ImageView mIvVipEntry;

    /**
     * The VIP entry banner that mVipEntryOpenAnim slides in and mVipEntryCloseAnim slides out.
     */
    @ViewInject(id = R.id.rl_vip_entry_anim)
    RelativeLayout mRlVipEntryAnim;

    @ViewInject(id = R.id.tv_vip_name)
    TextView mTvVipName;

    /**
     * The gold microphone banner moved by mGoldOpenAnim and mGoldCloseAnim.
     */
    @ViewInject(id = R.id.ll_gold_anim)
    LinearLayout mLlGoldAnim;

    @ViewInject(id = R.id.tv_give_name)
    TextView mTvGiveName;

    /**
     * The gift count text that mGoldNumAnim scales after the gold banner has slid in.
     */
    @ViewInject(id = R.id.tv_give_num)
    TextView mTvGiveNum;

    /**
     * The flower banner moved by mFlowerOpenAnim and mFlowerCloseAnim.
     */
    @ViewInject(id = R.id.ll_flower_anim)
    LinearLayout mLlFlowerAnim;

    @ViewInject(id = R.id.tv_flower_give_name)
    TextView mTvFlowerGiveName;

    /**
     * The flower count text that mFlowerNumAnim scales after the flower banner has slid in.
     */
    @ViewInject(id = R.id.tv_flower_give_num)
    TextView mTvFlowerGiveNum;

    /**
     * The full notice panel; it and mLlLiveNotice are toggled as a pair so only one of them shows.
     */
    @ViewInject(id = R.id.rl_notice)
    RelativeLayout mRlNotice;

    /**
     * Filled with the course notice in getChatInfo.
     */
    @ViewInject(id = R.id.tv_notice_content)
    TextView mTvNoticeContent;

    /**
     * Collapses the notice panel into the small mLlLiveNotice entry.
     */
    @ViewInject(id = R.id.ll_close_notice)
    LinearLayout mLlCloseNotice;

    /**
     * The collapsed notice entry; tapping it reopens mRlNotice.
     */
    @ViewInject(id = R.id.ll_live_notice)
    LinearLayout mLlLiveNotice;

    /**
     * Shown for ten seconds after a "GlobalTypeOne" event; tapping it calls openAmusementLobby.
     */
    @ViewInject(id = R.id.ll_dig_treasure)
    LinearLayout mLlDigTreasure;

    @ViewInject(id = R.id.tv_dig_treasure)
    TextView mTvDigTreasure;

    /**
     * Shows the teacher name from the latest "GlobalTypeOne" event.
     */
    @ViewInject(id = R.id.tv_name)
    TextView mTvName;

    // 送花冷却倒计时（秒）
    private int currentTime = 0, totalTime = 90;

    /**
     * 课程评分弹框
     */
    XSDialog gradeDialog;
    /**
     * Set true when the user postpones grading and set false when the grade popup is dismissed.
     */
    boolean needToGrade = false;
    /**
     * Kept so onCanGrade and the grade dialog can skip opening a second popup while one is already
     * showing.
     */
    private PopupGradeWindow mPopupGradeWindow;
    /**
     * Rebuilt by initGoldMicrophoneDialog on every flower or gold microphone tap, so its callback
     * always sends the gift type of the latest tap.
     */
    private GoldMicrophoneDialog mGoldMicrophoneDialog;
    private ShareView mShareView;
    /**
     * Created in initTencentLive; onGetTeacherInfo calls startEnterRoom on it, and cleanLiveRoom
     * exits and destroys it.
     */
    private LiveHelper mLiveHelper;
    /**
     * Holds the last status passed to roomStatus.
     */
    int even_id = 1;
    /**
     * Starts at 1 and is set to 0 by onComplete; initPtuEnv writes its waiting text only while
     * this is non-zero, so a stream that has already started is not covered by the hint.
     */
    int have_id = 1;
    /**
     * initPtuEnv picks the teacher-preparing text when this is above 1, otherwise the not-started
     * text.
     */
    int haveNoice = 1;
    /**
     * These fields hold treasure-hunt data read from the extras "isOpenLobby", "expire_duration",
     * "delay_duration", "treasure_id" and "signal"; they stay at their defaults when the launcher
     * does not supply them.
     */
    private boolean mIsOpenLobby;
    private String mExpireDuration;
    private int mDelayDuration;
    private String mSignal;
    private int mTreasureId;
    /**
     * Starts empty so the share model gets an empty cover on public launches, whose extras never
     * set it; a non-public launch without "cover_url" replaces it with null.
     */
    private String mCoverUrl = "";


    /**
     * The latest "GlobalTypeOne" payload; openAmusementLobby reads its data when the user taps the
     * treasure entry.
     */
    AmusementLobbyMessageModel modelOne;


    /**
     * The permission check runs as a side effect whenever the layout id is requested; missing
     * permissions open PermissionsActivity, and a denial there finishes this screen in
     * onActivityResult.
     */
    @Override
    public int getContentViewLayoutResID() {
        checkPermission();
        return R.layout.activity_live_studio;
    }

    /**
     * 从课程直播跳转到直播主间
     *
     * @param context
     * @param liveId
     * @param liveName
     * @param
     */
    static public void startThisActivity(Context context, int liveId, String liveName, int answerId, boolean isPublicChannel, int videoOrAudio, int liveType, String cover_url) {
        // Builds the non-public launch; "AnswerId", "LiveType" and "cover_url" are read back only
        // in getIntentExtra's non-public branch. The context must be an XSBaseActivity, or the
        // cast below throws ClassCastException.
        Intent intent = new Intent(context, LiveStudioActivity.class);
        intent.putExtra("LiveId", liveId);
        intent.putExtra("LiveName", liveName);
        intent.putExtra("AnswerId", answerId);
        intent.putExtra("PublicChannel", isPublicChannel);
        intent.putExtra("video_or_audio", videoOrAudio);
        intent.putExtra("LiveType", liveType);
        intent.putExtra("cover_url", cover_url);
        ((XSBaseActivity) context).gotoActivity(intent);
    }

    /**
     * 公开直播主间
     *
     * @param context
     * @param id
     * @param liveName
     * @param roomId
     * @param url
     */
    static public void startThisActivityByPublicChannel(Context context, int id, String liveName, String roomId, String url, boolean isPublicChannel, int videoOrAudio, int liveType, int answerId) {
        // Builds the public-channel launch with "RoomId" and "url" but no answer id, live type or
        // cover, so those fields keep their defaults of 0, 0 and empty. onGetTeacherInfo later
        // parses RoomId as an integer, so the room id must be numeric.
        Intent intent = new Intent(context, LiveStudioActivity.class);
        intent.putExtra("LiveId", id);
        intent.putExtra("LiveName", liveName);
        intent.putExtra("RoomId", roomId);
        intent.putExtra("url", url);
        intent.putExtra("PublicChannel", isPublicChannel);
        intent.putExtra("video_or_audio", videoOrAudio);
        ((XSBaseActivity) context).gotoActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Registered first so events are not missed during setup; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Sets the keep-screen-on window flag so the display stays awake during playback.
        this.getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtil.e("----canPlay----" + canPlay);
        // Created before any network call, because getVipListByTeacherId fills it from a callback
        // and then passes it to the chat; the map is keyed and sorted by the user id string.
        dataBeanMap = new ConcurrentSkipListMap<>();
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
        mCheckinServiceImpl = new CheckinServiceImpl();
        // userId stays 0 when nobody is logged in, and collectLive then skips the viewing report.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            userId = XSApplication.getInstance().getAccount().getUserModel().getId();
        }
        // Seconds since the epoch; onDestroy reports this value as the start of the viewing span.
        enterTime = System.currentTimeMillis() / 1000;
        // The order matters: the extras fill mLiveId and the channel flag that getChatInfo and
        // shareData send. The services and chatUtil must exist before getChatInfo's callback uses
        // them, and initAnim must build the banner animators before any gift queue starts running.
        getIntentExtra();
        initUI();
        initOnClickListener();
        initServiceImpl();
        initDialog();
        initGradeDialog();
        initTencentLive();
        initChat();
        // Its callback is where the chat actually connects, so every chat callback below begins
        // only after this request succeeds.
        getChatInfo(mLiveId, mIsPublicChannel);
        shareData();
        initPay();
        initAnim();
        getFanMedalListData();
        initGiftStorage();
    }

    /**
     * Draws a gift flying from a button to the big gift icon; used for the user's own flower sends
     * and for gift counts outside the banner set.
     */
    @ViewInject(id = R.id.live_gift_view)
    LiveGiftView mLiveGiftView;
    /**
     * Gift banners flow from onMessage into GiftProduce, through the shared GiftStorage, and out
     * of GiftConsume into the callbacks set in initGiftStorage.
     */
    private GiftStorage mGiftStorage;
    private GiftProduce mGiftProduce;
    private GiftConsume mGiftConsume;

    /**
     * Running gold microphone total; it starts from the teacher model and each "G" message adds
     * its count.
     */
    private int mGoldMicrophoneNum;
    /**
     * Running flower total; it starts from the teacher model and each counted flower message adds
     * its count.
     */
    private int mFlowerNum;
    /**
     * Reward total, set from the teacher model and from onGetTeacherReward.
     */
    private float mRedPackageNum;

    // 礼物生产消费模块，依次播放鲜花、金话筒和VIP入场动画
    private void initGiftStorage() {
        // Each consume callback adds its item to a queue and starts the runner only when that kind
        // is not already running. The runner then keeps itself going through its close animation's
        // end listener, so each kind shows one banner at a time and later gifts wait in arrival
        // order. Which thread calls these callbacks depends on GiftConsume; the runners post their
        // view work to the main thread.
        mGiftStorage = new GiftStorage();
        mGiftProduce = new GiftProduce(mGiftStorage);
        mGiftConsume = new GiftConsume(mGiftStorage);
        mGiftConsume.setConsumeCallBack(new GiftConsume.ConsumeCallBack() {
            @Override
            public void onConsumeFlower(GoldGiftsModel goldGiftsModel) {
                try {
                    // The queue is unbounded, so put does not block; an interrupt is only logged,
                    // and that item is dropped.
                    mFlowerLinkedBlockingQueue.put(goldGiftsModel);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The flag check and set run under the queue's lock, the same lock runFlower holds
                // while it polls and clears the flag, so an item added just as the runner finds
                // the queue empty still starts a new run instead of being stranded.
                synchronized (mFlowerLinkedBlockingQueue) {
                    if (!isFlowerRun) {
                        isFlowerRun = true;
                        runFlower();
                    }
                }
            }

            @Override
            public void onConsumeGold(GoldGiftsModel bean) {
                try {
                    mGoldLinkedBlockingQueue.put(bean);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The gold and VIP paths test and set their flags without a lock.
                if (!isGoldMicroRun) {
                    isGoldMicroRun = true;
                    runGold();
                }
            }

            @Override
            public void onConsumeVipEntry(String vipName) {
                try {
                    mVipEntryLinkedBlockingQueue.put(vipName);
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
     * The open animators slide a banner in from the left and fade it in over 100 ms; the close
     * animators slide it out to the left and fade it out, then hide it and pull the next queued
     * item.
     */
    private ObjectAnimator mFlowerOpenAnim, mFlowerCloseAnim, mGoldOpenAnim, mGoldCloseAnim;
    private ObjectAnimator mVipEntryOpenAnim, mVipEntryCloseAnim;
    private ObjectAnimator mGoldNumAnim, mFlowerNumAnim;

    /**
     * One queue per banner kind; flowers and gold microphones both carry a GoldGiftsModel with a
     * sender name and a count.
     */
    private LinkedBlockingQueue<GoldGiftsModel> mFlowerLinkedBlockingQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<GoldGiftsModel> mGoldLinkedBlockingQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<String> mVipEntryLinkedBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * True while a runner chain for that kind is active; each runner sets its flag back to false
     * when it finds its queue empty.
     */
    private boolean isGoldMicroRun, isFlowerRun, isVipEntryRun;

    //鲜花飞入动画
    private void runFlower() {
        // Takes the next flower gift under the queue lock; an empty queue ends the chain by
        // clearing isFlowerRun. Otherwise the banner text is set, the open animation starts (its
        // end scales the count), and 3000 ms later the close animation starts, whose end calls
        // this method again. For example, three flower gifts queued together each stay on screen
        // for about 3.1 seconds, one after another.
        final GoldGiftsModel bean;
        synchronized (mFlowerLinkedBlockingQueue) {
            bean = mFlowerLinkedBlockingQueue.poll();
            if (bean == null) {
                isFlowerRun = false;
                return;
            }
        }
        // Posted to mHandler because this method can run off the main thread, while views and
        // animators must be touched on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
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
            }
        });
    }

    //金话筒飞入动画
    private void runGold() {
        // Works like runFlower for the gold microphone banner, but polls without holding a lock.
        final GoldGiftsModel bean = mGoldLinkedBlockingQueue.poll();
        if (bean == null) {
            isGoldMicroRun = false;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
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
            }
        });
    }

    //VIP用户入场动画
    private void runVipEntry() {
        // Takes the next VIP name; an empty queue clears isVipEntryRun. The open animation's end
        // starts the frame animation and schedules the close 3400 ms later, and the close
        // animation's end calls this method again.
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
     * With no extras at all, every field keeps its default. The keys shared by both launch paths
     * are read first, and the branch then adds the room id and url for a public launch, or the
     * answer id, live type and cover url otherwise.
     */
    private void getIntentExtra() {
        if (getIntent().getExtras() == null) return;
        mIsPublicChannel = getIntent().getExtras().getBoolean("PublicChannel");
        mLiveId = getIntent().getExtras().getInt("LiveId");
        mLiveName = getIntent().getExtras().getString("LiveName");
        mRoomId = getIntent().getExtras().getString("RoomId");
        mVideoUrl = getIntent().getExtras().getString("url");
        mTeacher_name = getIntent().getExtras().getString("teacher_name");
        src = getIntent().getExtras().getInt("video_or_audio");
        mIsOpenLobby = getIntent().getExtras().getBoolean("isOpenLobby");
        mExpireDuration = getIntent().getExtras().getString("expire_duration");
        mDelayDuration = getIntent().getExtras().getInt("delay_duration");
        mTreasureId = getIntent().getExtras().getInt("treasure_id");
        mSignal = getIntent().getExtras().getString("signal");
        // Public launches come from startThisActivityByPublicChannel and carry a room id;
        // non-public ones come from startThisActivity.
        if (mIsPublicChannel) {
            mLiveId = getIntent().getExtras().getInt("LiveId");
            mLiveName = getIntent().getExtras().getString("LiveName");
            mRoomId = getIntent().getExtras().getString("RoomId");
            mVideoUrl = getIntent().getExtras().getString("url");
            src = getIntent().getExtras().getInt("video_or_audio");
        } else {
            mLiveId = getIntent().getExtras().getInt("LiveId");
            mLiveName = getIntent().getExtras().getString("LiveName");
            mAnswerId = getIntent().getExtras().getInt("AnswerId");
            src = getIntent().getExtras().getInt("video_or_audio");
            mLiveType = getIntent().getExtras().getInt("LiveType");
            mCoverUrl = getIntent().getExtras().getString("cover_url");
        }
    }

    private void initUI() {
        // mList must exist before chat messages can arrive, since onMessage and tempListToList
        // both use it without null checks.
        mList = new ArrayList<LivingChatMsgModel>();
        amusementLobbyMessageAdapter = new AmusementLobbyMessageAdapter(this, mList);
        // Ticks every 1000 ms from the start on the daemon timer; each tick reaches MyHandler as
        // TIMER_FLOWER and lowers the flower cooldown by one second.
        timer.schedule(task, 0,
                1000);
        // When the flower button's cooldown wave ends, OnAnimationEnd re-enables the button that
        // sendFlowers disabled.
        faceRelativeLayout.getImgFlower().setAnimationEnd(this);
        faceRelativeLayout.SetSendMessageListener(new FaceRelativeLayout.SendMessageListener() {
            public void Send(String text) {
                // Blank input is dropped, so no empty chat message is sent.
                if (!TextUtils.isEmpty(text))
                    chatUtil.sendMessage(text);
            }

            // Requires a teacher on stage. It first asks the server for the user's points with
            // gift type "4", and only when that succeeds (a null Result is the success case in
            // these service callbacks) and data is present does it open the gift dialog showing
            // the available points and the cost per gift.
            public void SendFlower() {
                if (userModel == null) {
                    ToastUtil.show("没有老师上台，无法送花！");
                    return;
                }
                service.userExchange(LiveStudioActivity.this, new XSCallBack() {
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

            @Override
            public void onClickInput() {
            }

            @Override
            public void onSendFireworks() {
            }

            // Same flow as SendFlower, using gift type "1" for the gold microphone dialog.
            @Override
            public void onSendGoldMicrophone() {
                if (userModel == null) {
                    ToastUtil.show("没有老师上台，无法赠送金话筒！");
                    return;
                }
                service.userExchange(LiveStudioActivity.this, new XSCallBack() {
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
                        } else {
                            ToastUtil.show("获取可用积分失败");
                        }
                    }
                }, "1", mIsPublicChannel ? "1" : "0", "0");
            }

            public void sendRed(View view) {
                sendRedPackage(view);
            }
        });

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(amusementLobbyMessageAdapter);
        // Any touch on the list closes the keyboard and panels; returning false lets the touch
        // still scroll the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                faceRelativeLayout.hideAll();
                return false;
            }
        });
        // canScrollVertically(1) is false only when the list cannot move further down, which means
        // the user is at the bottom, and buffered messages are then merged in. The flag is updated
        // only when the scroll state changes, so it stays false until the first scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1)) {
                    isListViewBottom = true;
                    tempListToList();
                } else {
                    isListViewBottom = false;
                }
            }
        });
    }

    private void initOnClickListener() {
        liveAvRootView.getTvLiveHint().setOnClickListener(this);
        liveAvRootView.getLayoutLfet().setOnClickListener(this);
        liveAvRootView.getImagLiveFullscreen().setOnClickListener(this);
        // The share url is loaded asynchronously by shareData, so a tap before that request
        // returns only shows a toast. The share name prefers the live teacher's username and falls
        // back to the "teacher_name" extra.
        liveAvRootView.getIvShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.show("分享链接为空，请稍后再试！");
                    return;
                }
                final ShareModel model = new ShareModel(mLiveName, shareUrl, mLiveName, shareUrl, shareUrl,
                        shareUrl, mCoverUrl);
                if (userModel != null) {
                    model.setName(userModel.getUsername());
                } else if (mTeacher_name != null) {
                    model.setName(mTeacher_name);
                }
                ShareUtils.getInstance().shareStr(LiveStudioActivity.this, model, new OnShareListener(LiveStudioActivity.this) {
                    @Override
                    public void onShareSaveImg(View view) {
                        // The save-image option passes the same share model to MakeImageActivity
                        // inside a bundle.
                        Intent intent2Picture = new Intent(LiveStudioActivity.this, MakeImageActivity.class);
                        Bundle bundleData = new Bundle();
                        bundleData.putSerializable(AppUtils.COURSE_MODEL, model);
                        intent2Picture.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundleData);
                        startActivity(intent2Picture);
                    }
                });
            }
        });

        // 关闭notice
        mLlCloseNotice.setOnClickListener(this);
        tvBottomMsg.setOnClickListener(this);
        mLlLiveNotice.setOnClickListener(this);
        mLlDigTreasure.setOnClickListener(this);
    }

    @ViewInject(id = R.id.iv_gold_micro_big)
    ImageView mIvGoldMicroBig;
    @ViewInject(id = R.id.iv_flower_big)
    ImageView mIvFlowerBig;

    /**
     * @param view
     * @param title
     * @param url
     */
    private void initShare(View view, String title, String url) {
        // Reuses one ShareView but replaces its listener on each call. The share callbacks show
        // their toasts through runOnUiThread, and a cancel on Weibo shows no toast.
        if (mShareView == null) mShareView = new ShareView(this, 1);
        mShareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(LiveStudioActivity.this, 0, getString(R.string.share_fail) + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(LiveStudioActivity.this, 0, getString(R.string.share_success));
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!platform.getName().equals(SinaWeibo.NAME))
                            ToastUtil.showLoadError(LiveStudioActivity.this, 0, getString(R.string.share_cancel));
                    }
                });
            }
        });
        ShareModel shareModel = new ShareModel(title, url, title, url, url, url, "");
        mShareView.initShareParams(shareModel);
        mShareView.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    private int src;

    private IWXAPI iwxapi;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent messageEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (messageEvent.getMsg()) {
                    case "GlobalTypeOne":

                        // The payload is stored even when it is not shown, so a later tap on the
                        // treasure entry uses the latest one. Live type 2 never shows the entry.
                        // Each event schedules its own hide after ten seconds.
                        modelOne = messageEvent.getAmusementLobbyMessageModel();
                        if (modelOne != null) {
                            if (modelOne.getData() == null) {
                                break;
                            }
                            if (mLiveType != 2) {
                                mLlDigTreasure.setVisibility(View.VISIBLE);
                                mTvName.setText(modelOne.getData().getTeacher_name());
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLlDigTreasure.setVisibility(View.GONE);
                                    }
                                }, 10000);
                            }
                        }
                        break;
                    case "GlobalTypeTwo":
                        break;

                    case "loadingGone":
                        liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
                        liveAvRootView.getIvWait().setVisibility(View.GONE);
                        liveAvRootView.getIvWait().clearAnimation();
                        break;
                    case "wx_pay_succeed":
                        // A result of 0 means the payment went through, and -1 and -2 both get the
                        // failure toast. The thank-you dialog appears only when the teacher has a
                        // nickname, and RedTask closes it about one second later through
                        // MyHandler.
                        if (messageEvent.getT() == 0) {
                            ToastUtil.show("打赏成功");
                            if (!TextUtils.isEmpty(userModel.getNickname())) {
                                mRedPackageDialog.setIvAvtar(userModel.getAvatar());
                                mRedPackageDialog.setTv_name(userModel.getNickname() + "老师");

                                String username = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                                int length = username.length();
                                String testStr = username + "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                                SpannableString spanString = new SpannableString(testStr);
                                // Colors only the username at the start of the thank-you text; for
                                // example, a 5-character username colors the character range 0 to
                                // 5, which is exclusive at the end.
                                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ab4100)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mRedPackageDialog.setTv_hint(spanString);
                                mRedPackageDialog.show();
                                RedTask task = new RedTask();
                                // A fresh Timer is used each time, and the field is cleared again
                                // when MyHandler handles TIMER_RED_PACKAGE.
                                redTimer = new Timer();
                                redTimer.schedule(task, 1000);
                            }
                        } else if (messageEvent.getT() == -1) {
                            ToastUtil.show(" 真遗憾,打赏没成功TOT~");
                        } else if (messageEvent.getT() == -2) {
                            ToastUtil.show(" 真遗憾,打赏没成功TOT~");
                        }
                        break;

                }
            }
        });
    }

    private Timer redTimer;

    /**
     * Runs on the Timer's own thread and only sends a message, so the dialog is dismissed on the
     * main thread by MyHandler.
     */
    class RedTask extends java.util.TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = TIMER_RED_PACKAGE;
            mHandler.sendMessage(msg);
        }
    }

    /*--------------------送花、送金话筒、送红包------------*/

    /**
     * 送鲜花
     */
    private void sendFlowers(int flower) {
        // When the server accepts the flower (result 1), it tells the chat, disables the flower
        // button, starts a 90-second wave on it, swaps its icon and plays the flying flower.
        // Otherwise the server's remaining wait, in seconds, goes into currentTime, which the
        // one-second tick then lowers.
        service.sendFlowers(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FlowersModel model = service.getFlowersModel();
                    if (model.getResult() == 1) {
                        chatUtil.sendFlower();
                        faceRelativeLayout.getImgFlower().setEnabled(false);
                        faceRelativeLayout.getImgFlower().start(90);
                        faceRelativeLayout.getImgFlower().setImageResource(R.drawable.ic_flowerred_hy);

                        mLiveGiftView.setGiftView(ContextCompat.getDrawable(LiveStudioActivity.this, R.drawable.ic_flower_big)).
                                setStartView(faceRelativeLayout.getImgFlower())
                                .setEndView(mIvFlowerBig).setGiftNum(1)
                                .setGiftType(1).start();

                    } else {
                        currentTime = model.getTime();
                        ToastUtil.show(currentTime + "秒后才能重新送花");
                    }
                }
            }
        }, flower, mIsPublicChannel);
    }

    /**
     * 打赏红包
     *
     * @param view
     */
    private void sendRedPackage(View view) {
        // Requires a teacher on stage. Both pay buttons send the teacher id, the amount text from
        // the popup exactly as typed, and the live id as a string; dismissing the popup restores
        // full background alpha.
        if (userModel == null) {
            ToastUtil.show("没有老师上台，无法送红包打赏！");
            return;
        }
        mRedPacketWindow = new PopupRedPacketWindow(this, view, 1, userModel.getNickname(), userModel.getAvatar());
        mRedPacketWindow.showAsDropDown(view);

        mRedPacketWindow.getLinearWechat().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay(userModel.getId(), mRedPacketWindow.getTvMoney().getText().toString(), mLiveId + "");
            }
        });
        mRedPacketWindow.getLinearZhifubao().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doZFBPay(userModel.getId(), mRedPacketWindow.getTvMoney().getText().toString(), mLiveId + "");
            }
        });
        mRedPacketWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mRedPacketWindow.backgroundAlpha(1f);
            }
        });
    }

    /*--------------------送花、送金话筒、送红包------------*/

    /*------------------------------微信付款--------------------------------------------*/

    private void doPay(String masterId, String price, String classId) {
        // Shows a busy state, closes the popup and requests a WeChat order. On success it
        // registers the order's app id and sends the pay request, and the outcome returns later as
        // the "wx_pay_succeed" event. cancelZeroSuccsee runs in both branches.
        showBusyStatus("正在打开微信...");
        mRedPacketWindow.dismiss();
        payService.getWeixinPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    PayModel payModel = payService.getPayModel();
                    if (payModel != null) {
                        iwxapi.registerApp(payModel.getAppid());
                        PayUtils.wxSendReq(LiveStudioActivity.this, iwxapi, payModel);
                    }
                } else {
                    ToastUtil.show("打赏失败");
                }
                cancelZeroSuccsee();
            }
        }, masterId, price, classId, mIsPublicChannel);
    }

    /**
     * 支付宝支付
     *
     * @param masterId 老师Id
     * @param price    支付的金额
     * @param classId  课程Id
     */
    private void doZFBPay(String masterId, String price, String classId) {
        // Requests an Alipay order. The Alipay call blocks until the user finishes paying, so it
        // runs on a new thread, and its result string returns to MyHandler as an SDK_PAY_FLAG
        // message. cancelZeroSuccsee runs as soon as the order request returns, not when the
        // payment ends.
        showBusyStatus("正在打开支付宝...");
        mRedPacketWindow.dismiss();
        payService.getZFBPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            final String orderInfo = payService.getZfbPayModel().getUrl();
                            String result = PayUtils.zfbSendReq(LiveStudioActivity.this, orderInfo);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastUtil.show("打赏失败");
                }
                cancelZeroSuccsee();
            }
        }, masterId, price, classId, mIsPublicChannel);
    }

    /*----------------------支付宝支付---------------------*/

    private LiveSubjectMoreServiceImpl service;

    /**
     * 初始化服务
     */
    private void initServiceImpl() {
        // Both services must exist before getChatInfo, shareData and the input bar callbacks use
        // them, which is why onCreate calls this before those.
        service = new LiveSubjectMoreServiceImpl();
        shareServiceImpl = new ShareServiceImpl();
    }

    /**
     * The yes button reads as "stop watching": it tears down the room and finishes. The cancel
     * button reads as "keep watching" and saves a preference flag under "key_set_live_one_play".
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
                // 暂不观看
                cleanLiveRoom();
                LiveStudioActivity.this.finish(true);
                mNetworkStateDialog.dismiss();
            }
        });
        mNetworkStateDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 继续观看
                PreferencesUtil.getInstance(LiveStudioActivity.this).setValue("key_set_live_one_play", true);
                mNetworkStateDialog.dismiss();
            }
        });

    }

    /**
     * Maps each VIP user id string to that user's list item; filled by getVipListByTeacherId and
     * passed to the chat.
     */
    private Map<String, LiveVipListModel.DataBean.ItemsBean> dataBeanMap;

    /**
     * 直播间聊天工具
     */
    private ChatTrunk chatUtil;

    /**
     * 直播间聊天信息
     */
    private ChatInfoModel chatInfoModel;

    private void initTencentLive() {
        // LiveHelper receives this activity both as its context and as its LiveView, so room
        // events come back through the LiveView methods below.
        mLiveHelper = new LiveHelper(this, this);
    }

    private void initChat() {
        // The listener is set before getChatInfo's callback calls init, so no chat event arrives
        // without a receiver.
        chatUtil = new ChatTrunk();
        chatUtil.setListener(this);
    }

    private void getChatInfo(int liveId, boolean isPublicChannel) {
        // The result is dropped if the screen is already finishing. It sets the visibility of the
        // gift buttons from the server flags, gives the chat the user's avatar, id and name before
        // init connects to the room url, keeps the schedule id for the viewing report, and shows
        // the course notice or hides both notice views when it is empty.
        service.loadNewChatInfo(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    if (LiveStudioActivity.this.isFinishing()) return;

                    chatInfoModel = service.getChatInfoModel();

                    if (chatInfoModel != null) {
                        // When the gift settings are absent, the gold microphone button keeps its
                        // current visibility.
                        if (chatInfoModel.getLive_gift_enable() != null)
                            faceRelativeLayout.setShowGoldMicrophone(chatInfoModel.getLive_gift_enable().isGift_type_1());
                        faceRelativeLayout.setShowRed(chatInfoModel.isReward_enable());
                        if (chatUtil != null) {
                            chatUtil.set(chatInfoModel.getUserAvater(), chatInfoModel.getUserId(),
                                    chatInfoModel.getUserName());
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
                    }
                }
            }
        }, liveId, isPublicChannel);
    }


    /**
     * VIP user ids as strings; checkIsVipUser looks names up here, so users who come online before
     * the list loads get no entry banner.
     */
    private List<String> mVipUserIdList = new ArrayList<>();

    /**
     * 获取老师的VIP用户列表
     */
    private void getVipListByTeacherId() {
        // Called only from onGetTeacherInfo after userModel is set. On status 200 with items, it
        // records each VIP, hands the map to the chat and checks the current user, so a VIP sees
        // their own entry banner. Any other outcome shows the model's message.
        service.getVipListByTeacherId(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null && service.getLiveVipListModel().getStatus() == 200) {
                    List<LiveVipListModel.DataBean.ItemsBean> itemsBeans = service.getLiveVipListModel().getData().get_items();
                    if (itemsBeans != null && itemsBeans.size() > 0) {
                        for (int i = 0; i < itemsBeans.size(); i++) {
                            mVipUserIdList.add(itemsBeans.get(i).getUser_id() + "");
                            dataBeanMap.put(itemsBeans.get(i).getUser_id() + "", itemsBeans.get(i));
                        }
                        chatUtil.setLiveVipModel(dataBeanMap);
                        checkIsVipUser(XSApplication.getInstance().getAccount().getUserModel().getId() + ""
                                , XSApplication.getInstance().getAccount().getUserModel().getUsername());
                    }
                } else {
                    ToastUtil.show(service.getLiveVipListModel().getMessage() + "");
                }
            }
        }, userModel.getId());
    }


    /**
     * 分享出去的课程
     */
    private ShareServiceImpl shareServiceImpl;
    private String shareUrl = "";

    private void shareData() {
        // Stores the share url only on success; until then the share button only shows a toast.
        shareServiceImpl.lodShare(LiveStudioActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, ApiConstants.getLiveRoomUrl(), mLiveId + "");
    }

    private void initPay() {
        payService = new PayServiceImpl();
        iwxapi = WXAPIFactory.createWXAPI(LiveStudioActivity.this, "YOUR_WECHAT_APP_ID");
    }


    private PayServiceImpl payService;


    /**
     * 动画效果服务
     */
    private void initAnim() {
        // The VIP banner slides in from -100 px and fades in over 100 ms. When it finishes, the
        // frame animation starts and the banner closes 3400 ms later by sliding to -300 px and
        // fading out, then hides and pulls the next VIP name.
        mAnimationDrawable = (AnimationDrawable) mIvVipEntry.getDrawable();


        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("translationX", -100f, 0f);
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        mVipEntryOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mRlVipEntryAnim, propertyValuesHolder, propertyValuesHolder1);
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
                }, 3400);
            }
        });
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("translationX", 0f, -300f);
        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        mVipEntryCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mRlVipEntryAnim, propertyValuesHolder2, propertyValuesHolder3);
        mVipEntryCloseAnim.setDuration(100);
        mVipEntryCloseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlVipEntryAnim.setVisibility(View.GONE);
                runVipEntry();
            }
        });


        // The rain view fills the red packet holder; onRedPackageRain starts it. The thank-you
        // dialog used after tips is created here as well.
        redPackageAnimation = new RedPackageAnimation(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_red_package);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        redPackageAnimation.setLayoutParams(params);
        relativeLayout.addView(redPackageAnimation);
        mRedPackageDialog = new XSRedPackageDialog(this);


        // The same slide-in and fade-in value holders drive both the gold and the flower open
        // animations.
        PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat("translationX", -100f, 0f);
        PropertyValuesHolder propertyValuesHolder5 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        mGoldOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mLlGoldAnim, propertyValuesHolder4, propertyValuesHolder5);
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

        mFlowerOpenAnim = ObjectAnimator.ofPropertyValuesHolder(mLlFlowerAnim, propertyValuesHolder4, propertyValuesHolder5);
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

        PropertyValuesHolder propertyValuesHolder6 = PropertyValuesHolder.ofFloat("translationX", 0f, -300f);
        PropertyValuesHolder propertyValuesHolder7 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        mGoldCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mLlGoldAnim, propertyValuesHolder6, propertyValuesHolder7);
        mGoldCloseAnim.setDuration(100);
        mGoldCloseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLlGoldAnim.setVisibility(View.GONE);
                runGold();
            }
        });
        mFlowerCloseAnim = ObjectAnimator.ofPropertyValuesHolder(mLlFlowerAnim, propertyValuesHolder6, propertyValuesHolder7);
        mFlowerCloseAnim.setDuration(100);
        mFlowerCloseAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLlFlowerAnim.setVisibility(View.GONE);
                runFlower();
            }
        });

        // Grow and shrink holders on the count text make the pop effect started after each banner
        // slides in.
        PropertyValuesHolder propertyValuesHolder8 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
        PropertyValuesHolder propertyValuesHolder9 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
        PropertyValuesHolder propertyValuesHolder10 = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f);
        PropertyValuesHolder propertyValuesHolder11 = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f);
        mGoldNumAnim = ObjectAnimator.ofPropertyValuesHolder(mTvGiveNum, propertyValuesHolder8, propertyValuesHolder9,
                propertyValuesHolder10, propertyValuesHolder11);
        mFlowerNumAnim = ObjectAnimator.ofPropertyValuesHolder(mTvFlowerGiveNum, propertyValuesHolder8, propertyValuesHolder9,
                propertyValuesHolder10, propertyValuesHolder11);
    }

    private RedPackageAnimation redPackageAnimation;

    /**
     * 鲜花动画
     */
    @Override
    public void OnAnimationEnd() {
        // Called when the flower button's cooldown wave ends; the button stays disabled from a
        // successful send until then.
        faceRelativeLayout.getImgFlower().setEnabled(true);
    }

    /**
     * 导入临时消息列表
     */
    private void tempListToList() {
        // Does nothing when the buffer is empty. Otherwise it appends everything buffered,
        // refreshes the list, scrolls to the end after 500 ms so the new rows are laid out first,
        // and hides the new-messages bar.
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
    public void onClick(View view) {
        // The back area first leaves fullscreen; only outside fullscreen does it close the
        // keyboard, tear down the room and finish. Tapping the hint retries the room login and
        // shows the wait state again.
        switch (view.getId()) {
            case R.id.layoutLfet:
                if (liveAvRootView.isFull)
                    liveAvRootView.toggleFullScreen();
                else {
                    faceRelativeLayout.hideSoft();
                    cleanLiveRoom();
                    finish(true);
                }
                break;
            case R.id.tvLiveHint:
                if (mLiveHelper != null) {
                    mLiveHelper.loginRoom();
                }
                if (liveAvRootView == null) return;
                liveAvRootView.setWait(0, "");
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
            case R.id.ll_dig_treasure:
                openAmusementLobby();
                break;
            case R.id.view_jky_player_live_fullscreen:
                liveAvRootView.toggleFullScreen();
            default:

                break;
        }
    }

    /**
     * Needs a stored treasure payload with data. The room is torn down at once, and 800 ms later
     * the lobby opens with the treasure extras and this screen finishes. Course_id must be
     * numeric, or parseInt throws NumberFormatException.
     */
    private void openAmusementLobby() {
        if (modelOne != null) {
            if (modelOne.getData() == null) {
                return;
            }

            cleanLiveRoom();

            // Created on the main thread, so the delayed launch runs on the main thread too.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LiveStudioActivity.this, AmusementLobbyActivity.class);
                    intent.putExtra("isOpenLobby", true);
                    intent.putExtra("expire_duration", modelOne.getData().getExpire_duration());
                    intent.putExtra("delay_duration", modelOne.getData().getDelay_duration());
                    intent.putExtra("treasure_id", modelOne.getData().getTreasure_id());
                    intent.putExtra("signal", modelOne.getData().getSignal());
                    intent.putExtra("LiveId", Integer.parseInt(modelOne.getData().getCourse_id()));
                    startActivity(intent);
                    finish();
                }
            };
            handler.postDelayed(runnable, 800);
        }
    }

    private void initGoldMicrophoneDialog(final String giftType) {
        // giftType is "1" for the gold microphone and "4" for flowers, as passed by the input bar
        // callbacks. On give, the dialog closes and the gift request carries the live id, the
        // channel flag and the check option; a non-zero status shows the server message, and a
        // failed call shows the Result content.
        mGoldMicrophoneDialog = new GoldMicrophoneDialog(this, giftType);
        mGoldMicrophoneDialog.setGoldMicroCallBack(new GoldMicrophoneDialog.GoldMicroCallBack() {
            @Override
            public void onGive(int type, int isCheck, boolean isVip) {
                mGoldMicrophoneDialog.cancel();
                service.goldMicrophone(LiveStudioActivity.this, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            if (service.getLiveExchangeModel().getStatus() != 0)
                                ToastUtil.show(service.getLiveExchangeModel().getMessage());
                        } else {
                            ToastUtil.show(result.getContent());
                        }
                    }
                }, mLiveId + "", mIsPublicChannel ? "1" : "0",
                        isCheck + "", giftType);
            }
        });
    }

    /*----------------------ChatUtil方法----------------------------------*/
    private int userId = 0;
    /**
     * Taken from the chat info and sent as the class id in the viewing report.
     */
    private int mScheduleId;

    @Override
    public void onUserNum(int count, Map<String, RoomUserModel> userList) {
        // Shows the count the chat reports; the user map is not used.
        tvPeopleNum.setText(count + "");
        LogUtil.e(TAG + "------onUserNum-------");
    }


    @Override
    public void onMessage(LivingChatMsgModel msg) {
        LogUtil.e(TAG + "------onMessage-------");

        if (!liveAvRootView.isFull && !isListViewBottom && mList.size() != 0 && !TextUtils.equals(msg.getContent().getName(), XSApplication.getInstance().getAccount().getUserModel().getUsername())) {
            mTempList.add(msg);
            tvBottomMsg.setVisibility(View.VISIBLE);
        } else {
            tvBottomMsg.setVisibility(View.GONE);
            mList.add(msg);
            amusementLobbyMessageAdapter.notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(amusementLobbyMessageAdapter.getItemCount());
                }
            }, 800);
        }

        // "GF" messages fall through to the flower handling only when gift_type is "4"; other gift
        // types end there.
        switch (msg.getType()) {
            case "GF":
                // A flower given for points (gift_type 4) counts as the flowers below; other gifts don't.
                if (!TextUtils.equals(msg.getContent().getGift_type(), "4")) break;
            case "F":
                LivingChatMsgModel.MessageContentModel messageContentModelFlower = msg.getContent();
                // Only gifts whose course id matches this room change the banners and counters.
                if (messageContentModelFlower.getCourse_id() == mLiveId) {
                    // Counts in this fixed set go through the queued banner. Any other count plays
                    // the flying effect, but only on the device whose user id matches the sender
                    // id.
                    if (TextUtils.equals(messageContentModelFlower.getNumber(), "10")
                            || TextUtils.equals(messageContentModelFlower.getNumber(), "28")
                            || TextUtils.equals(messageContentModelFlower.getNumber(), "66")
                            || TextUtils.equals(messageContentModelFlower.getNumber(), "188")
                            || TextUtils.equals(messageContentModelFlower.getNumber(), "520")
                            || TextUtils.equals(messageContentModelFlower.getNumber(), "1314")) {
                        mGiftProduce.produceFlower(new GoldGiftsModel(messageContentModelFlower.getSender(), messageContentModelFlower.getNumber()));
                    } else {
                        if (TextUtils.equals(messageContentModelFlower.getSid() + "", XSApplication.getInstance().getAccount().getUserModel().getId() + "")) {
                            mLiveGiftView.setGiftView(ContextCompat.getDrawable(this, R.drawable.ic_flower_big)).setStartView(faceRelativeLayout.getImgFlower())
                                    .setEndView(mIvFlowerBig).setGiftNum(Integer.parseInt(messageContentModelFlower.getNumber())).setGiftType(2)
                                    .start();
                        }
                    }
                    // The count is added to the running total; a count that is not a number throws
                    // NumberFormatException here.
                    if (!TextUtils.isEmpty(messageContentModelFlower.getNumber()))
                        setFlowerText(mFlowerNum + Integer.valueOf(msg.getContent().getNumber()));
                }
                break;
            case "G":
                LivingChatMsgModel.MessageContentModel messageContentModel = msg.getContent();
                // Gold microphone messages follow the same rules as flowers, using the gold button
                // and icon for the flying effect.
                if (messageContentModel.getCourse_id() == mLiveId) {
                    if (TextUtils.equals(messageContentModel.getNumber(), "10")
                            || TextUtils.equals(messageContentModel.getNumber(), "28")
                            || TextUtils.equals(messageContentModel.getNumber(), "66")
                            || TextUtils.equals(messageContentModel.getNumber(), "188")
                            || TextUtils.equals(messageContentModel.getNumber(), "520")
                            || TextUtils.equals(messageContentModel.getNumber(), "1314")) {
                        mGiftProduce.produceGold(new GoldGiftsModel(messageContentModel.getSender(), messageContentModel.getNumber()));
                    } else {
                        if (TextUtils.equals(messageContentModel.getSid() + "", XSApplication.getInstance().getAccount().getUserModel().getId() + "")) {
                            mLiveGiftView.setGiftView(ContextCompat.getDrawable(this, R.drawable.ic_gold_micro_big)).setStartView(faceRelativeLayout.getIvGoldMic())
                                    .setEndView(mIvGoldMicroBig).setGiftNum(Integer.parseInt(messageContentModel.getNumber())).setGiftType(2)
                                    .start();
                        }
                    }
                    if (!TextUtils.isEmpty(messageContentModel.getNumber())) {
                        int num = Integer.parseInt(messageContentModel.getNumber());
                        setGoldMicrophoneText(mGoldMicrophoneNum + num);
                    }
                }
                break;
        }

        // Once the list passes 100 rows, the oldest row is dropped; only one row goes per message,
        // so a bulk merge from the buffer can leave it above 100 for a while.
        if (mList.size() > 100) {
            amusementLobbyMessageAdapter.notifyItemRemoved(0);
            mList.remove(0);
            amusementLobbyMessageAdapter.notifyItemChanged(0, amusementLobbyMessageAdapter.getItemCount());
        }
    }

    @Override
    public void onFailed(ChatStatus code, String msg) {
        LogUtil.e(TAG + "------onFailed-------");
    }

    @Override
    public void onTeacherUserInfo(RoomUserModel user) {
        LogUtil.e(TAG + "------onTeacherUserInfo-------");
    }

    /*-----------------------ChatUtil方法----------------------------------*/
    @Override
    public void onGetRoomInfo(RoomInfoModel model) {
        LogUtil.e(TAG + "------onGetRoomInfo-------");
    }

    @Override
    public void onLoginSuccess() {
        LogUtil.e(TAG + "------onLoginSuccess-------");

    }

    @Override
    public void onDisConnected() {
        LogUtil.e(TAG + "------onDisConnected-------");

    }

    @Override
    public void onUpPlatform(String msg) {
        LogUtil.e(TAG + "------onUpPlatform-------");

    }

    /**
     * Sets the room number from the numeric room id on public channels, and from disposeLiveId of
     * the live id otherwise. With no teacher, it enters the room as a viewer without host data.
     * With a teacher who has a nickname, it records the host, enters, sets the gold count, keeps
     * the teacher model, loads the VIP list, fills the header through MyHandler and asks for the
     * reward total. A teacher without a nickname triggers neither path.
     */
    @Override
    public void onGetTeacherInfo(RoomUserModel userModel) {
        if (userModel != null) {
            LogUtil.e(TAG + "mIsPublicChannel   " + mIsPublicChannel + "-------onGetTeacherInfo-----" + userModel.toString());
        }
        if (mIsPublicChannel) {
            MySelfInfo.getInstance().setMyRoomNum(Integer.valueOf(mRoomId));
            CurLiveInfo.setRoomNum(Integer.valueOf(mRoomId));
        } else {
            MySelfInfo.getInstance().setMyRoomNum(ApiConstants.disposeLiveId(mLiveId));
            CurLiveInfo.setRoomNum(ApiConstants.disposeLiveId(mLiveId));
        }
        if (userModel == null) {
            MySelfInfo.getInstance().setJoinRoomWay(false);//初始化加入房间方式，默认为群id申请方式加入

            MySelfInfo.getInstance().setIdStatus(0);
            mLiveHelper.startEnterRoom();    //开始从后台拉取视频流
            return;
        }
        if (userModel.getNickname() != null) {
            MySelfInfo.getInstance().setJoinRoomWay(false);//初始化加入房间方式，默认为群id申请方式加入

            MySelfInfo.getInstance().setIdStatus(0);
            CurLiveInfo.setHostID(userModel.getId());
            CurLiveInfo.setHostAvator(userModel.getAvatar());
            CurLiveInfo.setHostName(userModel.getId());
            mLiveHelper.startEnterRoom();  //开始从后台拉取视频流
            if (!TextUtils.isEmpty(userModel.getGoldMics()))
                setGoldMicrophoneText(Integer.parseInt(userModel.getGoldMics()));
            // The only place userModel is set; the flower, gold microphone, red packet and grading
            // actions stay blocked until here.
            this.userModel = userModel;
            if (this.userModel != null)
                getVipListByTeacherId();
            // Sent as a message so the header is filled from the stored teacher model on the main
            // thread.
            Message msg = new Message();
            msg.what = GET_TEACHER_INFO;
            mHandler.sendMessage(msg);
            chatUtil.getTeacherReward();
        }
    }


    /**
     * Stores the total and shows values above 9999 in units of ten thousand, rounded half up to
     * one decimal. For example, 12345 becomes 1.2345 and shows as "1.2万", 99999 shows as "10.0万",
     * and 9999 shows as "9999".
     */
    private void setGoldMicrophoneText(int goldMicrophone) {
        mGoldMicrophoneNum = goldMicrophone;
        if (goldMicrophone > 9999) {
            Double big = new Double(goldMicrophone);
            BigDecimal bigDecimal = new BigDecimal((big / 10000)).setScale(1, BigDecimal.ROUND_HALF_UP);
            tvGoldMicrophone.setText(bigDecimal + "万");
        } else {
            tvGoldMicrophone.setText(goldMicrophone + "");
        }
    }

    /**
     * Same formatting as the gold microphone counter, applied to flowers.
     */
    private void setFlowerText(int flower) {
        mFlowerNum = flower;
        if (flower > 9999) {
            Double big = new Double(flower);
            BigDecimal bigDecimal = new BigDecimal((big / 10000)).setScale(1, BigDecimal.ROUND_HALF_UP);
            tvFlowerNum.setText(bigDecimal + "万");
        } else {
            tvFlowerNum.setText(flower + "");
        }
    }

    /**
     * Same ten-thousand formatting for the reward total; below the threshold the float prints with
     * a decimal, so 100 shows as "100.0".
     */
    private void setRedPackageText(float redPackage) {
        mRedPackageNum = redPackage;
        if (redPackage > 9999) {
            BigDecimal bigDecimal = new BigDecimal((redPackage / 10000)).setScale(1, BigDecimal.ROUND_HALF_UP);
            tvRedPageck.setText(bigDecimal + "万");
        } else {
            tvRedPageck.setText(redPackage + "");
        }
    }


    @Override
    public void onRedPackageRain() {
        LogUtil.e(TAG + "------onRedPackageRain-------");
        // Starts the rain view that initAnim added to the red packet holder.
        redPackageAnimation.startAnimation();
    }

    @Override
    public void onControl(StreamControlModel msg) {
        LogUtil.e(TAG + "------onControl-------");
        if (msg != null && msg.getValue() != null) {
            msg.getValue().getType();
        }
        // Only the value "on" changes anything: it hides the hint because the stream is running.
        if (msg != null && !TextUtils.isEmpty(msg.getValues())) {
            if (msg.getValues().equals("on")) {
                liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOnLine(RoomUserModel model) {
        LogUtil.e(TAG + "------onOnLine-------");
        // Shows the entry banner if the newly online user is in the VIP list already loaded.
        checkIsVipUser(model.getId(), model.getUsername());
    }


    private void checkIsVipUser(String id, String userName) {

        // Compares the id as a string against the stored VIP ids.
        if (mVipUserIdList.contains(id)) {
            mGiftProduce.produceVipEntry(userName);
        }
    }

    @Override
    public void onOffLine(RoomUserModel model) {
        LogUtil.e(TAG + "------onOffLine-------");
    }


    @Override
    public void onGetTeacherReward(InfoModel model) {
        LogUtil.e(TAG + "------onGetTeacherReward-------");
        // The reward string is parsed as a float; text that is not a number throws
        // NumberFormatException.
        if (model != null)
            setRedPackageText(Float.valueOf(model.getData().getReward()));
    }

    @Override
    public void onBannedSpeak(BannedSpeakModel model) {
        LogUtil.e(TAG + "------onBannedSpeak-------");
    }

    @Override
    public void onBannedSpeakSucceed(String ID, boolean isShutup) {
        LogUtil.e(TAG + "------onBannedSpeakSucceed-------");
    }

    @Override
    public void onDismiss() {
        LogUtil.e(TAG + "------onDismiss-------");
        // Runs through runOnUiThread, so the hint is shown on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveAvRootView != null && liveAvRootView.getTvLiveHint() != null)
                    liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
            }
        });
    }

    private void initGradeDialog() {
        // Confirming closes the keyboard and face panel and opens the grade popup unless one is
        // already showing; postponing only sets needToGrade.
        gradeDialog = new XSDialog(this);
        gradeDialog.setMsg("下课啦， 是否马上对老师本节直播课进行评分呢？");
        gradeDialog.setCancelText("稍后评分");
        gradeDialog.setYesText("马上评分");
        gradeDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeDialog.dismiss();
                if (faceRelativeLayout.getInputText() != null)
                    hideSoftInputAt(faceRelativeLayout.getInputText());
                if (faceRelativeLayout.getFaceView() != null) {
                    if (faceRelativeLayout.getFaceView().isShown())
                        faceRelativeLayout.getFaceView().setVisibility(View.GONE);
                }
                if (mPopupGradeWindow == null) {
                    popupGrade(rlAlignView);
                } else if (!mPopupGradeWindow.isShowing()) {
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

    @ViewInject(id = R.id.relativeLayout)
    View rlAlignView;

    @ViewInject(id = R.id.rl_sign_name)
    RelativeLayout mSignAnime;

    /**
     * Needs a teacher with an id and a positive live id; otherwise no popup appears. Each call
     * builds a new popup, and dismissing it clears needToGrade.
     */
    private void popupGrade(View view) {
        if (userModel == null) return;
        if (TextUtils.isEmpty(userModel.getId()))
            return;
        if (mLiveId > 0)
            mPopupGradeWindow = new PopupGradeWindow(LiveStudioActivity.this, view, 0, mLiveId + "", userModel.getId(), userModel.getNickname(), userModel.getAvatar());
        else return;

        mPopupGradeWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupGradeWindow.showAsDropDown(view);
        mPopupGradeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                needToGrade = false;
            }
        });
    }

    @Override
    public void onCanGrade(boolean mayGrade) {
        LogUtil.e(TAG + "------onCanGrade-------");
        if (mayGrade && !mIsPublicChannel)
            if (liveAvRootView.isFull) {
                liveAvRootView.toggleFullScreen();
                gradeDialog.show();
            } else {
                if (faceRelativeLayout.getInputText() != null)
                    hideSoftInputAt(faceRelativeLayout.getInputText());
                if (faceRelativeLayout.getFaceView() != null) {
                    if (faceRelativeLayout.getFaceView().isShown())
                        faceRelativeLayout.getFaceView().setVisibility(View.GONE);
                }
                if (mPopupGradeWindow == null) {
                    popupGrade(rlAlignView);
                } else if (!mPopupGradeWindow.isShowing()) {
                    popupGrade(rlAlignView);
                }
            }
    }

    @Override
    public void onRoomMessage(RoomMessageModel model) {
        LogUtil.e(TAG + "------onRoomMessage-------");
    }

    @Override
    public void enterRoomComplete(int id_status, boolean isEnableCam) {
        LogUtil.e(TAG + "------enterRoomComplete-------");
        // Runs the delayed hint check once the room has been entered.
        initPtuEnv();
    }

    /**
     * 进入房间后延时显示直播状态提示，并隐藏等待动画
     **/
    private void initPtuEnv() {
        // Runs 2600 ms after entering. If onComplete arrived first, have_id is 0 and no waiting
        // text is set; in either case the wait icon is hidden. For example, with both counters at
        // their start value of 1 and no stream yet, the not-started text is shown.
        liveAvRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (liveAvRootView == null) return;
                if (haveNoice > 1) {
                    if (have_id != 0) {
                        liveAvRootView.getTvLiveHint().setText("老师还在准备中，请等待");
                    }
                    liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
                } else {
                    if (have_id != 0) {
                        liveAvRootView.getTvLiveHint().setText("直播还未开始，请稍后再试吧 \n \n 老师可能不在");
                        liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
                    }
                }
                if (liveAvRootView.getIvWait().getVisibility() == View.VISIBLE) {
                    liveAvRootView.getIvWait().setVisibility(View.GONE);
                    liveAvRootView.getIvWait().clearAnimation();
                }
            }
        }, 2600);
    }

    @Override
    protected void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        ToastUtil.show("网络连接异常，请检查你的网络");
    }

    /**
     * Only prompts a logged-in user, and only when the network that came back is mobile data.
     */
    @Override
    protected void onNetworkAvailable() {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            if (NetworkUtil.getNetworkType(this) == NetworkUtil.NETWORK_MOBILE) {
                // 移动网络
                mNetworkStateDialog.show();
            }
        }

    }

    @Override
    public void quiteRoomComplete(int quite_reason, boolean isQuite, LiveInfoJson json) {
        String str = "获取失败，点击重试";
        if (quite_reason == 10005) {
            str = "直播还未开始，稍后再试";
        } else if (quite_reason == 8002) {
            str = "账号在其他地方登录，点击重试";
        } else if (quite_reason == 6200) {
            str = "网络连接失败，请检查你的网络";
        } else if (quite_reason == 1003) {
            if (mLiveHelper != null)
                mLiveHelper.eixtRoom();
        }
        liveAvRootView.setTextHit(quite_reason, str);
        liveAvRootView.showTop();

        eixtLogin(quite_reason);
    }

    private void eixtLogin(int quite_reason) {
        // Logs out only for reason 8002 and only when the live SDK reports a login; the result is
        // just logged.
        if (quite_reason == 8002) {
            if (ILiveLoginManager.getInstance().isLogin()) {
                ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.e(TAG + "退出登录成功：    " + data.toString());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        LogUtil.e(TAG + module + "    退出登录失败：     errCode=" + errCode + "---errMsg=" + errMsg);
                    }
                });
            }
        }
    }

    @Override
    public void roomStatus(int status) {
        // Status 8 is the only one with a visible effect: the failure text on the hint.
        even_id = status;
        if (status == 8) {
            if (liveAvRootView.getTvLiveHint() != null) {
                liveAvRootView.getTvLiveHint().setText("获取画面失败");
                liveAvRootView.getTvLiveHint().setVisibility(View.VISIBLE);
            }
        }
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

    private void tips(String msg) {
        // Each call builds a new dialog. Re-entering resets the wait state and logs into the room
        // again, and cancelling finishes the screen. The dialog is skipped while the activity is
        // finishing, since it cannot be shown then.
        final XSDialog xsDialog = new XSDialog(this);
        xsDialog.setMsg(msg);
        xsDialog.setCancelText(getString(R.string.common_btn_cancel));
        xsDialog.setYesText("重新进入");
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
                if (liveAvRootView != null)
                    liveAvRootView.setWait(0, "");

                if (mLiveHelper != null)
                    mLiveHelper.loginRoom();
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
                finish();
            }
        });
        if (!isFinishing()) {
            xsDialog.show();
        }
    }

    @Override
    public void onComplete() {
        have_id = 0;
        if (liveAvRootView == null) return;
        if (liveAvRootView.getTvLiveHint() != null)
            liveAvRootView.getTvLiveHint().setVisibility(View.GONE);
        if (liveAvRootView.getIvWait() != null) {
            liveAvRootView.getIvWait().setVisibility(View.GONE);
            liveAvRootView.getIvWait().clearAnimation();
        }
    }


    /**
     * ----------------LiveView中的方法----------------
     */
    @Override
    public void memberJoin(String id, final String name) {

    }

    /**
     * The LiveView callbacks from here down to forceQuitRoom have empty bodies, because a viewer
     * takes no action on member, invite, link, push or record events.
     */
    @Override
    public void refreshMember(ArrayList<MemberID> members) {

    }

    @Override
    public void startRecordCallback(boolean isSucc) {

    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {

    }

    /**
     * Returning false means no invite view is shown.
     */
    @Override
    public boolean showInviteView(String id) {
        return false;
    }

    @Override
    public void cancelInviteView(final String id) {

    }

    @Override
    public void showInviteDialog() {

    }

    @Override
    public void hideInviteDialog() {

    }

    @Override
    public void linkRoomAccept(String id, String streamId) {

    }


    @Override
    public void linkRoomReq(final String id, final String streamId) {

    }

    @Override
    public void cancelMemberView(final String id) {

    }

    @Override
    public void hostLeave(String id, String name) {

    }

    @Override
    public void hostBack(String id, String name) {

    }

    @Override
    public void refreshText(String text, String name) {


    }

    @Override
    public void refreshThumbUp() {

    }

    @Override
    public void changeCtrlView(boolean isOpen) {

    }

    @Override
    public void pushStreamSucc(ILivePushRes pushRes) {

    }

    @Override
    public void pushStreamFail(String rtmpUrl, int errCode, String errInfo) {

    }

    @Override
    public void stopStreamSucc() {

    }

    @Override
    public void forceQuitRoom(String msg) {

    }

    @Override
    public boolean isNeedRegisterNetwork() {
        return true;
    }

    private PopupRedPacketWindow mRedPacketWindow;

    private XSRedPackageDialog mRedPackageDialog;
    private AnimationDrawable mAnimationDrawable;
    List<FanMedalModel.DataBean> mFanMedalList;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, back only leaves fullscreen and returns before super, so the activity
        // stays open. Otherwise it finishes and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (liveAvRootView.isFull) {
                liveAvRootView.toggleFullScreen();
                return false;
            } else {
                finish(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 本人使用的权限
     */
    private String[] requestPermission = new String[]{
            Manifest.permission.CAMERA,
            // 摄像头权限，直播传img数据
            Manifest.permission.RECORD_AUDIO,
            // 麦克风权限，直播需要配置语音
            Manifest.permission.WAKE_LOCK,
            // 屏幕长亮权限，后面的看个人是否要添加
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            // 修改音频设置权限
            Manifest.permission.READ_PHONE_STATE,
            // 来电话的时候储存下状态
    };

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG + "-------onDestroy--------");
        EventBus.getDefault().unregister(this);
        faceRelativeLayout.release();
        cleanLiveRoom();
        if (!mIsPublicChannel) {
            long data = mLiveId;
            long scheduleId = mScheduleId;
            String type = "";
            if (mLiveType == 2) {
                type = "V";
            } else if (mLiveType == 3 || mAnswerId > 0) {
                type = "Q";
            } else {
                type = "L";
            }
            collectLive(behaviorAnalysisService.et_l_e, enterTime, System.currentTimeMillis() / 1000, scheduleId, data, type);
        }
        if (redTimer != null) {
            redTimer.cancel();
            redTimer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Stops the one-second tick, so no more flower cooldown messages are sent.
        timer.cancel();
        if (chatUtil != null) {
            chatUtil.onDestory();
            chatUtil = null;
        }
        if (mLiveGiftView != null) {
            mLiveGiftView.onDestory();
        }

        super.onDestroy();
    }

    /**
     * 离开直播室，销毁资源
     */
    private void cleanLiveRoom() {
        // The chat logs out before it disconnects. The video views are cleared before the room is
        // exited and the helper destroyed, and then the player view is destroyed. mLiveHelper is
        // not cleared, so every later call exits and destroys it again.
        if (chatUtil != null) {
            chatUtil.logout();
            chatUtil.disconnect();
        }
        if (mLiveHelper != null) {
            liveAvRootView.getmAvRootView().clearUserView();
            mLiveHelper.startExitRoom();
            mLiveHelper.onDestory();
        }

        if (liveAvRootView != null) {
            liveAvRootView.onDestroy();
        }
    }

    /**
     * 处理Handler
     */
    private class MyHandler extends Handler {

        /**
         * Messages are ignored once the activity has been garbage collected.
         */
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) return;

            switch (msg.what) {
                case TIMER_FLOWER:
                    if (currentTime > 0) {
                        currentTime--;
                    }
                    break;
                case TIMER_RED_PACKAGE:
                    mRedPackageDialog.dismiss();
                    redTimer.cancel();
                    redTimer.purge();
                    redTimer = null;
                    break;
                case GET_TEACHER_INFO:
                    tvName.setText("主讲老师:" + userModel.getUsername());
                    if (userModel.getFlowers() != null) {
                        setFlowerText(Integer.valueOf(userModel.getFlowers()));
                    }
                    if (!TextUtils.isEmpty(userModel.getReward())) {
                        setRedPackageText(Float.valueOf(userModel.getReward().trim()));
                    }
                    break;
                case SDK_PAY_FLAG:
                    //支付宝展示的结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" shows the same thank-you dialog as a WeChat success, here
                    // using the teacher's username and with no nickname check.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        mRedPackageDialog.setIvAvtar(userModel.getAvatar());
                        mRedPackageDialog.setTv_name(userModel.getUsername() + "老师");

                        String username = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                        int length = username.length();
                        String testStr = username + "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                        SpannableString spanString = new SpannableString(testStr);
                        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ab4100)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mRedPackageDialog.setTv_hint(spanString);
                        mRedPackageDialog.show();
                        RedTask task = new RedTask();
                        redTimer = new Timer();
                        redTimer.schedule(task, 1000);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //支付结果确认中
                        ToastUtil.show("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtil.show("真遗憾,打赏没成功TOT~");
                    }
                    break;
            }
        }
    }

    private final static int START_FORWARD = 2400;

    private PermissionsChecker mPermissionsChecker;
    /**
     * 检查权限
     */
    private void checkPermission() {
        // A new checker is built on each check; any missing permission from the list opens the
        // request screen.
        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(requestPermission)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, requestPermission);
    }

    /**
     * 权限申请，如果出现权限问题，直接进入onResult方法，否则直接不做处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a denial for this request code ends the screen; any other result lets the lesson go
        // on.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_in_live));
            finish();
        }
    }

    /*--------计时器Timer---------*/
    private Timer timer = new Timer(true);

    /**
     * Read only on non-public launches; live type 2 hides the treasure entry and reports the
     * viewing as "V".
     */
    private int mLiveType;

    /**
     * Only logged in onCreate.
     */
    boolean canPlay = false;
    /**
     * Created during construction of the activity on the main thread, so it is bound to the main
     * looper and every message is handled there.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * The rows shown in the list and shared with the adapter; the adapter must be notified after
     * every change.
     */
    private List<LivingChatMsgModel> mList;
    /**
     * Messages that arrive while the user is scrolled up, kept until tempListToList moves them
     * into mList.
     */
    private List<LivingChatMsgModel> mTempList = new ArrayList<>();
    private AmusementLobbyMessageAdapter amusementLobbyMessageAdapter;
    /**
     * Non-public launches only; an answer id above 0 makes the viewing report use type "Q".
     */
    private int mAnswerId;
    private BehaviorAnalysisServiceImpl behaviorAnalysisService;
    // 进入课程的时间戳
    private long enterTime;


    /**
     * Sends what 1, which equals TIMER_FLOWER. It is scheduled in initUI and cancelled in
     * onDestroy.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };
    private CheckinServiceImpl mCheckinServiceImpl;

    /**
     * 搜集行为分析
     *
     * @param event
     * @param startTime
     * @param endTime
     * @param classId
     * @param courseId
     * @param type
     */

    private void collectLive(final String event, long startTime, long endTime, long classId, long courseId, String type) {
        // Skips the report when no user was logged in at onCreate; the callback ignores the
        // result.
        if (userId == 0) return;
        behaviorAnalysisService.liveBehaviorAnalysis(this,
                behaviorAnalysisService.ass_l, event, type, userId, courseId, classId, startTime, endTime, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                    }
                });
    }

    private void getFanMedalListData() {
        // On status 200 it keeps the medal list and passes the model to the input bar; any other
        // status shows the server message, and a failed request does nothing.
        mCheckinServiceImpl.getFanMedalListData(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FanMedalModel fanMedalModel = mCheckinServiceImpl.getFanMedalModel();
                    if (fanMedalModel.getStatus() == 200) {
                        mFanMedalList = fanMedalModel.getData();
                        faceRelativeLayout.setShowFanMedal(fanMedalModel);
                    } else {
                        ToastUtil.show(fanMedalModel.getMessage());
                    }
                }
            }
        });
    }


}
