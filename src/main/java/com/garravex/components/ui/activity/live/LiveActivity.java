/*
 * Runs one live-class screen. A host (role 1) pushes camera video, and viewers watch it alongside
 * chat, flowers, tips, ratings, sharing and a festival popup. The launch extras set the role and
 * room number. Once the chat info request succeeds, ChatTrunk connects, and its callbacks (teacher
 * info, platform state, messages, bans) start LiveHelper's room entry and drive the UI. A
 * successful entry starts the push, and the push URLs are reported to the server. The flower,
 * rating, refresh and delay timers only post message codes to mHandler, so those view changes run
 * on the main thread. onDestroy sends analytics and releases the chat link, the timers and
 * LiveHelper.
 */
package com.garravex.components.ui.activity.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.data.ILivePushUrl;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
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
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.pay.alipay.PayResult;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.ChatInfoModel;
import com.garravex.bean.FlowersModel;
import com.garravex.bean.PayModel;
import com.garravex.bean.RoomMessageModel;
import com.garravex.bean.RoomUserData;
import com.garravex.bean.YearFestOrigModel;
import com.garravex.components.ui.adapter.ChatLiveMsgListAdapter;
import com.garravex.components.ui.adapter.LiveStudentTitleAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.CommonView;
import com.garravex.live.GuestureImp;
import com.garravex.live.LiveHelper;
import com.garravex.live.model.CurLiveInfo;
import com.garravex.live.model.LiveInfoJson;
import com.garravex.live.model.MemberID;
import com.garravex.live.model.MySelfInfo;
import com.garravex.live.viewinface.LiveView;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.PayServiceImpl;
import com.garravex.service.impl.SetLiveServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.service.impl.YearFestivalImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PayUtils;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;
import com.garravex.widget.InputTextMsgDialog;
import com.garravex.widget.PopupGradeWindow;
import com.garravex.widget.PopupGuideLive;
import com.garravex.widget.PopupRedPacketWindow;
import com.garravex.widget.PopupStudnetList;
import com.garravex.widget.PopupYearFestival;
import com.garravex.widget.RedPackageAnimation;
import com.garravex.widget.RippleBackground;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSRedPackageDialog;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播页
 */
public class LiveActivity extends XSBaseActivity implements LiveView, ChatEventListener, View.OnClickListener, CommonView, View.OnTouchListener {

    /**
     * Message codes for mHandler. Each TimerTask or background thread below posts one of these
     * values, and the handler switch dispatches on it, so the values must stay distinct.
     * COUNTBACK_TIMES drives the festival refresh countdown.
     */
    private final static int COUNTBACK_TIMES = 7;
    //获取分数的间隔时间
    private final static int GRADE_START_TIMES = 6;
    /**
     * Posted by DelayTask two seconds after the title bar is shown, so the title and host controls
     * hide again.
     */
    private final static int HIDE_COURSE_NAME = 5;
    /**
     * START_TIMES is the once-per-second tick of the flower cooldown. SDK_PAY_FLAG carries the
     * payment result string from the thread started in doZFBPay back to the main thread.
     */
    private final static int START_TIMES = 2;
    private final static int SDK_PAY_FLAG = 3;

    /**
     * RED_DIALOG is posted by RedTask to close the thank-you dialog two seconds after a successful
     * tip.
     */
    private static final int RED_DIALOG = 1;
    private static final int REFRESH_LISTVIEW = 4;
    /**
     * Passed to requestPermissions in checkPermission and to PermissionsActivity in
     * startPermissionsActivity.
     */
    private static final int REQUEST_CODE = 0; // 请求码

    /**
     * Holds the "src" extra. It becomes the room number only on a public channel, where it is used
     * as is; otherwise the processed roomNum is used.
     */
    private int RoomId;

    @ViewInject(id = R.id.av_root_view)
    private AVRootView mAvRootView;
    @ViewInject(id = R.id.im_msg_listview)
    private RecyclerView im_msg_listview;//消息显示列表
    @ViewInject(id = R.id.rl_live_rootview)
    private View mRootView;

    private LiveStudentTitleAdapter liveStudentListAdapter;//规则列表适配器
    private ChatLiveMsgListAdapter chatLiveMsgListAdapter;
    /**
     * Shared by reference with chatLiveMsgListAdapter, so each change here must be followed by a
     * notify call on the adapter. onMessage trims it to about 30 entries.
     */
    private LinkedList<LivingChatMsgModel> mArrayListChatEntity;

    @ViewInject(id = R.id.tv_course_name)
    private TextView tv_course_name;//直播课程名

    @ViewInject(id = R.id.tv_member_list)
    private TextView tv_member_list;//成员列表按钮（仅主播）

    @ViewInject(id = R.id.switch_cam)
    private TextView switch_cam;//切换摄像头（仅主播）

    @ViewInject(id = R.id.tv_beauty)
    private TextView tv_beauty;//美颜(仅主播)

    @ViewInject(id = R.id.tv_close)
    private TextView tv_close;//右上角关闭按钮

    @ViewInject(id = R.id.mic_btn)
    private TextView mic_btn;//静音按钮

    @ViewInject(id = R.id.message_input)
    private TextView message_input;//点击输入消息

    @ViewInject(id = R.id.tv_flower)
    private TextView tv_flower;//鲜花数量
    @ViewInject(id = R.id.tvFlower)
    private TextView tvFlower;//送花按钮

    @ViewInject(id = R.id.member_counts)
    private TextView member_counts;//成员数量

    @ViewInject(id = R.id.red_packet_num)
    private TextView red_packet_num;//红包金额

    @ViewInject(id = R.id.layout_bottom)
    private RelativeLayout layout_bottom;//显示输入框

    @ViewInject(id = R.id.layout_head_setting)
    private LinearLayout layout_head_setting;//主播编辑头像栏

    @ViewInject(id = R.id.layout_live_info)
    private View layout_live_info;//右上角的大布局
    @ViewInject(id = R.id.head_icon)
    private CircleImageView head_icon;//主播头像

    @ViewInject(id = R.id.host_name)
    private TextView host_name;//主播名称
    @ViewInject(id = R.id.tvGrade)
    private TextView tvGrade;//评分
    @ViewInject(id = R.id.tvRedPageck)
    private TextView tvRedPageck;//红包
    @ViewInject(id = R.id.tvShare)
    private TextView tvShare;//分享

    /**
     * Mobile-data warning built in initDialog. Its message and button texts depend on role, and
     * onNetworkAvailable shows it when the device switches to a mobile network.
     */
    private XSDialog xsDialog;//断网提示

    private XSDialog gradeDialog;

    private XSRedPackageDialog xsRedPackageDialog;//打赏成功的红包

    private InputTextMsgDialog inputMsgDialog;//横向聊天对话框
    private ChatTrunk chatUtil;
    private GestureDetector mGestureDetector;
    @ViewInject(id = R.id.relative_red_package)
    private RelativeLayout relative_red_package;//显示红包
    private RedPackageAnimation redPackageAnimation;
    private LiveSubjectMoreServiceImpl service;
    private BehaviorAnalysisServiceImpl behaviorAnalysisService;
    private ChatInfoModel chatInfoModel;
    private ShareServiceImpl shareServiceImpl;
    private ShareView shareView;
    private PopupGradeWindow mPopupGradeWindow;
    private PayServiceImpl payService;
    private IWXAPI iwxapi;//微信客户端

    /**
     * Seconds left before another flower may be sent, where 0 means ready. sendFlowersLogic sets
     * it to totalTime or the server's value, and each START_TIMES tick lowers it by one.
     */
    private int currentTime = 0;//送花倒计时时间
    private int gradeCurrTime = 0;//发起评分显示时间
    /**
     * Cooldown length in seconds, used by both the flower and the rating countdowns.
     */
    private int totalTime = 90;

    /**
     * Current account id, or 0 when there is no user model. onMessage uses it to tell the user's
     * own lines from others', and collectLive sends it as the viewer id.
     */
    private int userId = 0;
    /**
     * Each of these Timers runs one countdown or delay. The handler cancels and nulls timer,
     * gradeTimer and redTimer when they finish, and onDestroy cancels timer, gradeTimer and
     * delayTimer if they are still set.
     */
    private Timer timer;
    private Timer gradeTimer;
    private Timer redTimer;
    private Timer delayTimer;

    @ViewInject(id = R.id.img_shade)
    private ImageView img_shade;//蒙层主播未成功登陆之前的图片遮挡
    private String coverUrl = "";
    @ViewInject(id = R.id.tv_bottom_msg)
    private TextView tvBottomMsg;//回到底部
    @ViewInject(id = R.id.layout_network)
    private LinearLayout layout_network;//网络异常布局
    private String teacherId = "";
    @ViewInject(id = R.id.circleAnimationView)
    private RippleBackground circleAnimationView;
    private String hostAvatar = "";

    private String teacherNmae = "";
    private int role;
    private int roomNum;
    /**
     * Recomputed on every scroll: true when the list cannot scroll any further down. Together with
     * isListViewMaxScreen it decides in onMessage whether a new line is shown at once or buffered.
     */
    private boolean isListViewBottom = false;//消息列表是否位于最底部
    /**
     * True once the adapter holds more than 4 items, which the code treats as the list filling its
     * area. Before that, nothing is buffered.
     */
    private boolean isListViewMaxScreen = false;//消息列表是否达到最大屏幕长度
    private PopupYearFestival mPopupYearFestival;
    private PopupRedPacketWindow popupRedPacketWindow;

    private List<RoomUserModel> roomUserModels;

    @ViewInject(id = R.id.iv_year_festival)
    private ImageView ivYearFest;

    private YearFestivalImpl mYearFestivalImpl;
    private YearFestOrigModel mYearFestOrigModel;

    /**
     * Lines from others that arrived while the user had scrolled up. tempListToList moves them
     * into mArrayListChatEntity in arrival order.
     */
    private LinkedList<LivingChatMsgModel> mTempList = new LinkedList<LivingChatMsgModel>();

    private String courseName = "";

    private PopupStudnetList popupStudnetList;

    private String shareUrl = "";

    private TranslateAnimation mShowDownAction, mHiddenUpAction;

    /**
     * Comes from the "is_show_share" extra. When true, RoomId is used as the room number, share
     * and rating are hidden, rating requests are ignored, and the festival load and analytics are
     * skipped.
     */
    private boolean isPublicChannel = false;//是否是公有频道

    /**
     * Passed as the last argument of setLiveAddress in pushStreamSucc.
     */
    private static int VIDEO = 1;//文档显示摄像头采集画面

    private static int AUDIO = 2;//文档显示音频采集画面


    /**
     * Kept so getData can pass it to popupStudnetList.init, which runs later from a chat callback
     * rather than from onCreate.
     */
    private Bundle savedInstanceState;

    private final int REQUEST_PHONE_PERMISSIONS = 0;
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Created in onCreate with this activity as its view. It reports back through
     * enterRoomComplete, pushStreamSucc, pushStreamFail and the other LiveView methods.
     */
    private LiveHelper mLiveHelper;
    private boolean isPushed = false;
    /**
     * Seconds since the epoch when the screen opened. onDestroy sends it as the start of a viewer
     * session.
     */
    private long enterTime;
    /**
     * Schedule id from the chat info response, sent as the action id in analytics. It stays 0
     * until getChatInFo succeeds.
     */
    private int mScheduleId;
    private PopupGuideLive mPopupGuideLive;
    /**
     * Positive for an answer session. The share title then gets a suffix, and the viewer analytics
     * type becomes Q unless mLiveType is 1.
     */
    private int mAnswerId;
    private int mLiveType;

    /**
     * Starts this screen. Role 1 opens it as the host and any other value as a viewer. roomNum
     * travels as "id", src as the public-channel room number, and init reads every value back.
     */
    public static void launchActivity(Context context, int role, int roomNum, int src, String cover_url, String course_name, boolean is_show_share, int AnswerId, int liveType) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("role", role);
        intent.putExtra("id", roomNum);
        intent.putExtra("src", src);
        intent.putExtra("cover_url", cover_url);
        intent.putExtra("course_name", course_name);
        intent.putExtra("is_show_share", is_show_share);
        intent.putExtra("AnswerId", AnswerId);
        intent.putExtra("live_type", liveType);
        context.startActivity(intent);
    }

    @Override
    protected void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        // Slides the network banner in and starts its ripple. onNetworkAvailable hides both again.
        layout_network.setAnimation(AnimationUtils.makeInAnimation(LiveActivity.this, true));
        layout_network.setVisibility(View.VISIBLE);
        circleAnimationView.startRippleAnimation();

    }

    @Override
    protected void onNetworkAvailable() {
        // Acts only for a logged-in account. On mobile data the banner is hidden and the data-cost
        // warning is shown; on Wi-Fi the banner is only hidden. Any other network type leaves the
        // banner showing.
        if (XSApplication.getInstance().getAccount().isLogin()) {
            int type = NetworkUtil.getNetworkType(LiveActivity.this);
            if (type == NetworkUtil.NETWORK_MOBILE) {
                layout_network.setAnimation(AnimationUtils.makeOutAnimation(LiveActivity.this, false));

                layout_network.setVisibility(View.GONE);
                circleAnimationView.stopRippleAnimation();
                xsDialog.show();
            } else if (type == NetworkUtil.NETWORK_WIFI) {
                layout_network.setAnimation(AnimationUtils.makeOutAnimation(LiveActivity.this, false));

                layout_network.setVisibility(View.GONE);
                circleAnimationView.stopRippleAnimation();
            }
        }
    }

    /**
     * Reads role, so it must run after init has read the extras, which is why init calls it rather
     * than onCreate.
     */
    private void initDialog() {
        xsDialog = new XSDialog(this);
        xsDialog.setTitle("提示");
        if (role == 1) {
            xsDialog.setMsg("温馨提示：您正在使用移动网络发起直播，可能会产生超额流量费！");
            xsDialog.setCancelText("继续开启");
            xsDialog.setYesText("退出直播");
        } else {
            xsDialog.setMsg("温馨提示：您正在使用移动网络观看直播，可能会产生超额流量费！");
            xsDialog.setCancelText("继续观看");
            xsDialog.setYesText("暂不观看");
        }

        // Leaving from the warning: a host (id status 1) first takes itself off the platform and
        // ends the chat room before the screen closes. A viewer only closes.
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    chatUtil.upPlatform("off", null);
                    chatUtil.doDismiss();
                }
                xsDialog.dismiss();
                finish(true);
            }
        });


        // Cancel keeps the stream running and only closes the warning.
        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });
    }

    /**
     * Confirmation before asking viewers for a rating. Confirming calls sendGradeLogic, which
     * applies the 90-second cooldown, so repeated confirmations within that time only show a
     * toast.
     */
    private void initGradeDialog() {
        gradeDialog = new XSDialog(this);
        gradeDialog.setMsg("确定邀请学员对本次讲课进行评分？");
        gradeDialog.setCancelText("取消");
        gradeDialog.setYesText("确定");

        gradeDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeDialog.dismiss();
                sendGradeLogic();
            }
        });


        gradeDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeDialog.dismiss();
            }
        });
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_live_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        // Stored for getData, which needs it only after chat data has arrived.
        this.savedInstanceState = savedInstanceState;
        checkPermission();
        // Viewer session start in whole seconds, matching the end time computed in onDestroy.
        enterTime = System.currentTimeMillis() / 1000;
        // Registers for MessageEvent so onEvent receives the payment result events.
        EventBus.getDefault().register(this);
        // initAvRootView sets layout sizes and a sub-view listener on mAvRootView before the view
        // is handed to ILiveRoomManager on the next line.
        initAvRootView();
        ILiveRoomManager.getInstance().initAvRootView(mAvRootView); // 初始化avroot
        // Keeps the screen on and hides the status bar for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The busy indicator stays up until pushStreamSucc or pushStreamFail calls
        // cancelBusyStatus.
        showBusyStatus("");
        initGradeDialog();
        // Without a user model, userId keeps its default of 0.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            userId = XSApplication.getInstance().getAccount().getUserModel().getId();
        }
        // The services and chatUtil must exist before init, which calls chatUtil.setIsAnchor and
        // starts the requests that use service, shareServiceImpl and chatUtil.
        service = new LiveSubjectMoreServiceImpl();
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
        mYearFestivalImpl = new YearFestivalImpl();
        shareServiceImpl = new ShareServiceImpl();
        payService = new PayServiceImpl();
        chatUtil = new ChatTrunk();
        chatUtil.setListener(this);
        mLiveHelper = new LiveHelper(this, this);

        init();
    }

    /**
     * Runs only on Android 6.0 and later. It collects whichever of the four permissions are not
     * yet granted and requests them in one call, and requests nothing when all are granted.
     * onCreate does not wait for the answer.
     */
    private void checkPermission() {
        List permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            }
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            if (permissionsList.size() != 0) {
                requestPermissions((String[]) permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE);
            }
        }
    }

    // 要申请的权限
    private String[] requestPermission = new String[]{
            Manifest.permission.CAMERA, //摄像头权限
            Manifest.permission.RECORD_AUDIO,  //录音权限
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    // 启动系统设置，要求用户同意
    private void startPermissionsActivity() {
        // Opens PermissionsActivity for the same four permissions under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, requestPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化title
     */
    private void init() {
        // Each extra is read only when present, so a missing one keeps the field default: 0, an
        // empty string or false.
        Intent intent = getIntent();
        if (intent.hasExtra("role")) {
            role = intent.getIntExtra("role", 0);
        }
        if (intent.hasExtra("id")) {
            roomNum = intent.getIntExtra("id", 0);
        }
        if (intent.hasExtra("src")) {
            RoomId = intent.getIntExtra("src", 0);
        }
        if (intent.hasExtra("cover_url")) {
            coverUrl = intent.getStringExtra("cover_url");
        }
        if (intent.hasExtra("course_name")) {
            courseName = intent.getStringExtra("course_name");
            // The title is set only when the extra exists, so without it the layout's own text
            // stays.
            tv_course_name.setText("正在直播：" + courseName);
        }
        if (intent.hasExtra("is_show_share")) {
            isPublicChannel = intent.getBooleanExtra("is_show_share", false);
        }
        if (intent.hasExtra("AnswerId")) {
            mAnswerId = intent.getIntExtra("AnswerId", 0);
        }
        if (intent.hasExtra("live_type")) {
            mLiveType = intent.getIntExtra("live_type", 0);
        }

        // Public channels use RoomId as is; others pass roomNum through
        // ApiConstants.disposeLiveId. The same number goes to CurLiveInfo and MySelfInfo, and
        // later to setLiveAddress through CurLiveInfo.getRoomNum.
        if (isPublicChannel) {
            CurLiveInfo.setRoomNum(RoomId);//房间号
            MySelfInfo.getInstance().setMyRoomNum(RoomId);//设置用户的房间号
        } else {
            CurLiveInfo.setRoomNum(ApiConstants.disposeLiveId(roomNum));//房间号
            MySelfInfo.getInstance().setMyRoomNum(ApiConstants.disposeLiveId(roomNum));//设置用户的房间号
        }

        // Role 1 makes this device the host: id status 1, host id and avatar taken from the
        // account, anchor mode on chatUtil, host bar shown and tip button hidden. Other roles get
        // id status 0 and lose the host bar and rating button, and their CurLiveInfo host fields
        // are filled later in onGetTeacherInfo.
        if (role == 1) {
            MySelfInfo.getInstance().setIdStatus(1);
            MySelfInfo.getInstance().setId(XSApplication.getInstance().getAccount().getUserModel().getId() + "");
            MySelfInfo.getInstance().setJoinRoomWay(true);
            CurLiveInfo.setHostID(XSApplication.getInstance().getAccount().getUserModel().getId() + "");
            CurLiveInfo.setTitle(courseName);
            CurLiveInfo.setHostAvator(XSApplication.getInstance().getAccount().getUserModel().getAvatar());
            chatUtil.setIsAnchor(true);
            layout_head_setting.setVisibility(View.VISIBLE);//显示教师头像
            tvRedPageck.setVisibility(View.GONE);
        } else {
            MySelfInfo.getInstance().setIdStatus(0);
            MySelfInfo.getInstance().setId(XSApplication.getInstance().getAccount().getUserModel().getId() + "");
            MySelfInfo.getInstance().setJoinRoomWay(false);
            CurLiveInfo.setTitle(courseName);
            layout_head_setting.setVisibility(View.GONE);//隐藏编辑框
            tvGrade.setVisibility(View.GONE);//隐藏编辑框
        }

        // The cover fills img_shade until the video appears. pushStreamSucc or onGetTeacherInfo
        // then hides it.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderUtils.getInstance().setImageViewRotateBitmap(this, coverUrl, img_shade, true);
        }


        // Applies after the role branch, so on a public channel share and rating stay hidden for
        // hosts too.
        if (isPublicChannel) {//公有频道不需要评分和分享
            tvShare.setVisibility(View.GONE);
            tvGrade.setVisibility(View.GONE);
        }

        // Both are built here because initDialog depends on the role read above.
        initDialog();
        inputMsgDialog();

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        popupStudnetList = new PopupStudnetList(this);
        redPackageAnimation = new RedPackageAnimation(this);
        xsRedPackageDialog = new XSRedPackageDialog(this);
        mPopupGuideLive = new PopupGuideLive(this);

        // The red packet animation fills the whole red packet layer.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        redPackageAnimation.setLayoutParams(layoutParams);
        relative_red_package.addView(redPackageAnimation);

        // GuestureImp turns touches on the red packet layer into the onFling callbacks below.
        // onTouch feeds it every event.
        final GuestureImp gestureImp = new GuestureImp(LiveActivity.this, relative_red_package, this);
        mGestureDetector = new GestureDetector(this, gestureImp);

        // Moves the title down from one own height above into place over 500 ms. mHiddenUpAction
        // is the reverse, from place to one height up.
        mShowDownAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowDownAction.setDuration(500); // 动画的执行时间
        mHiddenUpAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenUpAction.setDuration(500); // 动画的执行时间


        // setStackFromEnd keeps a short message list pinned to the bottom edge, as a chat does.
        mArrayListChatEntity = new LinkedList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);
        im_msg_listview.setLayoutManager(linearLayoutManager);

        chatLiveMsgListAdapter = new ChatLiveMsgListAdapter(LiveActivity.this, mArrayListChatEntity);
        im_msg_listview.setAdapter(chatLiveMsgListAdapter);

        im_msg_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (im_msg_listview.canScrollVertically(1)) {
                    isListViewBottom = false;
                } else {
                    isListViewBottom = true;
                    tempListToList();
                }

                if (chatLiveMsgListAdapter.getItemCount() > 4) {
                    isListViewMaxScreen = true;
                } else {
                    isListViewMaxScreen = false;
                }
            }

        });

        // All these clicks go to onClick below. The red packet layer gets touches instead, for the
        // fling gestures.
        switch_cam.setOnClickListener(this);
        tv_member_list.setOnClickListener(this);
        tv_beauty.setOnClickListener(this);
        mic_btn.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tvFlower.setOnClickListener(this);
        message_input.setOnClickListener(this);//输入数据点击之后显示对话框
        tvRedPageck.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        tvGrade.setOnClickListener(this);
        relative_red_package.setOnTouchListener(this);

        ivYearFest.setOnClickListener(this);
        tvBottomMsg.setOnClickListener(this);

        // Three independent requests. The chat connection, and with it the teacher, room and
        // message callbacks, starts only when getChatInFo succeeds.
        getChatInFo(roomNum, isPublicChannel);//获取socket的聊天信息
        getFlowers(roomNum, isPublicChannel);//初始化花
        shareData();
    }

    /**
     * Sizes come from dimension resources so the small video windows scale with the screen
     * density.
     */
    private void initAvRootView() {
        mAvRootView.setGravity(2); // 两个小窗口靠右显示
        mAvRootView.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.px260));
        mAvRootView.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.px20));
        mAvRootView.setSubPadding(getResources().getDimensionPixelSize(R.dimen.px20));
        mAvRootView.setSubWidth(getResources().getDimensionPixelSize(R.dimen.px120));
        mAvRootView.setSubHeight(getResources().getDimensionPixelSize(R.dimen.px220));
        mAvRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {
                // Sub views 1 to 9: tapping one swaps it with the main view at index 0, so any
                // small window can be enlarged. Each listener keeps its own index in a final copy
                // because the anonymous class cannot capture the loop variable.
                for (int i = 1; i < 10; i++) {
                    final int index = i;
                    AVVideoView av = mAvRootView.getViewByIndex(i);
                    av.setRotate(true);
                    av.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            mAvRootView.swapVideoView(0, index);
                            return super.onSingleTapConfirmed(e);
                        }
                    });
                }
                mAvRootView.getViewByIndex(0).setRotate(true);// 针对于大画面只显示教师端
            }
        });

    }


    /**
     * 消息列表
     */
    private void tempListToList() {
        // Does nothing on an empty buffer. Otherwise it appends the whole buffer, empties it,
        // scrolls to the end and hides the back-to-bottom hint. It is called on reaching the
        // bottom, from the hint button, and when the buffer passes 50.
        if (mTempList.size() > 0) {
            mArrayListChatEntity.addAll(mTempList);
            mTempList.clear();
            im_msg_listview.smoothScrollToPosition(chatLiveMsgListAdapter.getItemCount());
            chatLiveMsgListAdapter.notifyDataSetChanged();
            tvBottomMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switch_cam://切换摄像头
                // Camera ids are treated as 0 and 1, so one minus the current id flips between
                // them: 0 gives 1 and 1 gives 0.
                ILiveRoomManager.getInstance().enableCamera(1 - ILiveRoomManager.getInstance().getCurCameraId(), true);
                break;
            case R.id.iv_year_festival:
                showPopYearFest(v);
                loadYearFestival(true);
                break;
            case R.id.mic_btn://静音
                // The icon is picked from the state before toggling: when the mic is on, the
                // closed icon is set and then toggleMic turns it off.
                if (mLiveHelper.isMicOn()) {
                    mic_btn.setBackgroundResource(R.drawable.icon_mic_close);
                } else {
                    mic_btn.setBackgroundResource(R.drawable.icon_mic_open);
                }
                mLiveHelper.toggleMic();

                break;
            case R.id.message_input://输入框
                // The bottom bar is hidden while the input dialog is open, and the dialog's
                // dismiss callback in inputMsgDialog shows it again.
                inputMsgDialog.show();
                layout_bottom.setVisibility(View.GONE);
                break;
            case R.id.tv_beauty://美颜
                if (mLiveHelper.isOpenBeauty()) {
                    tv_beauty.setBackgroundResource(R.drawable.icon_close_beauty);
                    mLiveHelper.closeWhiteningBeauty();
                } else {
                    tv_beauty.setBackgroundResource(R.drawable.icon_open_beauty);
                    mLiveHelper.openWhiteningBeauty();
                }
                break;
            case R.id.tv_member_list://人员管理
                // The info panel is hidden only if the popup actually opened. The close button
                // wired in getData shows it again.
                popupStudnetList.setShowAtLocation(v);//设置相对于v视图的位置
                popupStudnetList.showAsDropDown(v);
                if (popupStudnetList.isShowing()) {
                    layout_live_info.setVisibility(View.GONE);// 关闭旧界面
                }
                break;
            case R.id.tv_close:
                doCloseLive();
                break;
            case R.id.tvGrade:
                gradeDialog.show();
                break;
            case R.id.tvRedPageck:

                // The message list and bottom bar hide while the tip popup is open, and the
                // popup's dismiss listener in popupRedPacket restores them.
                im_msg_listview.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.GONE);
                popupRedPacket(v);//点击红包出现打赏视图

                break;
            case R.id.tvShare:
                // An answer session gets the suffix in the share title. shareUrl is still empty if
                // shareData has not returned yet.
                if (mAnswerId > 0) {
                    initShare(v, courseName + "(课程解答)", shareUrl);
                } else {
                    initShare(v, courseName, shareUrl);
                }
                // The chat views hide only while the share view is showing, and its dismiss
                // listener in initShare restores them.
                if (shareView.isShowing()) {
                    im_msg_listview.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.tvFlower:

                sendFlowersLogic();

                break;
            case R.id.tv_bottom_msg:
                tempListToList();
                break;
            default:
                break;

        }

    }

    @Override
    public void onUserNum(int num, Map<String, RoomUserModel> roomUserModels) {
        // Rebuilds the member list on every update: the map's values are reversed from their
        // iteration order and passed to getData, which creates a new adapter. this.roomUserModels
        // is also the list that onBannedSpeakSucceed edits.
        member_counts.setText("" + num);
        //初始化规则列表适配器
        this.roomUserModels = new ArrayList<>(roomUserModels.values());

        Collections.reverse(this.roomUserModels);
        getData(this.roomUserModels);

        //判断自己是否被禁言
        if (roomUserModels.containsKey(String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId()))) {
            if (roomUserModels.get(String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId())).isForbid()) {
                refreshIsBannedMemberUI();
            }
        }

    }

    /**
     * Restores the input, flower and tip buttons after a ban is lifted. The counterpart below
     * disables them and swaps in the greyed backgrounds.
     */
    private void refreshNorBannedMemberUI() {
        message_input.setEnabled(true);
        tvFlower.setEnabled(true);
        tvRedPageck.setEnabled(true);

        message_input.setBackgroundResource(R.drawable.message_input);
        tvFlower.setBackgroundResource(R.drawable.mobile_send_flower);
        tvRedPageck.setBackgroundResource(R.drawable.mobile_red_packet);
    }

    private void refreshIsBannedMemberUI() {
        message_input.setEnabled(false);
        tvFlower.setEnabled(false);
        tvRedPageck.setEnabled(false);

        message_input.setBackgroundResource(R.drawable.message_input_no);
        tvFlower.setBackgroundResource(R.drawable.mobile_send_flower_no);
        tvRedPageck.setBackgroundResource(R.drawable.mobile_red_packet_no);
    }

    @Override
    public void onMessage(final LivingChatMsgModel message) {

        // A line is buffered only when the user has scrolled up, the list is full, and the sender
        // differs from this user by id and by name. Example: with 10 items and the list scrolled
        // up, another viewer's line goes to mTempList and the hint appears, while the user's own
        // line is added at once.
        if (!isListViewBottom && isListViewMaxScreen && message.getContent().getSid() != userId && !TextUtils.equals(XSApplication.getInstance().getAccount().getUserModel().getName(), message.getContent().getName())) {
            mTempList.add(message);
            tvBottomMsg.setVisibility(View.VISIBLE);
        } else {
            mArrayListChatEntity.addLast(message);
            im_msg_listview.smoothScrollToPosition(chatLiveMsgListAdapter.getItemCount() - 1);
            //增加动画
            chatLiveMsgListAdapter.notifyItemInserted(chatLiveMsgListAdapter.getItemCount() - 1);

            tvBottomMsg.setVisibility(View.GONE);
        }

        // Caps the buffer: once it holds 51 lines it is flushed, even though the user is still
        // scrolled up.
        if (mTempList.size() > 50) {
            tempListToList();
        }

        // Removes one line from the top per call once the list exceeds 30. After a large flush,
        // the list shrinks back only as later messages arrive.
        if (mArrayListChatEntity.size() > 30) {//清除不可视信息
            chatLiveMsgListAdapter.notifyItemRemoved(0);
            mArrayListChatEntity.remove(0);//移除不可视数据
            chatLiveMsgListAdapter.notifyItemChanged(0, chatLiveMsgListAdapter.getItemCount());
        }

        // A message of type "F" is a flower, so the count shown in tv_flower is parsed and raised
        // by one. tv_flower must hold a whole number here, as getFlowers and onGetTeacherInfo set
        // it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (message.getType().equals("F")) {
                    int flower = Integer.valueOf(tv_flower.getText().toString()).intValue() + 1;
                    tv_flower.setText(String.valueOf(flower));
                }
            }
        });


    }

    @Override
    public void onGetRoomInfo(RoomInfoModel roomInfo) {
        // 学生进入才动态判断是否显示红包,教师端不使用此入口
        if (MySelfInfo.getInstance().getIdStatus() != 1 && roomInfo != null) {
            tvRedPageck.setVisibility(roomInfo.isRewardEnabled() ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onUpPlatform(String text) {
        // Empty text means the platform step returned nothing, so the guide popup is closed and
        // the screen leaves. Any other text except the one literal compared here starts room
        // entry, asks for the tip total, and shows the guide while the show_live_guide preference
        // is true, its default.
        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.equals(text, "[\"live\",\"0ff\"]")) {
                mLiveHelper.startEnterRoom();
                chatUtil.getTeacherReward();
                if (PreferencesUtil.getInstance(this).getValue("show_live_guide", true)) {
                    showLiveGuideView();
                }
            }
        } else {//无值 返回
            safeToClosePopWin();
            finish(true);
        }
    }

    @Override
    public void onGetTeacherInfo(RoomUserModel userInfo) {
        // No teacher on the platform: a host shows its own avatar and name and claims the platform
        // with upPlatform("on"), while a viewer waits. A teacher already present: the same host
        // returns at once, another host is told to wait and leaves, and a viewer stores the
        // teacher's details, enters the room and drops the shade.
        if (userInfo == null) { //没人讲课
            if (MySelfInfo.getInstance().getIdStatus() == 1) {//讲课教师
                //加载自己头像
                ImageLoaderUtil.displayImageAvatar(LiveActivity.this, XSApplication.getInstance().getAccount().getUserModel().getAvatar(), head_icon);
                host_name.setText(XSApplication.getInstance().getAccount().getUserModel().getUsername());
                chatUtil.upPlatform("on", userInfo);

            }
        } else {//已有人讲课
            if (MySelfInfo.getInstance().getIdStatus() == 1) {//讲课教师
                if (TextUtils.equals(userInfo.getId(), String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId()))) {
                    return;
                } else {
                    ToastUtil.show("已有老师在讲课，等下再来吧");
                    finish(true);
                }
            } else {
                teacherId = userInfo.getId();
                teacherNmae = userInfo.getNickname();
                hostAvatar = userInfo.getAvatar();
                host_name.setText(userInfo.getNickname());//名字
                tv_flower.setText(userInfo.getFlowers() + "");//鲜花数
                // Two decimal places: a reward of "3.5" shows as 3.50. The reward string must
                // parse as a float.
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                String s = df.format(Float.valueOf(userInfo.getReward()));
                red_packet_num.setText(s + "");

                ImageLoaderUtil.displayImageAvatar(LiveActivity.this, hostAvatar, head_icon);
                CurLiveInfo.setHostID(userInfo.getId());
                CurLiveInfo.setHostAvator(userInfo.getAvatar());
                CurLiveInfo.setHostName(userInfo.getNickname());
                mLiveHelper.startEnterRoom();
                chatUtil.getTeacherReward();
                img_shade.setVisibility(View.GONE);
                if (PreferencesUtil.getInstance(this).getValue("show_live_guide", true)) {
                    showLiveGuideView();
                }
            }

        }

        // Runs for every path that does not return or finish first, so the festival data loads
        // after the teacher's name and avatar are known.
        if (!isPublicChannel) {
            loadYearFestival(false);
        }

    }

    @Override
    public void onRedPackageRain() {
        // Red packet rain is drawn by redPackageAnimation on the red packet layer.
        redPackageAnimation.startAnimation();
    }

    @Override
    public void onGetTeacherReward(InfoModel infoModel) {

        // Only a "reward" key updates the tip total. Other keys are ignored.
        if (infoModel.getKey().equals("reward")) {//显示当前红包里面的金额
            red_packet_num.setText(infoModel.getData().getReward());
        }
    }

    @Override
    public void onBannedSpeak(BannedSpeakModel banModel) {
        // Ban notices for other users are ignored. Only this account's own flag changes its
        // buttons.
        if (TextUtils.equals(banModel.getId(), String.valueOf(XSApplication.getInstance().getAccount().getUserModel().getId()))) {
            if (banModel.isForbid()) {
                ToastUtil.show("您已被管理员禁言");
                refreshIsBannedMemberUI();
            } else {
                ToastUtil.show("您已被管理员解除禁言");
                refreshNorBannedMemberUI();
            }
        }

    }

    @Override
    public void onBannedSpeakSucceed(String userId, boolean isForbid) {
        // Marks the matching cached member, stopping at the first match, so the adapter redraws
        // its ban button. It needs roomUserModels and liveStudentListAdapter, both set by
        // onUserNum through getData.
        if (isForbid) {
            ToastUtil.show("禁言成功");
        } else {
            ToastUtil.show("解除禁言成功");
        }
        for (RoomUserModel model : roomUserModels) {
            if (TextUtils.equals(userId, model.getId())) {
                model.setForbid(isForbid);
                break;
            }
        }
        liveStudentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        // The teacher has ended the class, so the user is offered a way to leave. The dialog is
        // shown through runOnUiThread so it appears on the main thread whatever thread delivers
        // this callback, and nothing happens when the screen is already finishing.
        if (!isFinishing()) {
            final XSDialog xsDialog = new XSDialog(this);
            xsDialog.setMsg("老师已下课，是否退出直播间？");

            xsDialog.setOnClickYesListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                    finish(true);
                }
            });


            xsDialog.setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xsDialog.dismiss();
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xsDialog.show();
                }
            });
        }
    }

    @Override
    public void onCanGrade(boolean canGrade) {
        // Only viewers on a non-public channel react. The input dialog and share view close first
        // so the rating popup is not covered. A new popup is built when none exists or the old one
        // is closed, and one already showing is left alone, so repeated requests do not stack.
        if (canGrade && MySelfInfo.getInstance().getIdStatus() == 0 && !isPublicChannel) {
            if (inputMsgDialog != null && inputMsgDialog.isShowing()) {
                inputMsgDialog.dismiss();
            }

            if (shareView != null && shareView.isShowing()) {
                shareView.dismiss();
            }

            if (null == mPopupGradeWindow) {
                popupGrade(mRootView);
            } else if (!mPopupGradeWindow.isShowing()) {//如果并不是显示
                mPopupGradeWindow = null;
                popupGrade(mRootView);
            }
        }
    }

    @Override
    public void refreshText(String text, String name) {

    }

    @Override
    public void refreshThumbUp() {

    }

    @Override
    public void hostBack(String id, String info) {

    }

    @Override
    public void hostLeave(String id, String info) {

    }

    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        // Sets the main view's rotate flag again on every completion, success or not. On success
        // it records living as true in the "data" preferences and starts the push. On failure
        // nothing else happens.
        if (mAvRootView != null)
            mAvRootView.getViewByIndex(0).setRotate(true);// 针对于大画面只显示教师端
        if (succ) {
            SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("living", true);
            editor.apply();
            mLiveHelper.startPshuUrl();
        }
    }

    @Override
    public void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson json) {
        // Only the host has a push to stop when leaving the room.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            mLiveHelper.stopPush();
        }
    }

    @Override
    public void cancelMemberView(String id) {
    }

    @Override
    public void showInviteDialog() {
    }

    @Override
    public void hideInviteDialog() {
    }

    @Override
    public void linkRoomReq(String id, String info) {

    }

    @Override
    public void cancelInviteView(String id) {

    }

    @Override
    public void linkRoomAccept(String id, String info) {
    }

    @Override
    public void memberJoin(String id, String name) {
    }

    @Override
    public void refreshMember(ArrayList<MemberID> list) {

    }

    @Override
    public boolean showInviteView(String id) {
        return false;
    }

    @Override
    public void pushStreamSucc(ILivePushRes urlinfo) {
        // The result must hold at least three URLs: the first is sent as the RTMP address and the
        // third as the HLS address, each Base64-encoded before upload.
        String url1 = ((ILivePushUrl) urlinfo.getUrls().get(0)).getUrl().toString();   //取第一个直播地址
        ((ILivePushUrl) urlinfo.getUrls().get(1)).getUrl().toString();   //取第二个直播地址
        String url3 = ((ILivePushUrl) urlinfo.getUrls().get(2)).getUrl().toString();   //取第三个直播地址

        String rtmp_addr = Base64.encodeToString(url1.getBytes(), Base64.DEFAULT);
        String hls_addr = Base64.encodeToString(url3.getBytes(), Base64.DEFAULT);

        // The channel type string, the room number and the VIDEO mode tell the server where this
        // stream belongs.
        String channelType = isPublicChannel ? "public-channel" : "live_course";

        // A null result means the server accepted the addresses. The shade is hidden a few lines
        // below in any case, so the callback only repeats that.
        new SetLiveServiceImpl().setLiveAddress(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {//直接显示直播信息
                    img_shade.setVisibility(View.GONE);
                }
            }
        }, CurLiveInfo.getRoomNum(), rtmp_addr, "qcloud", hls_addr, channelType, VIDEO);

        // Beauty is switched on with every successful push, then the shade and busy indicator are
        // cleared.
        mLiveHelper.openWhiteningBeauty();
        img_shade.setVisibility(View.GONE);
        cancelBusyStatus();
        //添加教师直播事件统计
        if (!isPublicChannel && MySelfInfo.getInstance().getIdStatus() == 1) {
            long sourceType = roomNum;
            long actionId = mScheduleId;
            collectTeacherLive(behaviorAnalysisService.et_l_ls,
                    Integer.valueOf(MySelfInfo.getInstance().getId()), sourceType, actionId,
                    System.currentTimeMillis() / 1000);
        }
    }

    @Override
    public void pushStreamFail(String userID, int err, String desc) {
        // Clears the busy indicator, leaves the room, stops any push and closes with plain
        // finish(), so the host has to start the live session again.
        cancelBusyStatus();
        ToastUtil.show("推流失败，重新发起直播！");
        if (null != mLiveHelper) {
            mLiveHelper.startExitRoom();
            mLiveHelper.stopPush();
        }
        finish();
    }

    @Override
    public void stopStreamSucc() {

    }

    @Override
    public void forceQuitRoom(String id) {

    }


    @Override
    public void startRecordCallback(boolean success) {

    }

    @Override
    public void stopRecordCallback(boolean success, List<String> files) {

    }

    @Override
    public void changeCtrlView(boolean ret) {
    }

    /**
     * 横向弹出输入框
     */
    private void inputMsgDialog() {
        // The dialog can be closed with Back or a touch outside it. Its dismiss callback shows the
        // bottom bar that onClick hid.
        inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, getWindowManager());
        inputMsgDialog.setCancelable(true);//返回键是否可以点击
        inputMsgDialog.setCanceledOnTouchOutside(true);//点击外部区域是否可以消失
        inputMsgDialog.setSendMessageListerner(new InputTextMsgDialog.SendMessageListener() {
            @Override
            public void send(String content) {
                //发送消息

                chatUtil.sendMessage(content);
            }

            @Override
            public void dismiss() {
                layout_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

        if (event.getMsg().equals("wx_pay_succeed")) {
            if (event.getT() == 0) {//成功
                ToastUtil.show("打赏成功");
                if (!TextUtils.isEmpty(teacherNmae)) {
                    xsRedPackageDialog.setIvAvtar(hostAvatar);
                    xsRedPackageDialog.setTv_name(teacherNmae + "老师");

                    String userName = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                    String thanksText = "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                    int colorLength = userName.length();
                    String totalCotent = userName + thanksText;
                    // Only the user name is coloured: the span runs from 0 to its length, so for
                    // the name "abc" characters 0 to 2 are coloured and the thanks text stays
                    // plain.
                    SpannableString totalContent = new SpannableString(totalCotent);
                    totalContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ab4100)), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    xsRedPackageDialog.setTv_hint(totalContent);
                    xsRedPackageDialog.show();
                    // RED_DIALOG, posted after 2000 ms, closes the dialog and drops redTimer.
                    RedTask task = new RedTask();
                    redTimer = new Timer();
                    redTimer.schedule(task, 2000);
                }
            } else if (event.getT() == -1) {
                ToastUtil.show(" 真遗憾,打赏没成功TOT~");
            } else if (event.getT() == -2) {
                ToastUtil.show(" 真遗憾,打赏没成功TOT~");
            }
        }

    }

    /**
     * 展示直播新功能指引
     */
    private void showLiveGuideView() {
        // Anchored to the root view, so the guide covers the whole screen.
        mPopupGuideLive.setBackgroundDrawable(new BitmapDrawable());
        mPopupGuideLive.setShowAtLocation(mRootView);//设置相对于v视图的位置
        mPopupGuideLive.showAsDropDown(mRootView);
    }

    /**
     * 安全关闭popupwindows
     */
    private void safeToClosePopWin() {
        // Dismisses only a guide that exists and is showing, so it can be called at any time.
        if (null != mPopupGuideLive && mPopupGuideLive.isShowing()) {
            mPopupGuideLive.dismiss();
        }
    }

    //红包
    private void popupRedPacket(View v) {

        // A new popup is built on each tap with the teacher name and avatar stored by
        // onGetTeacherInfo. Both pay buttons read the amount from the popup's text at click time.
        popupRedPacketWindow = new PopupRedPacketWindow(LiveActivity.this, v, 2, teacherNmae, hostAvatar);
        popupRedPacketWindow.showAsDropDown(v);

        popupRedPacketWindow.getLinearWechat().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信
                doPay("" + teacherId, popupRedPacketWindow.getTvMoney().getText().toString(), roomNum + "", isPublicChannel);
            }
        });

        popupRedPacketWindow.getLinearZhifubao().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝
                doZFBPay("" + teacherId, popupRedPacketWindow.getTvMoney().getText().toString(), roomNum + "", isPublicChannel);
            }
        });

        popupRedPacketWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity and the chat views hidden in onClick.
                popupRedPacketWindow.backgroundAlpha(1f);
                im_msg_listview.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
            }
        });

    }

    //评分
    private void popupGrade(View v) {

        // SOFT_INPUT_ADJUST_NOTHING keeps the rating popup in place when the keyboard opens.
        mPopupGradeWindow = new PopupGradeWindow(LiveActivity.this, v, 2, roomNum + "", teacherId, teacherNmae, hostAvatar);
        mPopupGradeWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupGradeWindow.showAsDropDown(v);
        mPopupGradeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                im_msg_listview.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
            }
        });

    }

    //支付宝支付功能
    private void doZFBPay(String teacherId, String money, String roomId, boolean isPublicChannel) {
        // Closes the tip popup, then asks the server for an order. On success the payment call
        // runs on a new thread, and its result string reaches mHandler as SDK_PAY_FLAG, so the
        // reaction runs on the main thread. A non-null result means the order request failed.
        popupRedPacketWindow.dismiss();

        payService.getZFBPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String info = PayUtils.zfbSendReq(LiveActivity.this, payService.getZfbPayModel().getUrl());
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = info;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(runnable);
                    payThread.start();
                } else {
                    ToastUtil.show("打赏失败");
                }
            }
        }, teacherId, money, roomId, isPublicChannel);
    }

    //微信支付功能
    private void doPay(String teacherId, String money, String roomId, boolean isPublicChannel) {
        // Same order step. On success the returned PayModel supplies the app id to register and
        // the request to send, and the final outcome arrives later through onEvent.
        popupRedPacketWindow.dismiss();
        payService.getWeixinPay(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //获取微信支付参数
                    PayModel payModel = payService.getPayModel();
                    //注册appid
                    iwxapi.registerApp(payModel.getAppid());
                    if (payModel != null) {
                        PayUtils.wxSendReq(LiveActivity.this, iwxapi, payModel);
                    }
                } else {
                    ToastUtil.show("打赏失败");
                }
            }
        }, teacherId, money, roomId, isPublicChannel);
    }

    //初始化花
    private void getFlowers(int roomId, boolean isPublicChannel) {

        // Sets the starting flower count, which onMessage then raises by one for each flower
        // message.
        service.getFlowers(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FlowersModel flowersModel = service.getFlowersModel();
                    //显示初始鲜花个数
                    tv_flower.setText(flowersModel.getFlowers() + "");
                }
            }
        }, roomId, isPublicChannel);

    }

    //送花
    private void sendFlowers(int roomId, Boolean isPublicChannel) {

        // When the server accepts (result 1), the one-second countdown starts from the 90 set in
        // sendFlowersLogic. When it refuses, currentTime takes the server's remaining seconds and
        // the same countdown runs from there. When the request fails, the
        // count goes back to 0 so the user can retry.
        service.sendFlowers(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    FlowersModel flowersModel = service.getFlowersModel();
                    if (flowersModel.getResult() == 1) {
                        //开始計時
                        StartTask task = new StartTask();
                        timer = new Timer();

                        timer.schedule(task, 0, 1000);
                        chatUtil.sendFlower();
                        ToastUtil.show("送花成功");
                    } else {
                        currentTime = flowersModel.getTime();
                        StartTask task = new StartTask();
                        timer = new Timer();
                        timer.schedule(task, 0, 1000);
                        ToastUtil.show(flowersModel.getTime() + "秒后才能重新送花");
                    }
                } else {
                    currentTime = 0;
                }
            }
        }, roomId, isPublicChannel);

    }

    private void sendFlowersLogic() {
        // 0 means ready. The count is set to 90 before the request, so a second tap during it only
        // shows the toast. A positive count shows the seconds left, and a negative one is reset to
        // 0 so the next tap sends.
        if (currentTime == 0) {
            currentTime = totalTime;
            sendFlowers(roomNum, isPublicChannel);
        } else if (currentTime > 0) {
            ToastUtil.show(currentTime + "秒后才能重新送花");
        } else if (currentTime < 0) {
            currentTime = 0;
        }
    }

    private void sendGradeLogic() {
        // Same cooldown pattern, but the rating request goes through chatUtil without waiting for
        // a reply, and the countdown starts at once. With totalTime 90, the tick at 0 ms shows
        // 89s, the tick at 89 s shows 0s, and the tick at 90 s brings the button back.
        if (gradeCurrTime == 0) {
            gradeCurrTime = totalTime;
            chatUtil.sponsorGrade();

            GradeTask task = new GradeTask();
            gradeTimer = new Timer();
            gradeTimer.schedule(task, 0, 1000);

        } else if (gradeCurrTime > 0) {
            ToastUtil.show(gradeCurrTime + "秒后才能发起评论");
        } else if (gradeCurrTime < 0) {
            gradeCurrTime = 0;
        }
    }

    //获取聊天信息
    private void getChatInFo(int roomId, Boolean isPublicChannel) {

        // On success, chatUtil gets the user's avatar, id and name first, then init connects to
        // the returned room URL. The schedule id is kept for analytics. On failure chat never
        // connects.
        service.loadNewChatInfo(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //roomUrl 保存到聊天sdk初始化工具中
                    chatInfoModel = service.getChatInfoModel();

                    //初始化聊天sdk的信息
                    chatUtil.set(chatInfoModel.getUserAvater(), chatInfoModel.getUserId(), chatInfoModel.getUserName());

                    chatUtil.init(chatInfoModel.getRoomUrl());
                    mScheduleId = chatInfoModel.getLive_schedule_id();
                }
            }
        }, roomId, isPublicChannel);
    }

    //整理成员列表数据
    private void getData(List<RoomUserModel> list) {
        // Splits members into those with the control flag and the rest, and builds a new adapter
        // and popup content on every member update.
        RoomUserData roomUserData = new RoomUserData();
        List<RoomUserModel> roomUserModels1 = new ArrayList<>();
        List<RoomUserModel> roomUserModels2 = new ArrayList<>();
        for (RoomUserModel model : list) {
            if (model.isControl()) {
                roomUserModels1.add(model);
            } else {
                roomUserModels2.add(model);
            }
        }
        roomUserData.settRoomUserModel(roomUserModels1);
        roomUserData.setxRoomUserModel(roomUserModels2);

        liveStudentListAdapter = new LiveStudentTitleAdapter(this, roomUserData);//初始化规则列表适配器

        popupStudnetList.init(savedInstanceState, liveStudentListAdapter);

        popupStudnetList.getImg_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupStudnetList.dismiss();
                layout_live_info.setVisibility(View.VISIBLE);
            }
        });

        liveStudentListAdapter.setmBtnListener(new LiveStudentTitleAdapter.OnBtnClickListener() {

            @Override
            public void onBtnClick(RoomUserModel roomUserModel) {
                // Flips the member's ban state: a forbidden user is unbanned and any other user is
                // banned. The outcome arrives in onBannedSpeakSucceed.
                if (roomUserModel.isForbid()) {
                    chatUtil.bannedSpeak(roomUserModel.getId(), false);
                } else {
                    chatUtil.bannedSpeak(roomUserModel.getId(), true);
                }

            }

        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for every event, so the red packet layer consumes all touches, and the
        // gesture detector alone decides which fling callback runs.
        mGestureDetector.onTouchEvent(motionEvent);
        return true;
    }

    @Override
    public void onFlingRight() {//向右滑动
        // Fling right shows the info panel only if it is hidden, and fling left hides it only if
        // it is shown, so repeated flings do not restart the animation.
        if (!layout_live_info.isShown()) {
            layout_live_info.setAnimation(AnimationUtils.makeInAnimation(LiveActivity.this, true));
            layout_live_info.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFlingLeft() {
        if (layout_live_info.isShown()) {
            layout_live_info.setAnimation(AnimationUtils.makeOutAnimation(LiveActivity.this, false));
            layout_live_info.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFlingUp() {
        //隐藏标题
        if (tv_course_name.isShown()) {
            tv_course_name.startAnimation(mHiddenUpAction);
            tv_course_name.setVisibility(View.GONE);
            tv_close.setEnabled(false);
            tv_beauty.setEnabled(false);
            mic_btn.setEnabled(false);
            tv_member_list.setEnabled(false);
            switch_cam.setEnabled(false);

        }


    }

    @Override
    public void onFlingDown() {
        //显示标题以及谈分享关闭等
        if (!tv_course_name.isShown()) {
            tv_course_name.startAnimation(mShowDownAction);
            tv_course_name.setVisibility(View.VISIBLE);
            tv_close.setEnabled(true);
            tv_beauty.setEnabled(true);
            mic_btn.setEnabled(true);
            tv_member_list.setEnabled(true);
            switch_cam.setEnabled(true);
        }

        //当状态是显示的时候开始计时
        if (tv_course_name.isShown()) {
            DelayTask task = new DelayTask();
            // delayTimer is created once and reused, so several downward flings queue several
            // hides. Each hide acts only if the title is still shown.
            if (delayTimer == null) {
                delayTimer = new Timer();
            }
            delayTimer.schedule(task, 2000);
        }

    }


    /**
     * Runs on the Timer's thread, so it only posts GRADE_START_TIMES. mHandler changes the rating
     * button on the main thread.
     */
    class GradeTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = GRADE_START_TIMES;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts HIDE_COURSE_NAME once, two seconds after scheduling.
     */
    class DelayTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = HIDE_COURSE_NAME;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts one flower cooldown tick per second until the handler cancels the timer.
     */
    class StartTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = START_TIMES;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts RED_DIALOG once so the thank-you dialog closes.
     */
    class RedTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = RED_DIALOG;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Reuses one ShareView but sets its listener and parameters again on each call. The listener
     * switches to the UI thread before each toast; success toasts are skipped for the two WeChat
     * targets and cancel toasts for SinaWeibo.
     */
    private void initShare(View v, String title, String get_title_ctx) {
        if (shareView == null) {
            shareView = new ShareView(this, 0);
        }
        // 设置分享监听
        shareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                // 回调信息，可以在这里获取详细的分享失败信息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(LiveActivity.this, 0, "分享失败" + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, final int action, HashMap<String, Object> res) {
                // 朋友圈、微信好友分享成功时不提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = platform.getName();
                        if (!WechatMoments.NAME.equals(name) && !Wechat.NAME.equals(name)) {
                            ToastUtil.showLoadError(LiveActivity.this, 0, "分享成功");
                        }

                    }
                });

            }

            @Override
            public void onCancel(final Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = platform.getName();
                        if (!name.equals(SinaWeibo.NAME)) {
                            ToastUtil.showLoadError(LiveActivity.this, 0, "取消分享");
                        }

                    }
                });

            }
        });

        // The title and link fill the model's text and URL slots, and coverUrl supplies the image.
        ShareModel shareModel = new ShareModel(title, get_title_ctx, title, get_title_ctx, get_title_ctx, get_title_ctx, coverUrl);
        shareView.initShareParams(shareModel);


        shareView.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        shareView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                im_msg_listview.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Built while the activity is constructed, so it is bound to the main looper and all cases run
     * on the main thread. Returning false also lets the Handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RED_DIALOG:
                    // Closes the thank-you dialog and drops redTimer, so a later tip schedules on
                    // a fresh Timer.
                    xsRedPackageDialog.dismiss();
                    redTimer.cancel();
                    redTimer.purge();
                    redTimer = null;
                    break;
                case START_TIMES:
                    // Each tick lowers the flower count and shows it on the button. At 0 the
                    // button is restored and the timer cancelled; a count of 90 re-enables it on
                    // the 91st tick.
                    if (currentTime > 0) {
                        currentTime--;
                        tvFlower.setEnabled(false);
                        tvFlower.setBackgroundResource(R.drawable.sendflower_count_down);
                        tvFlower.setText(currentTime + "s");
                    } else {
                        tvFlower.setEnabled(true);
                        tvFlower.setBackgroundResource(R.drawable.mobile_send_flower);
                        tvFlower.setText("");
                        currentTime = 0;
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                    break;
                case HIDE_COURSE_NAME:
                    // Hides the title and disables the host buttons only if the title is still
                    // shown, since an upward fling may already have hidden it.
                    if (tv_course_name.isShown()) {
                        tv_course_name.startAnimation(mHiddenUpAction);
                        tv_course_name.setVisibility(View.GONE);
                        tv_close.setEnabled(false);
                        tv_beauty.setEnabled(false);
                        mic_btn.setEnabled(false);
                        tv_member_list.setEnabled(false);
                        switch_cam.setEnabled(false);
                    }
                    break;
                case GRADE_START_TIMES:
                    // Same countdown as the flower case, but for the rating button and
                    // gradeCurrTime.
                    if (gradeCurrTime > 0) {
                        gradeCurrTime--;
                        tvGrade.setEnabled(false);
                        tvGrade.setBackgroundResource(R.drawable.sendflower_count_down);
                        tvGrade.setText(gradeCurrTime + "s");
                    } else {
                        tvGrade.setEnabled(true);
                        tvGrade.setBackgroundResource(R.drawable.mobile_grade);
                        tvGrade.setText("");
                        gradeCurrTime = 0;
                        gradeTimer.cancel();
                        gradeTimer.purge();
                        gradeTimer = null;
                    }
                    break;
                case SDK_PAY_FLAG://支付
                    // Parses the string posted by doZFBPay. Success shows the same thank-you
                    // dialog as onEvent, and only when a teacher name is known.
                    PayResult payResult = new PayResult((String) msg.obj);
                    //支付结果
                    String resultStatus = payResult.getResultStatus();
                    //代表成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (!TextUtils.isEmpty(teacherNmae)) {
                            xsRedPackageDialog.setIvAvtar(hostAvatar);
                            xsRedPackageDialog.setTv_name(teacherNmae + "老师");

                            String userName = XSApplication.getInstance().getAccount().getUserModel().getUsername();
                            String thanksText = "  同学，感谢你打赏红包，我会加倍努力上课哦~";
                            int colorLength = userName.length();
                            String totalCotent = userName + thanksText;
                            SpannableString totalContent = new SpannableString(totalCotent);
                            totalContent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LiveActivity.this, R.color.ab4100)), 0, colorLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            xsRedPackageDialog.setTv_hint(totalContent);
                            xsRedPackageDialog.show();
                            RedTask task = new RedTask();
                            redTimer = new Timer();
                            redTimer.schedule(task, 2000);
                        }

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.show("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtil.show("真遗憾,打赏没成功TOT~");
                        }
                    }
                    break;
                case COUNTBACK_TIMES:
                    // Counts down from refreshTotalTime (3): the ticks show 2s, 1s and 0s, then
                    // the refresh label returns and the button is enabled again.
                    if (refreshCurTime > 0) {
                        refreshCurTime--;
                        mPopupYearFestival.getTvRefresh().setText(refreshCurTime + "s");
                        mPopupYearFestival.getTvRefresh().setEnabled(false);
                    } else {
                        mPopupYearFestival.getTvRefresh().setText("刷新");
                        refreshCurTime = 0;
                        mPopupYearFestival.getTvRefresh().setEnabled(true);
                        if (null != refreshTimer) {
                            refreshTimer.cancel();
                            refreshTimer.purge();
                            refreshTimer = null;
                        }
                    }
                    break;
            }
            return false;
        }
    }

    );

    /**
     * Fetches the share link for this room. shareUrl stays empty until the request succeeds.
     */
    private void shareData() {
        shareServiceImpl.lodShare(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, ApiConstants.getLiveRoomUrl(), roomNum + "");
    }

    private void loadYearFestival(final boolean isRefresh) {

        // Acts only when active_status is "1". The first load (isRefresh false) sets up the
        // animated icon, hidden by default, and builds the popup with the host's own name and
        // avatar on the host, or the teacher's otherwise. A refresh only updates the popup's data,
        // so the popup must already exist.
        mYearFestivalImpl.loadYearFestival(LiveActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    mYearFestOrigModel = mYearFestivalImpl.getmYearFestOrigModel();
                    if (mYearFestOrigModel.getData().getActive_status().equals("1")) {//活动正式开始
                        if (!isRefresh) {
                            ivYearFest.setVisibility(View.GONE);//默认不显示
                            ivYearFest.setImageResource(R.drawable.year_festival);
                            ((AnimationDrawable) ivYearFest.getDrawable()).start();
                            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                                mPopupYearFestival = new PopupYearFestival(LiveActivity.this, mYearFestOrigModel, XSApplication.getInstance().getAccount().getUserModel().getUsername(), XSApplication.getInstance().getAccount().getUserModel().getAvatar());
                            } else {
                                mPopupYearFestival = new PopupYearFestival(LiveActivity.this, mYearFestOrigModel, teacherNmae, hostAvatar);
                            }
                        } else {
                            mPopupYearFestival.refreshData(mYearFestOrigModel);//刷新数据
                        }
                    }
                }
            }
        }, roomNum + "");
    }

    private void showPopYearFest(final View v) {
        // mPopupYearFestival must already have been built by loadYearFestival. The background dims
        // to 0.3 while the popup is open and returns to full on dismiss.
        mPopupYearFestival.setBackgroundDrawable(new BitmapDrawable());
        mPopupYearFestival.setShowAtLocation(v);//设置相对于v视图的位置
        mPopupYearFestival.showAsDropDown(v);
        mPopupYearFestival.backgroundAlpha(0.3f);
        mPopupYearFestival.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupYearFestival.backgroundAlpha(1f);
            }
        });

        mPopupYearFestival.getTvRefresh().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each refresh tap starts a three-second lockout, shown at once as 3s, and reloads
                // the festival data.
                refreshCurTime = refreshTotalTime;
                mPopupYearFestival.getTvRefresh().setText(refreshCurTime + "s");

                loadYearFestival(true);

                CountBackwardTask task = new CountBackwardTask();
                refreshTimer = new Timer();
                refreshTimer.schedule(task, 0, 1000);
            }
        });
    }

    /**
     * Timer for the festival refresh countdown. COUNTBACK_TIMES cancels it at zero, and onDestroy
     * cancels it if it is still set.
     */
    private Timer refreshTimer = null;

    class CountBackwardTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = COUNTBACK_TIMES;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Lockout in seconds after a festival refresh. refreshCurTime counts it down, and 0 means the
     * button is free.
     */
    private int refreshTotalTime = 3;
    private int refreshCurTime = 0;


    /**
     * Asks before leaving. A host confirming also takes itself off the platform, ends the chat
     * room and stops the push before the screen finishes.
     */
    private void doCloseLive() {
        final XSDialog xsDialog = new XSDialog(this);
        xsDialog.setMsg("您确定要退出直播吗？");
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    chatUtil.upPlatform("off", null);
                    chatUtil.doDismiss();
                    mLiveHelper.stopPush();
                }
                xsDialog.dismiss();
                finish(true);
            }
        });

        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });
        xsDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean should = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            should = false;
            doCloseLive();
        } else {
            should = super.onKeyDown(keyCode, event);
        }
        return should;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Viewer session event on non-public channels. The type is L when mLiveType is 1,
        // otherwise Q when mLiveType is 3 or mAnswerId is positive, otherwise V. For example,
        // mLiveType 1 with mAnswerId 5 gives L, because the first check wins.
        if (!isPublicChannel && MySelfInfo.getInstance().getIdStatus() == 0) {
            long sourceType = roomNum;
            long actionId = mScheduleId;
            String typeCode = "V";
            if (mLiveType == 1) {
                typeCode = "L";
            } else if (mLiveType == 3 || mAnswerId > 0) {
                typeCode = "Q";
            }
            // actionId goes in the subjectId slot and roomNum in the chapterId slot, following
            // collectLive's parameter order.
            collectLive(behaviorAnalysisService.et_l_e,
                    enterTime, System.currentTimeMillis() / 1000, actionId, sourceType, typeCode);
        }
        // End-of-teaching event for a host on a non-public channel, paired with the start event
        // sent in pushStreamSucc.
        if (!isPublicChannel && MySelfInfo.getInstance().getIdStatus() == 1) {
            long sourceType = roomNum;
            long actionId = mScheduleId;
            collectTeacherLive(behaviorAnalysisService.et_l_le,
                    Integer.valueOf(MySelfInfo.getInstance().getId()), sourceType,
                    actionId, System.currentTimeMillis() / 1000);
        }
        // Logs out of the chat room, then closes its connection.
        if (null != chatUtil) {
            chatUtil.logout();
            chatUtil.disconnect();
        }
        if (null != mHearBeatTimer) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        // Cancelling these Timers stops their tasks from posting to mHandler after the activity is
        // gone.
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (null != gradeTimer) {
            gradeTimer.cancel();
            gradeTimer.purge();
            gradeTimer = null;
        }

        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (null != delayTimer) {
            delayTimer.cancel();
            delayTimer.purge();
            delayTimer = null;
        }
        // Leaves the live room, then releases LiveHelper.
        if (null != mLiveHelper) {
            mLiveHelper.startExitRoom();
            mLiveHelper.onDestory();
        }
        popupStudnetList.clear();
        System.gc();
    }

    /**
     * 教师数据统计
     *
     * @param eventId   事件id
     * @param accountId 账户id
     * @param sourceId  直播。录播id
     * @param actionId  分场id
     * @param happenAt  事件发生时间
     */
    private void collectTeacherLive(String eventId, long accountId, long sourceId, long actionId, long happenAt) {
        // Fire-and-forget: the callback ignores the result, so a failed upload has no effect on
        // the screen.
        behaviorAnalysisService.liveRelativeOper(this, behaviorAnalysisService.ass_l, eventId, accountId, sourceId, actionId, happenAt, new XSCallBack() {
            @Override
            public void onCall(Result result) {

            }
        });
    }

    /**
     * 直播数据统计
     *
     * @param eventId   事件id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param subjectId 课程id
     * @param chapterId 课时id
     * @param isLive    类型代码（L、V或Q）
     */
    private void collectLive(String eventId, long startTime, long endTime, long subjectId, long chapterId, String isLive) {
        // Also fire-and-forget. The viewer id is the userId read in onCreate, so it is 0 when
        // there was no user model.
        behaviorAnalysisService.liveBehaviorAnalysis(this, behaviorAnalysisService.ass_l,
                eventId, isLive, userId, chapterId, subjectId, startTime, endTime, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {

                    }
                });
    }

    @Override
    public void onOffLine(RoomUserModel user) {

    }

    @Override
    public void onFailed(ChatStatus status, String error) {

    }

    @Override
    public void onForceOffline(int code, String message) {

    }

    @Override
    public void onOnLine(RoomUserModel user) {

    }

    @Override
    public void onTeacherUserInfo(RoomUserModel roomUserModel) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRoomMessage(RoomMessageModel message) {

    }

    @Override
    public void onControl(StreamControlModel control) {

    }

    private Timer mHearBeatTimer;


    @Override
    public void roomStatus(int status) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onDisConnected() {

    }

    @Override
    public boolean isNeedRegisterNetwork() {
        return true;
    }

}
