/*
 * Runs a course detail screen that plays lesson videos in a PolyvVideoView through a
 * PolyvPlayerMediaController. Around the player it offers course info, discussion, feedback,
 * praise, collection, sharing and download entries, and it reports viewing to backend services.
 * The course id, type, name and cover arrive in an intent bundle. init() creates the services and
 * requests the course detail for that type, and the detail callback then builds the ViewPager of
 * lesson-list fragments. Lesson choices and period lists reach the activity as EventBus events and
 * through two listener lists used for play-next and row highlighting. playModel, target, curTarget
 * and the prevPlayer* fields hold the playback state these paths share; watched time is reported
 * before each switch, on pause and, as enter/leave timing, in onDestroy.
 */
package com.garravex.components.ui.activity.subject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.garravex.app.common.CourseType;
import com.garravex.app.controller.event.CoursePeriodEvent;
import com.garravex.app.controller.event.CurTargetEvent;
import com.garravex.app.controller.event.HidePlayRecordEvent;
import com.garravex.app.controller.event.VipBasePeriodEvent;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.BaseCourseDetailModel;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.CollectionModel;
import com.garravex.bean.CoursePraiseModel;
import com.garravex.bean.ListDialogModel;
import com.garravex.bean.MetaModel;
import com.garravex.bean.OpenCourseDetailModel;
import com.garravex.bean.StuStudyRecord;
import com.garravex.bean.StudyRecordModel;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.VipCourseDetailModel;
import com.garravex.components.ui.activity.pay.SelectOrderActivity;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.adapter.CourseCommunicationAdapter;
import com.garravex.components.ui.adapter.PageFragmentAdapter;
import com.garravex.components.ui.adapter.PlayerMenuAdapter;
import com.garravex.components.ui.fragment.subject.CourseCommunicationView;
import com.garravex.components.ui.fragment.subject.CourseFeedbackView;
import com.garravex.components.ui.fragment.subject.CourseIntroView;
import com.garravex.components.ui.fragment.subject.CourseMenuCataFragment;
import com.garravex.components.ui.fragment.subject.CoursePlaybackFragment;
import com.garravex.components.ui.fragment.subject.DownloadCacheFragment;
import com.garravex.components.ui.fragment.subject.DownloadPlaybackCacheFragment;
import com.garravex.eventmodel.ControlStatus;
import com.garravex.eventmodel.SubjectDetailControlModel;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.PlayRecordServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.service.impl.StuRelateOperServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.AppUtils;
import com.garravex.utils.FormatUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.StringBufferUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.LoginHintView;
import com.garravex.widget.NotifyDatasetChanged;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSListDialog;
import com.garravex.widget.share.MakeImageActivity;
import com.garravex.widget.share.OnShareListener;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareUtils;
import com.garravex.widget.share.ShareView;
import com.garravex.widget.video.playerpoly.PolyvPlayerLightView;
import com.garravex.widget.video.playerpoly.PolyvPlayerMediaController;
import com.garravex.widget.video.playerpoly.PolyvPlayerProgressView;
import com.garravex.widget.video.playerpoly.PolyvPlayerVolumeView;
import com.garravex.widget.video.util.PolyvScreenUtils;
import com.garravex.widget.video.util.PolyvSettingHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 课程详情页
 */
public class NewSubjectDetailActivity extends XSBaseActivity implements NotifyDatasetChanged {
    /**
     * Serves as the log prefix and as the tag of the screen wake lock created in onCreate.
     */
    private static final String TAG = NewSubjectDetailActivity.class.getSimpleName();
    /**
     * init() returns at once while tvName or tvTitle is still null, so these injected views must
     * be bound before any setup runs.
     */
    @ViewInject(id = R.id.tvName)
    TextView tvName;
    @ViewInject(id = R.id.tvVideoNum)
    private TextView tvVideoNum;
    @ViewInject(id = R.id.rlMiddleView)
    private LinearLayout rlMiddleView;

    @ViewInject(id = R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Adapter over discussModelList; the shared callBack refills that list in place and then
     * notifies this adapter.
     */
    CourseCommunicationAdapter courseCommunicationAdapter;
    List<SubjectDiscussModel> discussModelList;
    public SubjectMainServiceImpl service;
    /**
     * Paging metadata of the last discussion load; deal() reads its total count for the counter
     * and the adapter receives the same total.
     */
    MetaModel metaModel;
    /**
     * The lesson being played or last chosen, replaced by every SubjectDetailControlModel event
     * and by dealSubjectDetailControlModel; reporting, praise and discussion code read its id,
     * class id and vid.
     */
    SubjectDetailControlModel playModel;
    /**
     * Course type from the bundle; it selects the OPEN or VIP branches for detail loading, share
     * URL, reporting codes and the cache dialog.
     */
    private int mCourse_Type;
    private int mCourse_Id;
    private String mCourse_Name;
    /**
     * Cover URL from the bundle; if it is empty, the detail callback falls back to the server
     * thumbnail or cover and writes the chosen value back into mBundle.
     */
    private String mCourse_Cover;
    private View mRootView;
    /**
     * Stays empty until shareData's callback stores the server URL, and the share button refuses
     * to share while it is empty.
     */
    private String shareUrl = "";
    /**
     * The intent bundle, which is also handed to fragments and download screens; POSITION,
     * CLASS_ID, COURSE_MODEL and COURSE_COVER are written into it before they are read.
     */
    Bundle mBundle;
    private CourseMenuCataFragment mCataFragment;
    private CoursePlaybackFragment mPlaybackFragment;
    /**
     * Screen wake lock, acquired in onResume when not held and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock = null;
    PlayerMenuAdapter playerAdapter;
    /**
     * Lesson periods from CoursePeriodEvent; playerAdapter is built on this same list object, so
     * clear and addAll change what the side menu shows.
     */
    private List<BasePeriodModel> listCoursePeriod;
    /**
     * Live periods received in a VipBasePeriodEvent whose dataSource is not 1; getRecordPlayCourse
     * searches it by live period id.
     */
    private List<BasePeriodModel> listVipBasePeriod;
    /**
     * Live periods received in a VipBasePeriodEvent with dataSource 1; getRecordPlayCourse
     * searches it by period id for records of period type 2.
     */
    private List<BasePeriodModel> listVipBasePeriodBack;
    private LoginHintView loginHintView;
    /**
     * Mirrors the selected state of ivCollection and decides whether a tap adds or removes the
     * collection.
     */
    private boolean isCollection;
    /**
     * Set by a second tap within 500 ms so the single-tap thread started by the first tap does
     * nothing.
     */
    private boolean isDoubleClick;

    /**
     * Course permission parsed from loadCoursePermission; the cache dialog allows lesson downloads
     * for 1 or 3 and playback downloads for 2 or 3, and 0 allows neither.
     */
    private int mPerm = 0;
    /**
     * Share endpoint chosen by course type in beforeInitParams and passed to lodShare together
     * with the course id.
     */
    private String urlShare = "";
    /**
     * Login state read in onCreate and set true by login(); only collectEnterCourseDetail checks
     * it.
     */
    private boolean isLogin = false;
    /**
     * Id of the logged-in user, sent with the behaviour reports; it stays 0 when no user model
     * exists at creation.
     */
    private int userId = 0;
    /**
     * 视频对象
     */
    Video innerVideoObject;
    /**
     * Course detail from the last successful load, either OpenCourseDetailModel or
     * VipCourseDetailModel; the purchase checks for praise, comments and downloads read isBought()
     * from it.
     */
    BaseCourseDetailModel baseCourseDetailModel;
    /**
     * Listeners for the lesson list; the first one supplies the next lesson and every one receives
     * index changes with class id 0.
     */
    public List<SubjectDetailControllerListener> menuControllerListeners = new ArrayList<>();
    /**
     * Listeners for the live playback list, used the same way as menuControllerListeners but with
     * a real class id.
     */
    public List<SubjectDetailControllerListener> menuPlaybackControllerListeners = new ArrayList<>();
    /**
     * Last value from CurTargetEvent, -1 until one arrives; together with the class id of
     * playModel it picks the id fields and category codes used in reports.
     */
    private int curTarget = -1;
    /**
     * isCallBack and isCallBackPerid each let loadPlayRecord run only on the first
     * VipBasePeriodEvent or CoursePeriodEvent respectively.
     */
    private boolean isCallBack = false;
    private boolean isCallBackPerid = false;
    ShareView shareView;
    /**
     * -1 before any VipBasePeriodEvent; 1 means the last event filled listVipBasePeriodBack,
     * anything else filled listVipBasePeriod; getRecordPlayCourse uses it to pick a list.
     */
    private int dataSource = -1;
    private boolean isSwitch = false;//是否跳到播放页
    /**
     * Pending seek target in ms during a horizontal swipe; 0 means no swipe in progress, and -1
     * marks a seek clamped at the start, so the next step does not re-read the current position.
     */
    private int fastForwardPos = 0;
    /**
     * Time of the first tap of a possible double tap, reset to 0 once a double tap or a single tap
     * has been handled.
     */
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * 1-based place of the recorded lesson in the searched list, 0 when none was found; the record
     * bar shows only when it is above 0, and its click turns it back into a 0-based position.
     */
    int indexRecord = 0;
    String titleRecord = "";
    String vidRecord = "";
    String urlRecord = "";
    int currentIndex = 0;
    /**
     * Which list owns the current lesson: 1 for the lesson list, 2 for the playback list, 0 before
     * any play; side menu clicks, playNextMedia and the menu refresh all branch on it.
     */
    private int target;
    /**
     * 主控制器
     */
    @ViewInject(id = R.id.polyv_player_media_controller)
    private PolyvPlayerMediaController mediaController;
    /**
     * 视频控件
     */
    @ViewInject(id = R.id.polyv_video_view)
    private PolyvVideoView videoView;
    @ViewInject(id = R.id.view_layout)
    private RelativeLayout viewLayout;
    private ShareServiceImpl shareServiceImpl;
    @ViewInject(id = R.id.polyv_player_light_view)
    private PolyvPlayerLightView lightView;
    @ViewInject(id = R.id.polyv_player_volume_view)
    private PolyvPlayerVolumeView volumeView;
    @ViewInject(id = R.id.polyv_player_progress_view)
    private PolyvPlayerProgressView progressView;
    @ViewInject(id = R.id.textMoney)
    private TextView textMoney;
    @ViewInject(id = R.id.textHour)
    private TextView textHour;
    @ViewInject(id = R.id.Intro)
    CourseIntroView introView;
    @ViewInject(id = R.id.feedback)
    CourseFeedbackView feedbackView;
    @ViewInject(id = R.id.communication)
    CourseCommunicationView courseCommunicationView;
    @ViewInject(id = R.id.ivCache)
    private ImageView ivCache;
    @ViewInject(id = R.id.view_intro)
    private View tvIntro;
    @ViewInject(id = R.id.ivCollection)
    private ImageView ivCollection;
    @ViewInject(id = R.id.ivPraise)
    private ImageView ivPraise;
    @ViewInject(id = R.id.ivShare)
    private ImageView ivShare;
    @ViewInject(id = R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(id = R.id.menuView)
    private RelativeLayout menuView;
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(id = R.id.rl_play_record)
    private RelativeLayout rlPlayRecord;
    @ViewInject(id = R.id.tv_period_name)
    private TextView tvPeriodName;
    @ViewInject(id = R.id.tv_period)
    private TextView tvPeriod;
    @ViewInject(id = R.id.btn_Buy)
    private Button btnBuy;
    @ViewInject(id = R.id.checkbox)
    private CheckBox checkbox;
    @ViewInject(id = R.id.relativeSubject)
    private RelativeLayout relativeSubject;
    @ViewInject(id = R.id.img_next)
    private ImageView img_next;
    @ViewInject(id = R.id.img_me_know)
    private ImageView img_me_know;
    @ViewInject(id = R.id.linear_buy)
    LinearLayout lineaBuy;
    @ViewInject(id = R.id.linearKnow)
    private LinearLayout linearKnow;

    /**
     * Saves video play records and loads the study record that drives the resume bar.
     */
    public StuRelateOperServiceImpl mStuRelateOperServiceImpl;
    /**
     * Last study record loaded; the resume bar click and dealSubjectDetailControlModel with
     * fromRecord read its data, so the bar must only be visible after a load.
     */
    private StuStudyRecord mStuStudyRecord;
    public PlayRecordServiceImpl playRecordService;
    /**
     * checkDialog asks to allow playback on mobile data, and xsDialogNet warns before playing on
     * mobile data; both are built in initCheckDialog and must exist before any play.
     */
    XSDialog checkDialog;
    XSDialog xsDialogNet;

    /**
     * 视频信息加载完成后，根据网络类型决定是否播放
     */
    LoadVideoJsonTask.videoPrepareListener videoPrepareListener = new LoadVideoJsonTask.videoPrepareListener() {
        // Keeps the loaded video object, then applies the same mobile-network checks as
        // checkVideoPlay before starting playback.
        @Override
        public void onComplete(Video video, String s) {
            innerVideoObject = video;
            // Only mobile data is gated; any other network type plays at once, and so does the
            // mobile case when both the allow setting and the remembered confirmation are true.
            if (NetworkUtil.getNetworkType(NewSubjectDetailActivity.this) == NetworkUtil.NETWORK_MOBILE) {
                if (canPlay()) {
                    if (PreferencesUtil.getInstance(NewSubjectDetailActivity.this).getValue("key_set_live_one_play", false)) {
                        mediaController.play();
                    } else {
                        xsDialogNet.show();
                    }
                } else {
                    checkDialog.show();
                }
            } else {
                mediaController.play();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift anywhere on the screen hides the keyboard of the comment input, and
        // the event still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            //隐藏软键盘
            hideSoftInputAt(courseCommunicationView.etInput);
        }
        return super.dispatchTouchEvent(ev);

    }

    public SubjectMainServiceImpl getService() {
        // Exposes the shared SubjectMainServiceImpl created in beforeInitParams; it is null before
        // init has run with a bundle.
        return service;
    }

    /**
     * 购买栏
     */
    public LinearLayout getLineaBuy() {
        return lineaBuy;
    }

    public void addMenuControllerListener(SubjectDetailControllerListener listener) {
        // Duplicates are not filtered, so a listener added twice is called twice by
        // notifyChangeIndex.
        menuControllerListeners.add(listener);
    }

    public void removeMenuControllerListener(SubjectDetailControllerListener listener) {
        // List.remove removes only the first equal entry, so a listener added twice needs two
        // removals.
        if (menuControllerListeners.contains(listener)) {
            menuControllerListeners.remove(listener);
        }
    }

    public void addMenuPlaybackControllerListener(SubjectDetailControllerListener listener) {
        // Same rules as addMenuControllerListener, for the playback list.
        menuPlaybackControllerListeners.add(listener);
    }

    public void removeMenuPlaybackControllerListener(SubjectDetailControllerListener listener) {
        if (menuPlaybackControllerListeners.contains(listener)) {
            menuPlaybackControllerListeners.remove(listener);
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_new_subject_detail;
    }

    /**
     * 初始化参数
     */
    private void beforeInitParams() {
        // Without the bundle extra, none of the lists, dialogs data or services below are created.
        mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (mBundle == null) return;
        mCourse_Id = mBundle.getInt(AppUtils.COURSE_ID);
        mCourse_Type = mBundle.getInt(AppUtils.COURSE_TYPE);
        mCourse_Name = mBundle.getString(AppUtils.COURSE_NAME);
        mCourse_Cover = mBundle.getString(AppUtils.COURSE_COVER);//接收课程封面
        // VIP courses run the first-use guide; other types hide the guide overlay and use the
        // open-course share endpoint.
        if (mCourse_Type == CourseType.VIP) {
            newCheck();
            urlShare = ApiConstants.getVipShareUrl();
        } else {
            urlShare = ApiConstants.getOpenDetalsURL();
            relativeSubject.setVisibility(View.GONE);
        }

        // These lists must exist before assignDialogList, initVideoView and the period events use
        // them, which is why init calls this method first.
        listCoursePeriod = new ArrayList<>();
        listVipBasePeriod = new ArrayList<>();
        listVipBasePeriodBack = new ArrayList<>();
        cacheDialogList = new ArrayList<>();
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
        shareServiceImpl = new ShareServiceImpl();
        service = new SubjectMainServiceImpl();
        playRecordService = new PlayRecordServiceImpl();
        // Registers this activity so the service can call OnDatasetChanged to refresh the lesson
        // and live counts.
        service.addNotify(this);
        mStuRelateOperServiceImpl = new StuRelateOperServiceImpl();

        LogUtil.e("---------传参初始化---------mCourse_Id--" + mCourse_Id + "-----------mCourse_Type " + mCourse_Type + "-----------mCourse_Name " + mCourse_Name +
                "---------mCourse_Cover " + mCourse_Cover);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View mRootView) {
        this.mRootView = mRootView;
        EventBus.getDefault().register(this);
        // FULL_WAKE_LOCK keeps screen and keyboard lit during playback, and ON_AFTER_RELEASE
        // extends the screen timeout after release in onPause.
        PowerManager pManager = ((PowerManager) NewSubjectDetailActivity.this.getSystemService(POWER_SERVICE));
        if (pManager != null) {
            mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        isLogin = XSApplication.getInstance().getAccount().isLogin();
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            userId = XSApplication.getInstance().getAccount().getUserModel().getId();
        }
        // When login finishes inside the hint view, init runs again; it rebuilds the services,
        // lists and listeners and reloads the detail for the new user.
        loginHintView = new LoginHintView(this, (RelativeLayout) mRootView, R.id.rootView, new LoginHintView.LoginStatusListener() {
            @Override
            public void LoginFinish() {
                NewSubjectDetailActivity.this.init();
            }
        });
        init();
    }

    private void init() {
        // Returns before any setup when view injection has not filled these views.
        if (tvName == null || tvTitle == null) {
            return;
        }
        // Entry time in seconds; collectEnterCourseDetail subtracts it from the quit time to get
        // the stay length.
        enterTime = System.currentTimeMillis() / 1000;

        beforeInitParams();
        // Dialogs are built before the detail load so that any play started by a callback finds
        // them.
        initCheckDialog();
        this.tvName.setText(mCourse_Name);
        //加载课程详情
        getDataFromNet();
        //按钮点击事件
        initClickEvent();
        initCommunication();
        initFeedback();
        //初始化缓存菜单数据
        assignDialogList();
        //视频播放
        initVideoView();

        tvTitle.setText(mCourse_Name);
        shareData();
        // Collection state is fetched only for open courses; the icon is hidden for every other
        // type.
        if (mCourse_Type == CourseType.OPEN && service != null) {
            //获取是否收藏
            service.doCollection(this, mCourse_Id, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    // A null Result marks success throughout this screen; status 1 from the
                    // service means the course is collected.
                    if (result == null) {
                        if (ivCollection == null) {
                            return;
                        }
                        CollectionModel collectionModel = service.getCollection();
                        if (collectionModel != null && collectionModel.getStatus() == 1) {
                            //已经收藏
                            isCollection = true;
                            ivCollection.setSelected(true);
                        } else {
                            //未收藏
                            isCollection = false;
                            ivCollection.setSelected(false);
                        }
                    }
                }
            });
        } else {
            ivCollection.setVisibility(View.GONE);
        }
        if (service != null) {
            // The permission arrives as text; a non-numeric or missing value is swallowed and
            // leaves mPerm unchanged, 0 on first load.
            service.loadCoursePermission(this, new XSCallBack() {
                @Override
                public void onCall(Result res) {
                    try {
                        mPerm = Integer.parseInt(res.getContent());
                    } catch (Exception e) {

                    }
                }
            }, mCourse_Id);
        }

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users with a profile go to the order screen for this course id; others are sent
                // to login first.
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    //VIP直播课程购买界面
                    SelectOrderActivity.launchActivity(NewSubjectDetailActivity.this, mCourse_Id);
                } else {
                    login();
                }
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initVideoView() {
        // The controller and the video view are bound to each other so controller actions reach
        // the player and player state reaches the controller.
        mediaController.initConfig(viewLayout);
        PolyvSettingHelper.changeAppBrightness(this);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setIvMiddleCover(mCourse_Cover);
        // The side menu adapter starts on listCoursePeriod; dealSubjectDetailControlModel later
        // swaps in the playback list when target is 2.
        playerAdapter = new PlayerMenuAdapter(this, listCoursePeriod);
        mediaController.setRightAdapter(playerAdapter);
        /* 视频播放错误回调事件 */
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(int what) {
                LogUtil.e("--------------视频播放错误   errorReason:" + what);
                // Codes 30014 and 20015 give the definition message, 20003 shows nothing, 20001
                // and 30025 get their own messages, and all others get the generic failure toast.
                if (30014 == what || 20015 == what) {
                    ToastUtil.show("视频清晰度不存在，请在设置里切换清晰度后播放");
                } else if (20003 == what) {
                    // 不提示
                } else if (20001 == what) {
                    ToastUtil.show("视频播放失败 -10000");
                } else if (30025 == what) {
                    ToastUtil.show("加载超时，请稍后再试");
                } else {
                    ToastUtil.show("视频播放失败，请稍后再试");
                }
                return false;
            }
        });
        /* 视频播放窗口准备成功回调事件 */
        PolyvVideoViewListenerEvent videoViewListenerEvent = videoView;
        videoViewListenerEvent.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            @Override
            public void onPrepared() {
                // Lets the controller update its views for the prepared video and marks playModel
                // as playing; playModel must already be set by a lesson choice.
                mediaController.preparedView();
                playModel.setIsPlaying(true);
            }
        });
        videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // Each upward step on the left side adds 5 to the app brightness, capped at 255;
                // for example 252 becomes 257 and is clamped to 255.
                int addLight = 5 + PolyvSettingHelper.getLight(NewSubjectDetailActivity.this);
                if (addLight > 255) addLight = 255;
                PolyvSettingHelper.setLight(NewSubjectDetailActivity.this, addLight);
                int setLight = PolyvSettingHelper.getDisplayLight(addLight);
                lightView.setViewLightValue(setLight, endGesture);
            }
        });
        videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // Each downward step subtracts 5, floored at 0; for example 3 becomes -2 and is
                // set to 0.
                int addLight = -5 + PolyvSettingHelper.getLight(NewSubjectDetailActivity.this);
                if (addLight < 0) addLight = 0;
                PolyvSettingHelper.setLight(NewSubjectDetailActivity.this, addLight);
                int setLight = PolyvSettingHelper.getDisplayLight(addLight);
                lightView.setViewLightValue(setLight, endGesture);
            }
        });
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // Each upward step on the right side adds 10 to the volume, capped at 100; for
                // example 95 becomes 105 and is set to 100.
                int addVolume = 10 + videoView.getVolume();
                if (addVolume > 100) addVolume = 100;
                videoView.setVolume(addVolume);
                volumeView.setViewVolumeValue(addVolume, endGesture);
            }
        });
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // Each downward step subtracts 10, floored at 0; for example 4 becomes -6 and is
                // set to 0.
                int addVolume = -10 + videoView.getVolume();
                if (addVolume < 0) addVolume = 0;
                videoView.setVolume(addVolume);
                volumeView.setViewVolumeValue(addVolume, endGesture);
            }
        });
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                //双击
                if (firstClickTime > 0) {
                    // Two taps less than 500 ms apart, such as at 1000 ms and 1300 ms, count as a
                    // double tap that toggles play and pause unless the controller is locked.
                    secondClickTime = System.currentTimeMillis();
                    if (secondClickTime - firstClickTime < 500) {
                        if (mediaController != null && !mediaController.isLockLand()) {
                            if (videoView.isPlaying()) {
                                videoView.pause();
                            } else {
                                videoView.start();
                            }
                        }
                        // Clearing firstClickTime and setting isDoubleClick both keep the pending
                        // single-tap runnable from also toggling the controls.
                        firstClickTime = 0;
                        isDoubleClick = true;
                        return;
                    }
                }
                // The tap time is copied into clickTime so the delayed runnable can tell whether a
                // newer tap replaced it.
                firstClickTime = System.currentTimeMillis();
                final long clickTime = firstClickTime;
                isDoubleClick = false;
                //单点
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            if (!isDoubleClick) {
                                if (NewSubjectDetailActivity.this != null && !NewSubjectDetailActivity.this.isFinishing()) {
                                    NewSubjectDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A later tap owns the click state, so this one does
                                            // nothing.
                                            if (isDoubleClick || firstClickTime != clickTime) {
                                                return;
                                            }
                                            firstClickTime = 0;
                                            // The controls are toggled only while the player is in
                                            // a playback state, so taps on the cover before
                                            // playback change nothing.
                                            if (videoView.isInPlaybackState()) {
                                                if (mediaController != null) {
                                                    if (mediaController.isShowing()) {
                                                        mediaController.hide();
                                                    } else {
                                                        mediaController.show();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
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
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true ends the move at this listener; moves are consumed while the
                // middle cover shows, in the top band and while the controller is locked.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (mediaController.isShowIvMiddleCover()) {
                        return true;
                    }
                    // The top band is 12% of the view's height. Example: with a height of 1080 px,
                    // moves with y below 129.6 px are swallowed.
                    if (event.getY() < v.getMeasuredHeight() * 0.12) {
                        return true;
                    }
                    if (mediaController.isLockLand()) {
                        return true;
                    }
                }
                return false;
            }
        });

        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // The first callback of a swipe reads the current position; later steps start from
                // the stored value.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                // On release the target is clamped to 0, the player seeks there, and
                // fastForwardPos is reset to 0 so the next swipe starts from the real position.
                if (endGesture) {
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }
                    videoView.seekTo(fastForwardPos);
                    fastForwardPos = 0;
                    // A finished video does not resume by itself after a seek, so it is started
                    // again here.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                } else {
                    // Each step moves back 10 s; from 25000 ms the steps give 15000, 5000 and then
                    // -5000, which becomes -1 and seeks to 0 on release.
                    fastForwardPos = fastForwardPos - 10 * 1000;
                    if (fastForwardPos <= 0) {
                        // -1 instead of 0 keeps the next step from treating the swipe as new and
                        // re-reading the current position.
                        fastForwardPos = -1;
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), endGesture, false);
            }
        });
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean moveRight, boolean endGesture) {
                // Same start rule as the left swipe; a position of exactly 0 is re-read on each
                // step.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }
                if (endGesture) {
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    videoView.seekTo(fastForwardPos);
                    fastForwardPos = 0;
                    if (videoView.isCompletedState()) {
                        videoView.start();
                    }
                } else {
                    // Each step moves forward 10 s, clamped to the duration; with a duration of
                    // 60000 ms, 55000 becomes 65000 and is clamped to 60000.
                    fastForwardPos = fastForwardPos + 10 * 1000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }
                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), endGesture, true);
            }
        });
        mediaController.setOnPlayerMediaCallBack(new PolyvPlayerMediaController.OnPlayerMediaCallBack() {
            @Override
            public void playNext() {
                playNextMedia();
            }
        });
        mediaController.setOnPlayerCompletionCallBack(new PolyvPlayerMediaController.OnPlayerCompletionCallBack() {
            @Override
            public void onCompletion(long currentPosition, long duration) {
                // On completion the whole duration in seconds is reported as the play position
                // before moving to the next lesson; with no known duration, only the advance
                // happens.
                if (mediaController != null && duration > 0) {
                    collectVideo(prevPlayerTapedId, duration / 1000, currentPosition, duration / 1000, prevPlayerTitle);
                }
                playNextMedia();
            }
        });
        mediaController.changeToPortrait();
        playerAdapter.setOnItemClickListener(new PlayerMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BasePeriodModel basePeriodModel, int pos) {
                // Side menu clicks go to the playback fragment when the current lesson belongs to
                // it, otherwise to the lesson fragment, and are dropped while that fragment is
                // null.
                if (target == 2) {
                    if (mPlaybackFragment == null) {
                        return;
                    }
                    mPlaybackFragment.playbackonItemClick(pos, basePeriodModel);
                } else {
                    if (mCataFragment == null) {
                        return;
                    }
                    mCataFragment.playSubjectCategoryItemClick(pos, basePeriodModel);
                }
            }
        });
    }

    private void playNextMedia() {
        LogUtil.e("-播放--playNextMedia--------");
        // Only the first registered listener of the list matching target is asked for the next
        // lesson.
        if (target == 1) {
            notifyGetSubjectDetailControlModelByPlayNext();
        } else {
            notifyGetSubjectDetailPlaybackControlModelByPlayNext();
        }
        // Report ids follow playModel at call time: its period id when curTarget is not 1 and its
        // class id is 0 or less, otherwise its live period and live taped ids.
        if (curTarget != 1 && playModel.getClassId() <= 0) {
            prevPlayerModelId = playModel.getId();
        } else {
            prevPlayerModelId = playModel.getLivePeriodId();
            prevPlayerTapedId = playModel.getLiveTapedId();
        }
        prevPlayerTitle = playModel.getTitle();
    }

    @Override
    protected void onPause() {
        // The play record is sent first, and the extra reports follow only when a logged-in user
        // has watched more than 10 s of the current video.
        super.onPause();
        postPlayRecord();
        // The 10 s test uses whole seconds: 10999 ms gives 10 and sends nothing, while 11000 ms
        // gives 11 and sends the record.
        if (XSApplication.getInstance().getAccount().isLogin() && null != playModel && prevPlayerModelId > 0
                && mediaController.isPlaying() && mediaController.getCurrentPosition() / 1000 > 10) {
            postVideoPlayRecord();
        }
        if (XSApplication.getInstance().getAccount().isLogin() && null != playModel && prevPlayerTapedId > 0
                && mediaController.isPlaying() && mediaController.getCurrentPosition() / 1000 > 10) {
            collectVideo(prevPlayerTapedId, mediaController.getCurrentPosition() / 1000, mediaController.getPlayRecord(), mediaController.getDuration() / 1000, prevPlayerTitle);
        }
        mediaController.onActivityStop();
        try {
            if (mWakeLock != null) {
                // With reference counting off, one release frees the lock however many times
                // onResume acquired it.
                mWakeLock.setReferenceCounted(false);
                mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SubjectDetailControlModel model) {
        // Each event replaces playModel, then reloads praise and discussion for its id before the
        // login check and the status dispatch.
        LogUtil.e("---播放----onEventMainThread----------" + model.toString());
        playModel = model;
        //获取点赞
        loadPraise(CourseType.getType(model.getType()), model.getId());
        //获取留言
        loadDiscussList();
        //是否只播放
        if (!model.forcePlay()) {
            //如果未登录
            if (!XSApplication.getInstance().getAccount().isLogin()) {
                gotoLogin(new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            userId = XSApplication.getInstance().getAccount().getUserModel().getId();
                            getDataFromNet();
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 200;
                    }
                }, null);
                return;
            }
        }
        switch (model.getStatus()) {

            case discuss:
                courseCommunicationView.show();
                break;

            case feedback:
                feedbackView.show();
                break;

            case cache:
                // Class id 0 means lesson downloads; any other class id opens the playback
                // download screen.
                if (playModel.getClassId() == 0) {
                    gotoCommonActivity(DownloadCacheFragment.class, mBundle);
                } else {
                    gotoCommonActivity(DownloadPlaybackCacheFragment.class, mBundle);
                }
                break;

            case play:
                // The video being left is reported first when it ran more than 10 s, so watched
                // time is saved before the switch.
                if (XSApplication.getInstance().getAccount().isLogin() && prevPlayerModelId > 0
                        && mediaController.isPlaying() && mediaController.getCurrentPosition() / 1000 > 10) {
                    postVideoPlayRecord();
                }
                // A lesson without a vid cannot be played and only shows a toast.
                if (TextUtils.isEmpty(model.getVid())) {
                    ToastUtil.show("播放源为空");
                } else {
                    dealSubjectDetailControlModel(playModel, false);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurTargetEvent event) {
        if (event != null) {
            curTarget = event.curTarget;
            if (rlPlayRecord.isShown()) {
                rlPlayRecord.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CoursePeriodEvent event) {
        if (event != null) {
            // The contents are replaced in place because playerAdapter holds this same list
            // object.
            listCoursePeriod.clear();
            listCoursePeriod.addAll(event.mList);
            // The first period list, with a user profile present, triggers the study record load;
            // later events only refresh the list.
            if (!isCallBackPerid) {
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    loadPlayRecord();
                }
                isCallBackPerid = true;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VipBasePeriodEvent vipBasePeriodEvent) {
        if (vipBasePeriodEvent != null) {
            dataSource = vipBasePeriodEvent.dataSource;
            // dataSource 1 fills the playback list and any other value fills the live list;
            // getRecordPlayCourse depends on which one came last.
            if (dataSource == 1) {
                listVipBasePeriodBack.clear();
                listVipBasePeriodBack.addAll(vipBasePeriodEvent.vipBasePeriodListBack);
            } else {
                listVipBasePeriod.clear();
                listVipBasePeriod.addAll(vipBasePeriodEvent.vipBasePeriodList);
            }
            if (!isCallBack) {
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    loadPlayRecord();
                }
                isCallBack = true;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HidePlayRecordEvent evt) {
        // The resume bar is hidden only when the event asks for it and the bar is visible; a false
        // flag leaves it as it is.
        if (evt != null) {
            LogUtil.e(TAG + "----------HidePlayRecordEvent-----------" + evt.toHided);
            if (evt.toHided) {
                if (rlPlayRecord.getVisibility() == View.VISIBLE) {
                    rlPlayRecord.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Period id of the lesson being played, set by dealSubjectDetailControlModel and
     * playNextMedia; the >10 s reports need it above 0.
     */
    private long prevPlayerModelId;
    /**
     * Id sent as the period in behaviour reports; equal to the period id for lesson-list videos
     * and to the live taped id otherwise.
     */
    private long prevPlayerTapedId;
    private String prevPlayerTitle;

    /*
     * 学习行为采集：课时视频播放
     * position 视频播放后的位置（秒）
     * playedDuration 实际播放时长
     * totalDuration 视频总时长（秒）
     * */
    private void collectVideo(long periodId, long position, long playedDuration, long totalDuration, String title) {
        // pt stays -1 for types other than VIP and OPEN; OPEN always gives 3.
        int pt = -1;
        if (mCourse_Type == CourseType.VIP) {
            // The tests run in order: curTarget 0 or class id -1 gives 1 even when curTarget is 1,
            // then curTarget 1 or a positive class id gives 2, and anything else gives 0.
            if (curTarget == 0 || playModel.getClassId() == -1) {
                pt = 1;
            } else if (curTarget == 1 || playModel.getClassId() > 0) {
                pt = 2;
            } else {
                pt = 0;
            }
        }
        if (mCourse_Type == CourseType.OPEN) {
            pt = 3;
        }
        // Sent only for a logged-in user; the callback resets the controller's timer on any
        // result, including failures.
        if (XSApplication.getInstance().getAccount().isLogin() && null != behaviorAnalysisService) {
            final int videoType = pt;
            behaviorAnalysisService.videoBehaviorAnalysis(this, behaviorAnalysisService.ass_v, behaviorAnalysisService.et_v_p, userId, periodId,
                    mCourse_Id, position, playedDuration, System.currentTimeMillis() / 1000, pt, totalDuration, new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                            if (mediaController != null) {
                                mediaController.setReSetTime();
                            }
                            LogUtil.e(TAG + "         学习行为采集课时视频播放成功" + "  课时id->" + periodId + "  视频类型->" + videoType + "  课时名称->" + title +
                                    "  视频播放后的位置->" + position + " 实际播放时长->" + playedDuration + "  视频总时长->" + totalDuration);
                        }
                    });
        }
    }

    /**
     * 发送播放记录
     */
    private void postPlayRecord() {
        // Only VIP courses with a logged-in user, a playing video and a current lesson send this
        // record.
        if (mCourse_Type == CourseType.VIP && XSApplication.getInstance().getAccount().isLogin() && mediaController.isPlaying() && playModel != null) {
            int courseId = mCourse_Id;
            int periodId = playModel.getId();
            UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
            if (userModel != null && mediaController != null) {
                int userId = userModel.getId();
                // The full video length in seconds is sent; for example 125000 ms becomes 125.
                int duration = mediaController.getDuration() / 1000;
                LogUtil.e("上传播放记录中: courseId: " + courseId + ", periodId: " + periodId + ", userId: " + userId + ", duration: " + duration);
                playRecordService.postVideoRecord(this, courseId, periodId, userId, duration, mCourse_Type, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result != null) {
                            return;
                        }
                        LogUtil.e("上传播放记录成功");
                    }
                });
            }
        }
    }

    /**
     * 视频播放记录上传
     */
    private void postVideoPlayRecord() {
        int course_id = mCourse_Id;
        long period_id = prevPlayerModelId;
        //单位为秒
        long videoPlayTime = mediaController.getCurrentPosition() / 1000;

        // Open courses use type 7; VIP uses 17 when curTarget is 1 or the class id is positive,
        // else 2; every other course type sends 0.
        int typeValue = 0;
        if (mCourse_Type == CourseType.OPEN) {
            typeValue = 7;
        } else if (mCourse_Type == CourseType.VIP) {
            if (curTarget == 1 || playModel.getClassId() > 0) {
                typeValue = 17;
            } else {
                typeValue = 2;
            }
        }
        // For VIP, curTarget 1 or a positive class id gives 3, then curTarget 0 or class id -1
        // gives 2, else 1; non-VIP types send 0. For example curTarget 0 with class id 5 gives 17
        // and 3.
        int videoTypeValue = 0;
        if (mCourse_Type == CourseType.VIP) {
            if (curTarget == 1 || playModel.getClassId() > 0) {
                videoTypeValue = 3;
            } else if (curTarget == 0 || playModel.getClassId() == -1) {
                videoTypeValue = 2;
            } else {
                videoTypeValue = 1;
            }
        }

        mStuRelateOperServiceImpl.saveVideoPlayRecord(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                mStuRelateOperServiceImpl.getmCommonResponse().getStatus();
            }
        }, course_id, typeValue, period_id, videoTypeValue, videoPlayTime);
    }

    /**
     * 异步获取学习记录
     */
    private void loadPlayRecord() {
        // The course type code is 7 for open courses, 2 for VIP and 0 otherwise, matching
        // typeValue in postVideoPlayRecord.
        int course_id = mCourse_Id;
        int course_type = 0;
        if (mCourse_Type == CourseType.OPEN) {
            course_type = 7;
        } else if (mCourse_Type == CourseType.VIP) {
            course_type = 2;
        }
        mStuRelateOperServiceImpl.loadStuStudyRecord(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A non-null Result is a failed load and changes nothing; a record without data
                // hides the resume bar.
                if (result != null) {
                    return;
                }
                mStuStudyRecord = mStuRelateOperServiceImpl.getmStuStudyRecord();
                if (mStuStudyRecord == null) {

                    return;
                }
                if (mStuStudyRecord.getData() == null) {
                    rlPlayRecord.setVisibility(View.GONE);
                    return;
                }

                mStuStudyRecord.getData().getPeriod_id();
                int period_type = mStuStudyRecord.getData().getPeriod_type();//课时类型
                String classId = mStuStudyRecord.getData().getClass_id();
                String classNo = mStuStudyRecord.getData().getClass_no();

                // The first record moves the pager once: period types 2 and 3 go to the second
                // page when the adapter has more than one page, other types to the first page.
                if (!isSwitch) {
                    StudyRecordModel data = mStuStudyRecord.getData();
                    if (data != null) {
                        if (data.getPeriod_type() == 3 || data.getPeriod_type() == 2) {
                            if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                                viewPager.setCurrentItem(1);
                            }
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                    isSwitch = true;
                }

                // Finds the recorded lesson and refreshes the resume bar before any fragment
                // setup, so the bar updates even when the steps below stop early.
                getRecordPlayCourse(mStuStudyRecord);

                // Period type 0 needs no fragment setup.
                if (period_type == 0) {
                    return;
                }
                // The second page exists only for VIP courses, and there it is the
                // CoursePlaybackFragment added in setUpViewPager, which the cast relies on.
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                    CoursePlaybackFragment fragment = (CoursePlaybackFragment) ((PageFragmentAdapter) viewPager.getAdapter()).getItem(1);
                    if (fragment == null) {
                        return;
                    }
                    // Type 2 records show the live playback list with no class selected and reload
                    // its periods.
                    if (period_type == 2) {
                        if (fragment.getTvClassName() == null || fragment.getTvText() == null) {
                            return;
                        }
                        fragment.getTvClassName().setText("直播回放");
                        if (fragment.getChoseClassAdapter() != null) {
                            fragment.getChoseClassAdapter().setSelectId(-1);
                        }
                        fragment.getTvText().setTextColor(getResources().getColor(R.color.gray));
                        fragment.getSubjectItemAdapter().setSelectClassId(-1);
                        fragment.loadVipPeriodList();
                        if (fragment.getChoseClassAdapter() != null) {
                            fragment.getChoseClassAdapter().notifyDataSetChanged();
                        }

                    } else {
                        // A numeric class number names and selects the term; for example "03"
                        // parses to 3 and shows "第3期".
                        if (!TextUtils.isEmpty(classNo) && StringBufferUtils.isInteger(classNo)) {
                            if (fragment.getTvClassName() == null || fragment.getChoseClassAdapter() == null) {
                                return;
                            }
                            fragment.getTvClassName().setText("第" + Integer.parseInt(classNo) + "期");
                            if (fragment.getChoseClassAdapter() != null) {
                                fragment.getChoseClassAdapter().setSelectId(Integer.parseInt(classNo));
                            }
                        }
                        // A numeric class id selects that class and loads its periods for this
                        // course.
                        if (!TextUtils.isEmpty(classId) && StringBufferUtils.isInteger(classId)) {
                            if (fragment.getSubjectItemAdapter() == null) {
                                return;
                            }
                            fragment.getSubjectItemAdapter().setSelectClassId(Integer.parseInt(classId));
                            fragment.loadVipClass(mCourse_Id, Integer.parseInt(classId));
                        }

                    }
                }
            }
        }, course_id, course_type);
    }

    /**
     * 获取要播放的视频id和vid
     *
     * @param studyRecord
     */
    private void getRecordPlayCourse(StuStudyRecord studyRecord) {
        // period_id must parse as an int, since each match compares it with Integer.parseInt.
        String period_id = studyRecord.getData().getPeriod_id();
        int period_type = studyRecord.getData().getPeriod_type();//课时类型
        studyRecord.getData().getClass_id();
        studyRecord.getData().getClass_no();
        String title = "";
        // Type 2 records are looked up in the playback list only when it was filled last, and
        // types 3 and 1 in the live list only when dataSource is 2; every other combination
        // searches listCoursePeriod by id.
        if (period_type == 2 && dataSource == 1) {
            if (listVipBasePeriodBack != null && listVipBasePeriodBack.size() > 0) {
                for (int i = 0; i < listVipBasePeriodBack.size(); i++) {
                    if (listVipBasePeriodBack.get(i).getId() == Integer.parseInt(period_id)) {
                        title = listVipBasePeriodBack.get(i).getSubject();
                        // The index is stored 1-based; a match at list index 4 gives 5, shown as
                        // "第5节".
                        indexRecord = i + 1;
                        titleRecord = listVipBasePeriodBack.get(i).getSubject();
                        urlRecord = listVipBasePeriodBack.get(i).getVideo_url();
                        // The vid is derived from the period's video URL and used by the resume
                        // bar click.
                        vidRecord = XSVideoUtil.getVid(urlRecord);
                        break;
                    }

                }
            }
        } else if ((period_type == 3 || period_type == 1) && dataSource == 2) {

            if (listVipBasePeriod != null && listVipBasePeriod.size() > 0) {
                for (int i = 0; i < listVipBasePeriod.size(); i++) {
                    if (listVipBasePeriod.get(i).getLive_period_id() == Integer.parseInt(period_id)) {
                        title = listVipBasePeriod.get(i).getSubject();
                        indexRecord = i + 1;
                        titleRecord = listVipBasePeriod.get(i).getSubject();
                        urlRecord = listVipBasePeriod.get(i).getVideo_url();
                        vidRecord = XSVideoUtil.getVid(urlRecord);
                        break;
                    }
                }

            }
        } else {

            if (listCoursePeriod != null && listCoursePeriod.size() > 0) {
                for (int i = 0; i < listCoursePeriod.size(); i++) {

                    if (listCoursePeriod.get(i).getId() == Integer.parseInt(period_id)) {
                        title = listCoursePeriod.get(i).getSubject();
                        indexRecord = i + 1;
                        titleRecord = listCoursePeriod.get(i).getSubject();
                        urlRecord = listCoursePeriod.get(i).getVideo_url();
                        vidRecord = XSVideoUtil.getVid(urlRecord);
                        break;
                    }
                }
            }
        }


        refreshPlayRecordUI(studyRecord, title);
    }

    /**
     * 刷新播放记录UI
     */
    private void refreshPlayRecordUI(StuStudyRecord studyRecord, String title) {
        if (tvPeriodName == null || rlPlayRecord == null) {
            return;
        }
        // A found record shows the bar with the record's subject and lesson number; otherwise the
        // bar is hidden.
        if (indexRecord > 0) {
            rlPlayRecord.setVisibility(View.VISIBLE);
            if (null != studyRecord && null != studyRecord.getData()) {
                tvPeriodName.setText(studyRecord.getData().getSubject());
            }
            if (null != tvPeriod) {
                tvPeriod.setText("第" + indexRecord + "节");
            }
        } else {
            rlPlayRecord.setVisibility(View.GONE);
        }

    }

    /**
     * 播放课时
     */
    private void dealSubjectDetailControlModel(SubjectDetailControlModel model, boolean fromRecord) {
        // Before switching, the previous video is reported when a logged-in user watched more than
        // 10 s.
        if (XSApplication.getInstance().getAccount().isLogin() && prevPlayerModelId > 0
                && mediaController.isPlaying() && mediaController.getCurrentPosition() / 1000 > 10) {
            LogUtil.e(TAG, "播放 ----dealSubjectDetailControlModel");
            collectVideo(prevPlayerTapedId, mediaController.getCurrentPosition() / 1000, mediaController.getPlayRecord(), mediaController.getDuration() / 1000, prevPlayerTitle);
        }
        if (model != null) {
            playModel = model;
            // Live lessons, marked by curTarget 1 or a positive class id, keep their live period
            // and taped ids; lesson-list videos use their own id for both.
            if (curTarget == 1 || playModel.getClassId() > 0) {
                prevPlayerModelId = playModel.getLivePeriodId();
                prevPlayerTapedId = playModel.getLiveTapedId();
            } else {
                prevPlayerModelId = playModel.getId();
                prevPlayerTapedId = playModel.getId();
            }

            prevPlayerTitle = playModel.getTitle();
            if (tvTitle != null) {
                tvTitle.setText(playModel.getTitle());
            }
            String vid = playModel.getVid();

            boolean canplayFromLocal = false;
            DownloadInformation video = XSVideoUtil.getLocalVideoMsg(vid);
            // Without a vid, no playback is started, but the position and menu updates below still
            // run.
            if (!TextUtils.isEmpty(vid)) {
                int bitRateNumTmp = mediaController.getBitRateNum();
                // A downloaded copy sets the definition so the local file's definition is
                // requested.
                if (video != null) {
                    //设置清晰度
                    bitRateNumTmp = video.getDefinition();
                }
                if (video != null) {
                    LogUtil.e("----------视频播放  本地视频---清晰度： " + video.getDefinition());
                    Video videoObject = PolyvVideoUtil.validateM3U8Video2(video.getVid(), video.getDefinition());
                    // A validated download of type 1 is played from local storage.
                    if (1 == videoObject.getType()) {
                        canplayFromLocal = true;
                        LogUtil.e(playModel.getTitle() + "-----视频播放----视频完整---本地播放----");
                    }
                } else {
                    LogUtil.e("----------视频播放  本地视频----为空");
                }

                // Without a usable download or network only a toast is shown; the play request
                // still goes on to checkVideoPlay.
                if (!canplayFromLocal && !NetworkUtil.isNetworkConnected(this)) {
                    ToastUtil.show("网络连接失败，请检查你的网络");
                }

                // Definition, local-only flag and video id must be set on the controller before
                // checkVideoPlay starts playback.
                mediaController.setBitRateNum(bitRateNumTmp);
                mediaController.setMustFromLocal(canplayFromLocal);
                mediaController.setVideoId(vid);
                checkVideoPlay();
            }
            // The position goes into mBundle so menu fragments built from it can highlight the
            // lesson.
            mBundle.putInt(AppUtils.POSITION, playModel.getPosition());
            // Only model types 1 and 2 sync the menus; other types just play.
            if (playModel.getType() == 2 || playModel.getType() == 1) {
                // Lessons opened from the record are routed by the record's period type: 3 and 2
                // go to the playback list, others to the lesson list; without record data the
                // class id decides, as in the normal path.
                if (fromRecord) {
                    if (mStuStudyRecord.getData() != null) {
                        if (mStuStudyRecord.getData().getPeriod_type() == 3) {
                            mBundle.putInt(AppUtils.CLASS_ID, playModel.getClassId());
                            if (target != 2) {
                                setMenuFragment(mBundle);
                            }
                            // The playback list highlights the position within the class, and -1
                            // clears the highlight in the lesson list.
                            notifyPlaybackChangeIndex(playModel.getPosition(), playModel.getClassId());
                            notifyChangeIndex(-1);
                            target = 2;

                        } else if (mStuStudyRecord.getData().getPeriod_type() == 2) {
                            mBundle.putInt(AppUtils.CLASS_ID, playModel.getClassId());
                            if (target != 2) {
                                setMenuFragment(mBundle);
                            }
                            notifyPlaybackChangeIndex(playModel.getPosition(), playModel.getClassId());
                            notifyChangeIndex(-1);
                            target = 2;
                        } else {
                            if (target != 1) {
                                setMenuFragment(mBundle);
                            }
                            notifyChangeIndex(playModel.getPosition());
                            // -1 with class id -2 clears the playback list's highlight while the
                            // lesson list takes the position.
                            notifyPlaybackChangeIndex(-1, -2);
                            target = 1;
                        }

                    } else {
                        if (playModel.getClassId() == 0) {
                            if (target != 1) {
                                setMenuFragment(mBundle);
                            }
                            notifyChangeIndex(playModel.getPosition());
                            notifyPlaybackChangeIndex(-1, -2);
                            target = 1;
                        } else {
                            mBundle.putInt(AppUtils.CLASS_ID, playModel.getClassId());
                            if (target != 2) {
                                setMenuFragment(mBundle);
                            }
                            notifyPlaybackChangeIndex(playModel.getPosition(), playModel.getClassId());
                            notifyChangeIndex(-1);
                            target = 2;
                        }
                    }

                } else {
                    // Normal selections route by class id: 0 means the lesson list (target 1), any
                    // other id the playback list (target 2).
                    if (playModel.getClassId() == 0) {
                        if (target != 1) {
                            setMenuFragment(mBundle);
                        }
                        notifyChangeIndex(playModel.getPosition());
                        notifyPlaybackChangeIndex(-1, -2);
                        target = 1;
                    } else {
                        mBundle.putInt(AppUtils.CLASS_ID, playModel.getClassId());
                        if (target != 2) {
                            setMenuFragment(mBundle);
                        }
                        notifyPlaybackChangeIndex(playModel.getPosition(), playModel.getClassId());
                        notifyChangeIndex(-1);
                        target = 2;
                    }
                }

                // The side menu gets the list matching target and selects the same position; for
                // target 2 the list comes from the playback fragment and is skipped while it is
                // null.
                switch (target) {
                    case 1:
                        playerAdapter.setSelectIndex(playModel.getPosition());
                        playerAdapter.setList(listCoursePeriod);
                        playerAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        if (mPlaybackFragment != null) {
                            playerAdapter.setSelectIndex(playModel.getPosition());
                            playerAdapter.setList(mPlaybackFragment.getVipBasePeriodList());
                            playerAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } else {
            ToastUtil.show("播放源为空");
        }

    }

    private void initClickEvent() {
        // The user model is read once when the listeners are set up, so the SVIP test in the
        // praise tap uses that snapshot.
        final UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XSApplication.getInstance().getAccount().isLogin()) {
                    if (playModel != null) {
                        // Praise needs a purchased course, an SVIP user or an open course, plus a
                        // current lesson.
                        if ((baseCourseDetailModel != null && baseCourseDetailModel.isBought())
                                || (userModel != null && userModel.isSVip())
                                || mCourse_Type == CourseType.OPEN) {//已经购买了
                            praise(playModel.getId());
                        } else {
                            ToastUtil.show("还没有购买，不能点赞");
                        }
                    } else {
                        ToastUtil.show("正在播放的课时才能点赞");
                    }
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                getDataFromNet();
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 200;
                        }
                    }, null);
                }
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing waits for shareData to fill shareUrl and for the course detail to load.
                if (TextUtils.isEmpty(shareUrl)) {
                    ToastUtil.show("分享链接为空，请稍后再试！");
                    return;
                }
                if (baseCourseDetailModel == null) {
                    return;
                }
                final ShareModel model = new ShareModel(mCourse_Name, shareUrl, mCourse_Name, shareUrl, shareUrl, shareUrl, mCourse_Cover);
                // The teacher's name goes into the share model when present, otherwise an empty
                // name; detail models of other classes cancel the share.
                if (baseCourseDetailModel instanceof OpenCourseDetailModel) {
                    OpenCourseDetailModel openModel = (OpenCourseDetailModel) baseCourseDetailModel;
                    model.setName(openModel.getTeacher() != null ? openModel.getTeacher().getName() : "");
                } else if (baseCourseDetailModel instanceof VipCourseDetailModel) {
                    VipCourseDetailModel vipModel = (VipCourseDetailModel) baseCourseDetailModel;
                    model.setName(vipModel.getTeacher() != null ? vipModel.getTeacher().getName() : "");
                } else {
                    return;
                }
                // The save-image action opens MakeImageActivity with the share model in the
                // bundle.
                ShareUtils.getInstance().shareStr(NewSubjectDetailActivity.this, model, new OnShareListener(NewSubjectDetailActivity.this) {

                    @Override
                    public void onShareSaveImg(View view) {
                        Intent it = new Intent(NewSubjectDetailActivity.this, MakeImageActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable(AppUtils.COURSE_MODEL, model);
                        it.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, b);
                        startActivity(it);
                    }
                });
            }
        });
        ivCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XSApplication.getInstance().getAccount().isLogin()) {
                    // VIP courses ask which downloads to open through the type dialog; open
                    // courses go straight to lesson downloads.
                    if (mCourse_Type == CourseType.VIP) {
                        dialog.show();
                    } else {
                        gotoCommonActivity(DownloadCacheFragment.class, mBundle);
                    }
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                getDataFromNet();
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 200;
                        }
                    }, null);
                }
            }
        });
        ivCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XSApplication.getInstance().getAccount().isLogin()) {
                    // isCollection picks the request; the icon only changes in the request
                    // callbacks.
                    if (isCollection) {
                        removeCollection();
                    } else {
                        addCollection();
                    }
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (resultCode == 200) {
                                getDataFromNet();
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 200;
                        }
                    }, null);
                }
            }
        });
        tvIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introView.show();
            }
        });

        rlPlayRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后隐藏学习记录条
                rlPlayRecord.setVisibility(View.GONE);

                SubjectDetailControlModel model = new SubjectDetailControlModel();
                // Type 3 records set a class id only when the record has one; type 2 records
                // without one use -1, which the reports treat as a live playback lesson; other
                // types set no class id.
                if (mStuStudyRecord.getData().getPeriod_type() == 3) {
                    model.setId(Integer.parseInt(mStuStudyRecord.getData().getPeriod_id()));
                    // indexRecord is 1-based, so subtracting 1 gives the list position the menus
                    // expect.
                    model.setPosition(indexRecord - 1);
                    if (!TextUtils.isEmpty(mStuStudyRecord.getData().getClass_id())) {
                        model.setClassId(Integer.parseInt(mStuStudyRecord.getData().getClass_id()));
                    }
                    model.setUrl(urlRecord);
                    model.setType(mCourse_Type);
                    model.setVid(vidRecord);
                    model.setTitle(titleRecord);
                    model.setStatus(ControlStatus.play);
                    model.setForcePlay(false);
                    model.setIsPlaying(true);
                } else if (mStuStudyRecord.getData().getPeriod_type() == 2) {
                    model.setId(Integer.parseInt(mStuStudyRecord.getData().getPeriod_id()));
                    model.setPosition(indexRecord - 1);
                    if (!TextUtils.isEmpty(mStuStudyRecord.getData().getClass_id())) {
                        model.setClassId(Integer.parseInt(mStuStudyRecord.getData().getClass_id()));
                    } else {
                        model.setClassId(-1);
                    }
                    model.setUrl(urlRecord);
                    model.setType(mCourse_Type);
                    model.setVid(vidRecord);
                    model.setTitle(titleRecord);
                    model.setStatus(ControlStatus.play);
                    model.setForcePlay(false);
                    model.setIsPlaying(true);
                } else {
                    model.setId(Integer.parseInt(mStuStudyRecord.getData().getPeriod_id()));
                    model.setPosition(indexRecord - 1);
                    model.setUrl(urlRecord);
                    model.setType(mCourse_Type);
                    model.setVid(vidRecord);
                    model.setTitle(titleRecord);
                    model.setStatus(ControlStatus.play);
                    model.setForcePlay(false);
                    model.setIsPlaying(true);
                }
                // The model is played directly instead of being posted as an event, so the praise
                // and discussion reloads and the login check of onEventMainThread do not run for
                // it.
                dealSubjectDetailControlModel(model, true);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 添加收藏
     */
    private void addCollection() {
        if (service != null) {
            service.addCollection(this, mCourse_Id, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        CollectionModel collectionModel = service.getCollection();
                        // Success needs a null Result and collection status 1; only then do the
                        // flag, icon and toast change.
                        if (collectionModel != null && collectionModel.getStatus() == 1) {
                            //已经收藏
                            isCollection = true;
                            sendMsg("collect");
                            ivCollection.setSelected(true);
                            ToastUtil.show("收藏成功");
                        } else {
                            //添加收藏出错
                            ToastUtil.show("收藏失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * 取消收藏
     */
    private void removeCollection() {
        if (service != null) {
            service.removeCollection(this, mCourse_Id, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        CollectionModel collectionModel = service.getCollection();
                        // Removal is also judged by status 1 before the flag and icon are cleared.
                        if (collectionModel != null && collectionModel.getStatus() == 1) {
                            //已取消收藏
                            isCollection = false;
                            ivCollection.setSelected(false);
                            sendMsg("collect");
                            ToastUtil.show("取消收藏成功");
                        } else {
                            //取消收藏出错
                            ToastUtil.show("取消收藏失败");
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("onKeyDown: keyCode -- " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                LogUtil.e("KeyEvent.KEYCODE_HOME");
                break;

            // Back goes through onBackPressed and returns false, so the default key handling is
            // skipped; other keys are only logged and passed on.
            case KeyEvent.KEYCODE_BACK:
                LogUtil.e("KeyEvent.KEYCODE_BACK");
                onBackPressed();
                return false;
            case KeyEvent.KEYCODE_APP_SWITCH:
                LogUtil.e("KeyEvent.KEYCODE_APP_SWITCH");
                break;

            case KeyEvent.KEYCODE_MENU:
                LogUtil.e("KeyEvent.KEYCODE_MENU");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first reveals a locked controller, then leaves landscape, and only in portrait
        // closes the screen.
        if (!isFinishing()) {
            if (mediaController.isLockLand()) {
                mediaController.show();
            } else {
                if (PolyvScreenUtils.isLandscape(this)) {
                    mediaController.changeToPortrait();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaController.onActivityResume();
        // Acquired only when not already held; onPause releases it.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * 判断要请求的类型
     */
    private void getDataFromNet() {
        // Only OPEN and VIP have a detail request; any other type loads nothing.
        if (mCourse_Type == CourseType.OPEN) {
            loadOpenCourseDetail();
        } else if (mCourse_Type == CourseType.VIP) {
            loadVipCourseDetail();
        }
    }

    List<ListDialogModel> cacheDialogList;
    XSListDialog dialog;

    private void assignDialogList() {
        // The two entries, lesson downloads and live playback downloads, sit at positions 0 and 1
        // of the dialog.
        ListDialogModel model1 = new ListDialogModel<>();
        model1.setTitle("视频课时");
        model1.setValues(1);
        ListDialogModel model2 = new ListDialogModel<>();
        model2.setTitle("直播回放");
        model2.setValues(2);
        cacheDialogList.add(model1);
        cacheDialogList.add(model2);

        dialog = new XSListDialog(this, cacheDialogList, 0);
        dialog.setTitle("选择下载类型");
        dialog.setOnItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
                boolean isSvip = userModel != null && userModel.isSVip();
                // SVIP users may open either download screen without purchase or permission
                // checks.
                if (isSvip) {
                    if (position == 0) {
                        gotoCommonActivity(DownloadCacheFragment.class, mBundle);
                    } else {
                        gotoCommonActivity(DownloadPlaybackCacheFragment.class, mBundle);
                    }
                } else {
                    // Other users need a purchased course; mPerm 3 allows both entries, 1 only
                    // lesson downloads and 2 only playback downloads; for example mPerm 2 at
                    // position 0 shows the deny message.
                    if (baseCourseDetailModel == null || !baseCourseDetailModel.isBought()) {
                        ToastUtil.show("请先购买课程");
                        // This branch returns before dismiss, so the dialog stays open after the
                        // purchase toast.
                        return;
                    } else {
                        if (position == 0 && (mPerm == 3 || mPerm == 1)) {
                            gotoCommonActivity(DownloadCacheFragment.class, mBundle);
                        } else if (position == 1 && (mPerm == 3 || mPerm == 2)) {
                            gotoCommonActivity(DownloadPlaybackCacheFragment.class, mBundle);
                        } else {
                            ToastUtil.show(getResources().getString(R.string.deny_play_course));
                        }
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private void setUpView() {

        // Called on every successful detail load, so the pager and header are rebuilt each time.
        if (viewPager != null) {
            setUpViewPager(viewPager);
        }
        rlMiddleView.removeAllViews();
        if (mCourse_Type == CourseType.VIP) {
            final TabLayout tabLayout = newTabLayout();
            tabLayout.setupWithViewPager(viewPager);
            rlMiddleView.addView(tabLayout);
            // The indicator width is set 5 ms later, after the tabs have been added to the layout.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FormatUtils.setIndicator(tabLayout, 42, 42);
                }
            }, 5);
        } else {
            View v = newItemView();
            rlMiddleView.addView(v);
        }
    }

    private void setUpViewPager(ViewPager viewPager) {
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager());
        // POSITION -1 is written before the fragments are made so no lesson starts highlighted.
        mBundle.putInt(AppUtils.POSITION, -1);
        mCataFragment = CourseMenuCataFragment.getInstance(mBundle);
        adapter.addFragment(mCataFragment, "视频课时");
        if (mCourse_Type == CourseType.VIP) {//VIP课程
            mPlaybackFragment = CoursePlaybackFragment.getInstance(mBundle);
            adapter.addFragment(mPlaybackFragment, "直播课表");
        }
        viewPager.setAdapter(adapter);
        // Offscreen limit 1 keeps the neighbouring page alive, so the playback fragment exists
        // when loadPlayRecord casts page 1.
        viewPager.setOffscreenPageLimit(1);
        // When the guide was already completed and a user is present, the record loads here;
        // otherwise the guide's button triggers it.
        boolean isNewCheck = PreferencesUtil.getInstance(this).getValue("subject_is_new_check", false);
        if (isNewCheck && XSApplication.getInstance().getAccount().getUserModel() != null) {
            loadPlayRecord();
        }

    }

    /**
     * 加载公开课详情
     */
    private void loadOpenCourseDetail() {
        if (service != null) {
            service.loadOpenSubjectDetailModels(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    // Only a null Result with a detail model updates the screen; failures leave it
                    // unchanged.
                    if (result == null) {
                        baseCourseDetailModel = service.getOpenCourseDetailModel();
                        if (baseCourseDetailModel == null) {
                            return;
                        }

                        introView.setContent(baseCourseDetailModel, service.getOpenCourseDetailModel().getThumbUrl());

                        if (!TextUtils.isEmpty(mCourse_Cover)) {
                            mediaController.setIvMiddleCover(mCourse_Cover);
                        } else {
                            mediaController.setIvMiddleCover(service.getOpenCourseDetailModel().getThumbUrl());
                            mCourse_Cover = service.getOpenCourseDetailModel().getThumbUrl();
                        }
                        if (mBundle != null) {
                            mBundle.putString(AppUtils.COURSE_COVER, mCourse_Cover);
                        }
                        if (tvName != null)
                            tvName.setText(baseCourseDetailModel.getName());
                        if (tvTitle != null) {
                            tvTitle.setText(baseCourseDetailModel.getName());
                        }
                        // The detail model goes into mBundle before setUpView so the fragments
                        // created there receive it.
                        mBundle.putSerializable(AppUtils.COURSE_MODEL, service.getOpenCourseDetailModel());
                        setUpView();
                        int num = baseCourseDetailModel.getPeriod_num();
                        int liveNum = baseCourseDetailModel.getLive_num();
                        dealVideoNum(num, liveNum);
                    }
                }
            }, mCourse_Id);
        }
    }

    /**
     * 加载VIP课程详情，失败时关闭页面
     */
    private void loadVipCourseDetail() {
        if (service != null) {
            service.loadVipSubjectDetailModels(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        // A screen that is already closing ignores the response.
                        if (NewSubjectDetailActivity.this.isFinishing()) return;
                        baseCourseDetailModel = service.getVipCourseDetailModel();
                        if (baseCourseDetailModel == null) {
                            return;
                        }
                        tvName.setText(baseCourseDetailModel.getName());
                        tvTitle.setText(baseCourseDetailModel.getName());
                        introView.setContent(baseCourseDetailModel, service.getVipCourseDetailModel().getCover_url());
                        mBundle.putSerializable(AppUtils.COURSE_MODEL, baseCourseDetailModel);

                        textMoney.setText(baseCourseDetailModel.getPrice() + "");
                        textHour.setText("共" + baseCourseDetailModel.getPeriod_num() + "课时");

                        if (!TextUtils.isEmpty(mCourse_Cover)) {
                            mediaController.setIvMiddleCover(mCourse_Cover);
                        } else {
                            mediaController.setIvMiddleCover(service.getVipCourseDetailModel().getCover_url());
                            mCourse_Cover = service.getVipCourseDetailModel().getCover_url();
                        }
                        if (mBundle != null) {
                            mBundle.putString(AppUtils.COURSE_COVER, mCourse_Cover);
                        }
                        // The buy bar hides only for a logged-in user who bought the course.
                        if (XSApplication.getInstance().getAccount().getUserModel() != null && baseCourseDetailModel.isBought()) {
                            lineaBuy.setVisibility(View.GONE);
                        } else {
                            lineaBuy.setVisibility(View.VISIBLE);
                        }
                        setUpView();
                        int num = baseCourseDetailModel.getPeriod_num();
                        int liveNum = baseCourseDetailModel.getLive_num();
                        dealVideoNum(num, liveNum);

                    } else {
                        // A failed VIP detail load shows the server message and closes the screen.
                        ToastUtil.show(result.getContent());
                        finish();
                    }
                }
            }, mCourse_Id);
        }
    }

    private void praise(int periodId) {
        UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
        if (XSApplication.getInstance().getAccount() != null && userModel != null) {
            // Open courses use the per-period record of canPraise; VIP courses use the server's
            // like flag and need a purchase or SVIP.
            if (mCourse_Type == CourseType.OPEN) {//公开课的点赞
                if (canPraise(periodId)) {
                    openPraise(periodId);
                } else {
                    ToastUtil.show("您已点过赞");
                }
            } else if (mCourse_Type == CourseType.VIP) {
                if ((baseCourseDetailModel != null && baseCourseDetailModel.isBought()) || userModel.isSVip()) {
                    // VIP praise does nothing until loadPraise has delivered a model with format
                    // data.
                    if (coursePraiseModel == null) {
                        return;
                    }
                    if (coursePraiseModel.getFormat() == null) {
                        return;
                    }
                    if (coursePraiseModel.getFormat().isLikeByUser()) {
                        ToastUtil.show("您已点过赞");
                    } else {
                        //点赞
                        vipPraise(periodId);
                    }
                } else {
                    ToastUtil.show("报名该课程才可点赞");
                }
            }

        } else {
            ToastUtil.show("请登录之后再点赞");
        }
    }

    CoursePraiseModel coursePraiseModel;

    private void loadPraise(String courseType, int periodId) {
        if (service != null) {
            service.loadCoursePraiseInfo(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        // The icon reflects whether the user already liked this period; a missing
                        // format leaves it unselected.
                        if (ivPraise == null) {
                            return;
                        }
                        coursePraiseModel = service.getCoursePraiseModel();
                        if (coursePraiseModel != null) {
                            if (coursePraiseModel.getFormat() != null && coursePraiseModel.getFormat().isLikeByUser()) {
                                ivPraise.setSelected(true);
                            } else {
                                ivPraise.setSelected(false);
                            }
                        }
                    }
                }
            }, courseType, periodId);
        }
    }

    /**
     * VIP课程点赞
     */
    private void vipPraise(final int periodId) {
        if (service != null) {
            service.vipPraise(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        if (ivPraise == null) {
                            return;
                        }
                        service.getPraiseInfo();
                        ivPraise.setSelected(true);
                        ToastUtil.show("点赞成功");
                        // Storing false makes canPraise refuse later taps for this period.
                        CourseType.praiseMap.put(periodId, false);
                    }
                }
            }, periodId);
        }
    }

    /**
     * 公开课点赞
     */
    private void openPraise(final int periodId) {
        if (service != null) {
            service.openPraise(this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        if (ivPraise == null) {
                            return;
                        }
                        // The returned praise info is not read here; only the icon, toast and map
                        // change.
                        service.getPraiseInfo();

                        ivPraise.setSelected(true);
                        CourseType.praiseMap.put(periodId, false);
                        ToastUtil.show("点赞成功");
                    }
                }
            }, periodId);
        }
    }

    /**
     * 一个课时只能点一次赞
     *
     * @param periodId
     * @return
     */
    private boolean canPraise(int periodId) {
        // praiseMap is held on CourseType, not on this activity, so the record outlives the
        // screen. Example: period 42 is stored true on first check, set false after a successful
        // praise, and the next check returns false; a failed request leaves true so the user can
        // retry.
        if (CourseType.praiseMap.containsKey(periodId)) {
            return CourseType.praiseMap.get(periodId);
        } else {
            CourseType.praiseMap.put(periodId, true);
            return true;
        }
    }

    /**
     * Behaviour analysis service shared by the video reports and the enter/leave report.
     */
    public BehaviorAnalysisServiceImpl behaviorAnalysisService;
    private long enterTime;
    private long quitTime;

    /**
     * 课程详情页进入退出统计
     */
    private void collectEnterCourseDetail() {
        UserModel user = XSApplication.getInstance().getAccount().getUserModel();
        // Only reported when isLogin was true at creation or set by login(); the stay length in
        // seconds is quit minus enter, for example 1130 - 1000 = 130.
        if (isLogin) {
            quitTime = System.currentTimeMillis() / 1000;

            String et_k_vg = "";
            int pd = -1;
            // Open courses use et_k_vg with pd -1; all other types use et_k_vv with pd_1 for a
            // purchased course or an SVIP user and pd_0 otherwise.
            if (mCourse_Type == CourseType.OPEN) {
                et_k_vg = behaviorAnalysisService.et_k_vg;
                pd = -1;
            } else {
                et_k_vg = behaviorAnalysisService.et_k_vv;
                if (baseCourseDetailModel != null && baseCourseDetailModel.isBought() || (user != null && user.isSVip())) {
                    pd = behaviorAnalysisService.pd_1;
                } else {
                    pd = behaviorAnalysisService.pd_0;
                }
            }

            behaviorAnalysisService.courseEnterDetail(this, behaviorAnalysisService.ass_k, et_k_vg, userId, mCourse_Id,
                    pd, "", quitTime - enterTime, enterTime, new XSCallBack() {
                        @Override
                        public void onCall(Result result) {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The stay is reported before teardown while the services and models still exist.
        collectEnterCourseDetail();
        super.onDestroy();
        service.removeNotify(this);
        mediaController.destroy();
        EventBus.getDefault().unregister(this);
    }

    public void play(String vid, int bitRate, boolean startNow) {
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        // The current video is released before the new vid is set.
        videoView.release();
        videoView.setVid(vid, bitRate, startNow);
    }

    @Override
    public void OnDatasetChanged() {
        // The live count comes from the service's class list size rather than the detail's
        // live_num.
        if (baseCourseDetailModel != null) {
            int num = baseCourseDetailModel.getPeriod_num();
            int liveNum = service.getVipClassInnerModels().size();
            dealVideoNum(num, liveNum);
        }
    }

    private void initCommunication() {
        discussModelList = new ArrayList<>();
        courseCommunicationAdapter = new CourseCommunicationAdapter(this, discussModelList);
        courseCommunicationView.setAdapter(courseCommunicationAdapter);
        courseCommunicationView.setListener(new CourseCommunicationView.OnRecyclerViewAction() {
            @Override
            public void onRefresh() {
                loadDiscussList();
            }

            @Override
            public void onMore() {
                // Next pages use the same callBack, which replaces the shown list with whatever
                // the service then holds.
                service.loadSubjectDiscussListNextPage(NewSubjectDetailActivity.this, callBack);
            }

            @Override
            public void onSend(final String content) {
                // Unpurchased VIP courses cannot comment; while the detail is still null the check
                // passes.
                if (mCourse_Type == CourseType.VIP && baseCourseDetailModel != null && !baseCourseDetailModel.isBought()) {
                    ToastUtil.show("报名此课程才能评论");
                    return;
                }
                String courseTag = mCourse_Type == CourseType.OPEN ? "gkk" : "vip";
                // The busy state stays until the send callback, which reloads the discussion on
                // success.
                showBusyStatus();
                if (service != null) {
                    // The comment is tied to the current lesson's id and vid, with Date.toString
                    // as the time, so playModel must be set.
                    service.sendDiscussMsg(NewSubjectDetailActivity.this, playModel.getId(), content,
                            playModel.getVid(), new Date().toString(), courseTag, new XSCallBack() {
                                @Override
                                public void onCall(Result result) {
                                    if (result == null) {
                                        service.getSubjectDiscussModel();
                                        loadDiscussList();
                                    } else {
                                        ToastUtil.show("评论失败");
                                    }
                                    cancelBusyStatus();
                                }
                            });
                }
            }
        });
    }

    /**
     * 加载课程讨论
     */
    XSCallBack callBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // The first page load and next-page loads both fill discussModelList from the service
            // and pass the total count to the adapter.
            if (result == null) {
                metaModel = service.getDiscussMeta();
                deal();
                discussModelList.clear();
                discussModelList.addAll(service.getSubjectDiscussList());
                if (metaModel != null) {
                    courseCommunicationAdapter.setTotalCount(metaModel.getTotalCount());
                }
                courseCommunicationAdapter.notifyDataSetChanged();
            }
        }
    };

    private void loadDiscussList() {
        if (service != null) {
            String courseType = mCourse_Type == CourseType.OPEN ? "gkk" : "vip";
            // Loads page 1 with 12 items for the current lesson; playModel must be set.
            service.loadSubjectDiscussList(this, callBack, playModel.getId(), courseType, 1, 12, true);
        }
    }

    private void deal() {
        if (courseCommunicationView == null) {
            return;
        }
        // A missing meta or a total of 0 shows 0; negative totals leave the counter unchanged.
        if (metaModel == null || metaModel.getTotalCount() == 0) {
            courseCommunicationView.setTvNum(0);
        } else {
            if (metaModel.getTotalCount() > 0) {
                courseCommunicationView.setTvNum(metaModel.getTotalCount());
            }
        }
    }


    private void initFeedback() {
        feedbackView.setOnCommitListener(new CourseFeedbackView.onCommitListener() {
            @Override
            public void commit(int type, String content) {
                // Feedback uses resource type 7 for open courses and 2 for all others.
                int res_type;
                if (mCourse_Type == CourseType.OPEN) {
                    res_type = 7;
                } else {
                    res_type = 2;
                }
                submitAdvice(mCourse_Id, res_type, type, content);
            }
        });
    }

    /**
     * 提交建议内容
     *
     * @param resId
     * @param resType
     * @param categoryId
     * @param content
     */
    private void submitAdvice(int resId, int resType, int categoryId, String content) {
        // Sent as form fields, with source fixed at "1".
        Map<String, String> map = new HashMap<>();
        map.put("res_id", resId + "");
        map.put("res_type", resType + "");
        map.put("content", content);
        map.put("category_id", categoryId + "");
        map.put("source", "1");
        OkHttpClient.getInstance(this).post(ApiConstants.getSubmitAdvice(), map, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int businessCode, Headers headers, String responseString, Throwable throwable) {
                L.e(throwable.getMessage());
                ToastUtil.show(R.string.advice_subject_submit_fail);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String model) {
                // Success is judged by the substring "true" in the response body; anything else,
                // including null, shows the failure message.
                if (model != null && model.contains("true")) {
                    ToastUtil.show(R.string.advice_subject_submit_success);
                } else {
                    ToastUtil.show(R.string.advice_subject_submit_fail);
                }
            }
        });
    }

    /**
     * 检测视频是否可以播放
     */
    private void checkVideoPlay() {
        // On mobile data, a disallowed setting opens checkDialog; an allowed setting plays at once
        // only after a past confirmation, otherwise xsDialogNet asks first.
        int netWorkType = NetworkUtil.getNetworkType(this);
        //移动网络
        if (netWorkType == NetworkUtil.NETWORK_MOBILE) {
            if (canPlay()) {
                boolean isLiveShow = PreferencesUtil.getInstance(this).getValue("key_set_live_one_play", false);
                if (isLiveShow) {
                    mediaController.play();
                } else {
                    xsDialogNet.show();
                }
            } else {
                checkDialog.show();
            }
        } else {
            mediaController.play();
        }
    }

    private void initCheckDialog() {
        checkDialog = new XSDialog(this);
        xsDialogNet = new XSDialog(this);
        checkDialog.setTitle("提示");
        // In checkDialog the cancel button ("去设置") opens settings and the yes button ("取消") closes
        // the screen.
        checkDialog.setMsg("是否允许在移动网络下播放视频，可能会产生超额流量费！");
        checkDialog.setCancelText("去设置");
        checkDialog.setYesText("取消");
        xsDialogNet.setTitle("提示");
        xsDialogNet.setMsg("温馨提示：您正在使用移动网络观看视频，可能会产生超额流量费！");
        xsDialogNet.setCancelText("继续观看");
        xsDialogNet.setYesText("暂不观看");
        // The yes buttons of both dialogs close the whole screen, not only the dialog.
        checkDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
                checkDialog.dismiss();
            }
        });
        checkDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On return from settings with code 200 the check runs again: an allowed setting
                // shows the warning, otherwise this dialog reopens.
                gotoActivityForResult(SetActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            if (canPlay()) {
                                xsDialogNet.show();
                            } else {
                                checkDialog.show();
                            }
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, null);
                checkDialog.dismiss();
            }
        });

        xsDialogNet.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
                xsDialogNet.dismiss();
            }
        });
        // Continuing stores the confirmation, so later mobile plays start without the warning.
        xsDialogNet.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialogNet.dismiss();
                PreferencesUtil.getInstance(NewSubjectDetailActivity.this).setValue("key_set_live_one_play", true);
                mediaController.play();
            }
        });
    }

    /**
     * 是否可以播放
     *
     * @return
     */
    private boolean canPlay() {
        // Reads the allow-mobile-playback setting, false when never set.
        return PreferencesUtil.getInstance(this).getValue("key_set_net_play_no_wifi", false);
    }

    // 显示直播和视频课时数量
    private void dealVideoNum(int num, int liveNum) {
        // Builds an HTML count line; for example num 12 and liveNum 3 give "共3直播, 12视频课时", and
        // when both are 0 the text is empty.
        String numStr = "";
        if (liveNum > 0 && num > 0) {
            numStr = "<span>共<p><font color=\"#2491f7\">" + liveNum + "</p>直播, <p><font color=\"#2491f7\">" + num + "</p>视频课时</span>";
        } else if (num > 0 && liveNum == 0) {
            numStr = "<span>共<p><font color=\"#2491f7\">" + num + "</p>视频课时</span>";
        } else if (num == 0 && liveNum > 0) {
            numStr = "<span>共<p><font color=\"#2491f7\">" + liveNum + "</p>直播</span>";
        }

        if (tvVideoNum != null) {
            tvVideoNum.setText(Html.fromHtml(numStr));
        }
    }

    private TabLayout newTabLayout() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.view_tablayout, null);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ((ViewGroup) view).removeView(tabLayout);
        return tabLayout;
    }

    /**
     * Open courses get a static white header titled "视频课时" instead of tabs.
     */
    private View newItemView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_subject_header, null);
        TextView tvText = (TextView) contentView.findViewById(R.id.titleView);
        tvText.setText("视频课时");
        contentView.setBackgroundColor(Color.WHITE);
        return contentView;
    }

    /**
     * Contract for the list fragments: onPlayNext supplies the next lesson, and changeIndex moves
     * the highlight, where -1 clears it.
     */
    public interface SubjectDetailControllerListener {
        SubjectDetailControlModel onPlayNext();

        void changeIndex(int newIndex, int classId);
    }

    public SubjectDetailControlModel notifyGetSubjectDetailControlModelByPlayNext() {
        // The loop returns on its first pass, so only the first listener is asked; an empty list
        // gives null.
        for (SubjectDetailControllerListener controllerListener : menuControllerListeners) {
            return controllerListener.onPlayNext();
        }
        return null;
    }

    public SubjectDetailControlModel notifyGetSubjectDetailPlaybackControlModelByPlayNext() {
        for (SubjectDetailControllerListener controllerListener : menuPlaybackControllerListeners) {
            return controllerListener.onPlayNext();
        }
        return null;
    }

    public void notifyChangeIndex(int newIndex) {
        // Lesson-list listeners always receive class id 0.
        for (SubjectDetailControllerListener controllerListener : menuControllerListeners) {
            controllerListener.changeIndex(newIndex, 0);
        }
    }

    public void notifyPlaybackChangeIndex(int newIndex, int classId) {
        for (SubjectDetailControllerListener controllerListener : menuPlaybackControllerListeners) {
            controllerListener.changeIndex(newIndex, classId);
        }
    }

    public void setMenuFragment(final Bundle mBundle) {

    }

    /**
     * 初始化新手提示
     **/
    private void newCheck() {
        // A completed guide hides the overlay; otherwise the menu stays hidden until the guide
        // ends.
        boolean isNewCheck = PreferencesUtil.getInstance(NewSubjectDetailActivity.this).getValue("subject_is_new_check", false);
        if (isNewCheck) {
            relativeSubject.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.GONE);
        }


        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // count starts at 3; the first tap shows the second picture, and the second tap
                // shows the third and swaps the next button for the confirm button.
                count--;
                if (count == 2) {
                    relativeSubject.setBackgroundResource(R.drawable.bg_guide_2);
                } else if (count == 1) {

                    relativeSubject.setBackgroundResource(R.drawable.bg_guide_3);
                    img_next.setVisibility(View.GONE);
                    linearKnow.setVisibility(View.VISIBLE);
                }
            }
        });

        img_me_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                relativeSubject.setVisibility(View.GONE);
                menuView.setVisibility(View.VISIBLE);

                // The checkbox decides whether the guide is skipped next time, and the study
                // record loads once the guide closes.
                if (checkbox.isChecked()) {
                    PreferencesUtil.getInstance(NewSubjectDetailActivity.this).setValue("subject_is_new_check", true);

                } else {
                    PreferencesUtil.getInstance(NewSubjectDetailActivity.this).setValue("subject_is_new_check", false);
                }
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    //获取学习记录
                    loadPlayRecord();
                }
            }
        });
    }

    /**
     * Guide step counter used by the next button in newCheck.
     */
    private int count = 3;//新手引导计数

    /**
     * 登陆
     */
    public void login() {
        gotoLogin(new ActivityResultCallback() {
            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                LogUtil.e("login resultCode===" + resultCode);
                // Code 200 marks a successful login, after which the course detail is reloaded.
                if (resultCode == 200) {
                    isLogin = true;
                    getDataFromNet();
                    LogUtil.e("==getDataFromNet==");
                }
            }

            @Override
            public int getRequestCode() {
                return 200;
            }
        }, null);
    }

    /**
     * 分享机制
     */
    private void shareData() {
        // Sends the share endpoint and course id, and on success stores the URL the share button
        // needs.
        shareServiceImpl.lodShare(NewSubjectDetailActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, urlShare, "" + mCourse_Id);
    }
}
