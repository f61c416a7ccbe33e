/*
 * Shows the introduction screen for one live course: it reads the course model from the launching
 * intent's bundle, fills the header, and builds a two-tab pager whose fragments receive that same
 * model. Creation fires four independent service requests (registration status, course detail,
 * live status and share link). Their callbacks store results in fields that the register and share
 * buttons read later. Entering the room goes through intoLiveRoom, which checks login, then
 * registration, then play device and course type before launching one of several live screens. On
 * destroy it reports the time spent on the page to the behavior analysis service and unregisters
 * from EventBus.
 */
package com.garravex.components.ui.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.LiveCourseModel;
import com.garravex.bean.LiveStatusData;
import com.garravex.bean.LiveStatusModel;
import com.garravex.bean.LivingDetailInnerModel;
import com.garravex.bean.LivingDetailModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.bean.OpenCourseRegisterModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.PageFragmentAdapter;
import com.garravex.components.ui.fragment.subject.LiveCourseListFragment;
import com.garravex.components.ui.fragment.subject.LiveStudentListFragment;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.FormatUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.StringBufferUtils;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.share.MakeImageActivity;
import com.garravex.widget.share.OnShareListener;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareUtils;
import com.garravex.widget.share.ShareView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播简介
 */
public class LiveInfoActivity extends XSBaseActivity
{
    /**
     * Status argument passed to callLiveCourse when only querying registration;
     * LIVE_COURSE_REGISTER below is the argument used to sign up. Both requests share the same
     * response handling.
     */
    private static final String LIVE_COURSE_STATUS = "select";
    private static final String LIVE_MODEL_BUNDLE = "live_model_bundle";
    /**
     * Compared against the status string in the registration response: "1" is treated as
     * registered, "0" as not registered.
     */
    private static final String LIVE_STATUS_REGITER = "1";
    private static final String LIVE_STATUS_UNREGITER = "0";
    private static final String LIVE_COURSE_REGISTER = "register";
    /**
     * Key used both to read the course model from the launching bundle and to put it into the
     * bundle handed to the pager fragments.
     */
    public static final String LIVE_MODEL = "live_model";
    public static final String COURSE_ID = "course_id";
    /**
     * Key for an int in the launching bundle; getInt yields 0 when the key is absent.
     */
    private static final String LIVE_FROM_WHAT_INTO = "from_what_into";

    private ShareView shareView;

    //课程封面图片
    @ViewInject(id = R.id.course_image)
    private ImageView mCourceImage;
    //返回按钮
    @ViewInject(id = R.id.iv_close)
    private ImageView mBackButton;
    //课程标题
    @ViewInject(id = R.id.course_title)
    private TextView mTitleView;
    //二级标题
    @ViewInject(id = R.id.course_category_title)
    private TextView mCategoryTitleView;
    @ViewInject(id = R.id.register)
    private TextView mRegisterView;
    @ViewInject(id = R.id.view_info)
    private View mCourseIntro;

    @ViewInject(id = R.id.tablayout)
    private TabLayout mLiveTabHost;

    @ViewInject(id = R.id.viewpager)
    private ViewPager mLiveViewPager;

    /**
     * Set from the intent in initView and then updated in place by convertNewLiveModel, so later
     * launches use an event's id and times together with the intent's name, cover and teacher.
     */
    private NewLiveItemModel mNewLiveItemModel;
    //0代表未报名/1代表已报
    private OpenCourseRegisterModel mCourseStatus;
    private int fromWhichPage;
    //课程 分享类
    private ShareServiceImpl shareServiceImpl;
    //分享链接
    private String shareUrl = "";
    //分享图片
    private String coverUrl = "";

    public TextView getRegisterView()
    {
        return mRegisterView;
    }

    public LiveInfoActivity setRegisterView(TextView registerView)
    {
        mRegisterView = registerView;
        return this;
    }

    /**
     * initView must run before the load calls, because each request reads the course id from
     * mNewLiveItemModel, which initView sets. enterTime is in seconds so it can be subtracted from
     * quitTime in collectEnterLiveDetail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, View contentView)
    {
        enterTime = System.currentTimeMillis() / 1000;
        service = new LiveSubjectMoreServiceImpl();
        shareServiceImpl = new ShareServiceImpl();
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
        // Paired with the unregister in onDestroy; while registered, every posted LiveCourseModel
        // reaches onEvent.
        EventBus.getDefault().register(this);
        initView();
        loadLiveCourseStatus();
        loadCourseIntro();
        loadLiveStatus();
        shareData();

        LogUtil.e("-----------fromWhichPage " + fromWhichPage);
    }

    /**
     * Runs on the main thread because it can show toasts, dialogs and start activities. Any posted
     * LiveCourseModel immediately replaces the course fields and attempts to enter that room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveCourseModel liveCourseModel)
    {
        mNewLiveItemModel = convertNewLiveModel(liveCourseModel);
        intoLiveRoom();
    }

    /**
     * Copies only id, start/end time and live status into the existing model, keeping its other
     * fields. The id is copied only when isInteger accepts the string: a course_id of "abc" leaves
     * the previous id in place. A null event changes nothing and returns the current model.
     */
    private NewLiveItemModel convertNewLiveModel(LiveCourseModel liveCourseModel)
    {
        if (liveCourseModel != null)
        {
            if (mNewLiveItemModel == null)
                mNewLiveItemModel = new NewLiveItemModel();
            if (StringBufferUtils.isInteger(liveCourseModel.getCourse_id()))
                mNewLiveItemModel.setCourse_id(Integer.valueOf(liveCourseModel.getCourse_id()));
            mNewLiveItemModel.setStart_time(liveCourseModel.getStart_time());
            mNewLiveItemModel.setEnd_time(liveCourseModel.getEnd_time());
            mNewLiveItemModel.setStatus(liveCourseModel.getLive_status());
        }
        return mNewLiveItemModel;
    }

    /**
     * Both fragments receive the same bundle instance, so both see the same course model.
     */
    private void setViewPager(Bundle bundle)
    {
        PageFragmentAdapter adapter = new PageFragmentAdapter(getSupportFragmentManager());
        Fragment mLiveCourseListFragment = new LiveCourseListFragment();
        mLiveCourseListFragment.setArguments(bundle);
        adapter.addFragment(mLiveCourseListFragment, getResources().getString(R.string.live_list));
        Fragment mLiveStudentListFragment = new LiveStudentListFragment();
        mLiveStudentListFragment.setArguments(bundle);
        adapter.addFragment(mLiveStudentListFragment, getResources().getString(R.string.corrlation));
        mLiveViewPager.setAdapter(adapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so these two tabs are replaced by
        // tabs titled with the adapter's live_list and corrlation strings.
        mLiveTabHost.addTab(mLiveTabHost.newTab());
        mLiveTabHost.addTab(mLiveTabHost.newTab());

        // 将TabLayout与ViewPager绑定在一起
        mLiveTabHost.setupWithViewPager(mLiveViewPager);

        // Posting delays the indicator adjustment by 5 ms on the tab layout's queue instead of
        // applying it at once, after setupWithViewPager has created the tabs.
        mLiveTabHost.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                FormatUtils.setIndicator(mLiveTabHost, 42, 42);
            }
        }, 5);
    }

    private void initView()
    {
        // The bundle must be present. If the model in it is null, the method returns before wiring
        // any listener or building the pager.
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        NewLiveItemModel model = (NewLiveItemModel) bundle.get(LIVE_MODEL);
        fromWhichPage = bundle.getInt(LIVE_FROM_WHAT_INTO);
        mNewLiveItemModel = model;
        if (mNewLiveItemModel == null)
            return;
        LogUtil.e("--------model------------" + model.toString());
        // Both title views start with the course name; mCategoryTitleView is overwritten with the
        // detail's name once loadCourseIntro succeeds.
        mTitleView.setText(model.getName());
        mCategoryTitleView.setText(model.getName());
        coverUrl = model.getImage_url();
        if (coverUrl != null)
            ImageLoaderUtil.displayImage(this, coverUrl, mCourceImage);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Stays disabled until a successful callLiveCourse response enables it, so taps before the
        // registration status is known do nothing.
        mRegisterView.setEnabled(false);
        mRegisterView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                intoLiveRoom();
            }
        });
        mCourseIntro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passing null only refreshes the header from the cached detail and makes sure the
                // popup exists. The popup's text is filled only when loadCourseIntro delivers a
                // detail.
                initCourseIntroView(null);
                xsPopupWindow.showAsDropDown(mCourceImage);
            }
        });

        img_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sharing is blocked until shareData's callback has stored a link, and stays
                // blocked if that request failed.
                if (TextUtils.isEmpty(shareUrl))
                {
                    ToastUtil.show("分享链接为空，请稍后再试！");
                    return;
                }
                if (mNewLiveItemModel != null)
                {
                    // The course name and shareUrl are each passed to the ShareModel constructor
                    // more than once, with coverUrl last; the teacher name is then set as the
                    // model's name.
                    ShareModel model = new ShareModel(mNewLiveItemModel.getName() , shareUrl , mNewLiveItemModel.getName() , shareUrl ,
                            shareUrl, shareUrl , coverUrl);
                    model.setName(mNewLiveItemModel.getTeacher_name());
                    ShareUtils.getInstance().shareStr(LiveInfoActivity.this, model, new OnShareListener(LiveInfoActivity.this)
                    {
                        @Override
                        public void onShareSaveImg(View v)
                        {
                            // The save-image option opens MakeImageActivity with the same
                            // ShareModel, wrapped in a bundle under FRAGMENT_BUNDLE as this screen
                            // itself expects.
                            Intent intent = new Intent(LiveInfoActivity.this, MakeImageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(AppUtils.COURSE_MODEL, model);
                            intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
                            startActivity(intent);
                        }
                    });
                }
            }
        });

        // A fresh bundle carrying the course model for the two pager fragments.
        Bundle b = new Bundle();
        b.putSerializable(LIVE_MODEL,mNewLiveItemModel);
        setViewPager(b);
    }

    /**
     * Checks run in this order: not logged in (login, then re-query status on return); status
     * unknown (query and stop); not registered (confirm dialog); otherwise launch. When the login
     * or status branch is taken, no room opens on this tap, and the user must tap again after the
     * data arrives.
     */
    private void intoLiveRoom()
    {
        if (XSApplication.getInstance().getAccount().getUserModel() == null)
        {
            ToastUtil.show("请先登录哦");
            gotoLogin(new ActivityResultCallback()
            {
                @Override
                public int getRequestCode()
                {
                    return 0;
                }

                @Override
                public void onActivityResultCall(int requestCode, Intent data)
                {
                    loadLiveCourseStatus();
                }
            }, null);
            return;
        }
        if (mCourseStatus == null || mCourseStatus.getData() == null)
        {
            loadLiveCourseStatus();
            return;
        }
        // Any status other than "0", including "1" or an unexpected value, continues to the launch
        // steps.
        if (LIVE_STATUS_UNREGITER.equals(mCourseStatus.getData().getStatus()))
        {
            showConfirmRegisterDialog();
            return;
        }
        if (model != null)
        {
            // play_device comes from the live status response; only the value 2 launches
            // LiveActivity, and anything else goes through liveType.
            if (model.getPlay_device() == 2)
            {
                LiveActivity.launchActivity(
                        this,
                        0,
                        mNewLiveItemModel.getCourse_id(),
                        mNewLiveItemModel.getPlay_type(),
                        mNewLiveItemModel.getImage_url(),
                        mNewLiveItemModel.getName(),
                        false,
                        0,
                        mNewLiveItemModel.getCourse_type()
                );
            } else
            {
                liveType();
            }
        } else
        {
            liveType();
        }
    }

    /**
     * Chooses the room from the detail's course_type. "R" opens AmusementLobbyActivity, which also
     * needs the live status model. Any other type opens the live studio. Until loadCourseIntro
     * succeeds, the detail is null and the studio branch is taken.
     */
    private void liveType()
    {
        if (mNewLiveItemModel == null)
            return;
        LogUtil.e("--------mNewLiveItemModel------" + mNewLiveItemModel.toString());
        //点击开始按钮跳转的页面
        //判断直播类型
        if (mLivingDetailModel != null && mLivingDetailModel.getData() != null
                && "R".equals(mLivingDetailModel.getData().getCourse_type()))
        {//娱乐类
            // Without the live status model, the lobby cannot get its play type, so it is
            // requested again and this tap ends.
            if (model == null)
            {
                loadLiveStatus();
                return;
            }

            Intent intent = new Intent(this, AmusementLobbyActivity.class);
            intent.putExtra("LiveId", mNewLiveItemModel.getCourse_id());
            intent.putExtra("LiveName", mNewLiveItemModel.getName());
            // Both AnswerId and video_or_audio carry the play type from the live status response.
            intent.putExtra("AnswerId", model.getPlay_type());
            intent.putExtra("PublicChannel", false);
            intent.putExtra("video_or_audio", model.getPlay_type());
            intent.putExtra("LiveType", mNewLiveItemModel.getCourse_type());
            intent.putExtra("cover_url", mNewLiveItemModel.getImage_url());
            intent.putExtra("teacher_name", mNewLiveItemModel.getTeacher_name());
            startActivity(intent);
        } else
        {
            AppUtils.gotoLiveStudioActivity(this, mNewLiveItemModel.getCourse_id(), mNewLiveItemModel.getName(), mNewLiveItemModel.getTeacher_name(), 0, false, mNewLiveItemModel.getPlay_type(), mNewLiveItemModel.getCourse_type() , mNewLiveItemModel.getImage_url() , false);
        }
    }

    /**
     * Assigned only by initCourseIntroView when called with a non-null detail.
     */
    LivingDetailModel mLivingDetailModel;//直播间详情

    //加载课程简介
    private void loadCourseIntro()
    {
        // Each service here stores its response and exposes it through a getter; every callback in
        // this activity acts only when r is null, treating that as success.
        service.loadLivingDetail(this, new XSCallBack()
        {
            @Override
            public void onCall(Result r)
            {
                if (r == null)
                    initCourseIntroView(service.getLiveDetailModel());
            }
        }, mNewLiveItemModel.getCourse_id());
    }

    private XSPopupWindow xsPopupWindow;

    /**
     * A non-null argument caches the detail, updates the header and fills the popup; null only
     * refreshes the header from the cache. The popup is built lazily once and reused for every
     * later show.
     */
    private void initCourseIntroView(LivingDetailModel livingDetailModel)
    {
        if (livingDetailModel != null)
            mLivingDetailModel = livingDetailModel;
        if (mLivingDetailModel != null && mLivingDetailModel.getData() != null)
        {
            mCategoryTitleView.setText(mLivingDetailModel.getData().getName());//标题
            tvTeacherName.setText("主讲老师：" + mLivingDetailModel.getData().getTeacher_name());
            coverUrl = mLivingDetailModel.getData().getImage_url();
            if (coverUrl != null)
            {
                ImageLoaderUtil.displayImage(this, coverUrl, mCourceImage);
            }
        }
        if (xsPopupWindow == null)
        {
            xsPopupWindow = new XSPopupWindow(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置好参数之后再show
            View v = LayoutInflater.from(this).inflate(R.layout.live_course_intro, null);
            xsPopupWindow.setContentView(v);
            xsPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        }
        // With no new detail, the popup keeps whatever content it had.
        if (livingDetailModel == null)
            return;

        View contentView = xsPopupWindow.getContentView();
        //关闭
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                xsPopupWindow.dismiss();
            }
        });
        ImageView ivTeacherImg = (ImageView) contentView.findViewById(R.id.teacher_avatar);
        TextView tvTeacherIntro = (TextView) contentView.findViewById(R.id.teacher_intro_content);          //老师简介
        TextView tvCourseIntro = (TextView) contentView.findViewById(R.id.course_intro_content);              //课程简介
        TextView tvCourseTitle = (TextView) contentView.findViewById(R.id.course_title);            //课程标题
        TextView tvCourseTeacher = (TextView) contentView.findViewById(R.id.course_teacher);//课程老师名

        LivingDetailInnerModel dataModel = livingDetailModel.getData();

        ImageLoaderUtil.displayImageAvatar(this, dataModel.getTeacher_image(), ivTeacherImg);

        // A null or empty introduction falls back to the have_no_introduce string, as does the
        // course info below.
        if (TextUtils.isEmpty(dataModel.getTeacher_intro()))
            tvTeacherIntro.setText(getString(R.string.have_no_introduce));
        else tvTeacherIntro.setText(dataModel.getTeacher_intro());

        if (TextUtils.isEmpty(dataModel.getCourse_info()))
            tvCourseIntro.setText(getString(R.string.have_no_introduce));
        else tvCourseIntro.setText(dataModel.getCourse_info());

        tvCourseTitle.setText(dataModel.getName());
        tvCourseTeacher.setText(dataModel.getTeacher_name());
    }

    /**
     * A new dialog is built on each call. Yes sends the register request and dismisses; cancel
     * only dismisses.
     */
    private void showConfirmRegisterDialog()
    {
        String message = getResources().getString(R.string.confirm_register_live_course);
        final XSDialog dialog = new XSDialog(this, null, message, false);
        dialog.setOnClickYesListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The register response goes through the same callback as the status query, so a
                // success with status "1" turns the button into the enter button.
                registerLiveCourse();
                dialog.dismiss();
            }
        });
        dialog.setOnClickCancelListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Live status from loadLiveStatus; null until that request succeeds, and read by intoLiveRoom
     * and liveType.
     */
    LiveStatusModel model;
    @ViewInject(id = R.id.tvTeacherName)
    TextView tvTeacherName;

    @ViewInject(id = R.id.img_share)
    ImageView img_share;

    /**
     * The course id is sent as a string built by concatenating it with "".
     */
    private void loadLiveStatus()
    {
        service.loadLiveStatus(this, new XSCallBack()
        {
            @Override
            public void onCall(Result r)
            {
                if (r == null)
                {
                    LiveStatusData liveStatusData = service.getLiveStatusData();
                    model = liveStatusData.getData();
                }
            }
        }, mNewLiveItemModel.getCourse_id() + "");
    }

    /**
     * Returns true only when the current Unix time in seconds lies strictly between the values
     * TimeUtil derives from the start string (with 40) and the end string (with 30).
     */
    public boolean canEnter(String startTime, String endTime)
    {
        long start = TimeUtil.timeStringToDateDelay(startTime, 40);
        long end = TimeUtil.timeStringToDateDelay(endTime, 30);
        long cur_time = new Date().getTime() / 1000;
        TimeUtil.timeStringToDateDelay(startTime, START_FORWARD);
        return start < cur_time && end > cur_time;
    }

    /**
     * On success, stores the response. If the status is "1", it swaps the label and background and
     * sends "applyCourse". In every successful case it enables and shows the button; on failure
     * the button stays disabled.
     */
    private void callLiveCourse(String status)
    {
        service.loadLiveCourseStatus(this, new XSCallBack()
        {
            @Override
            public void onCall(Result r)
            {
                if (r == null)
                {
                    mCourseStatus = service.getCourseStatus();
                    //如果已经报名
                    if (mCourseStatus.getData() != null && LIVE_STATUS_REGITER.equals(mCourseStatus.getData().getStatus()))
                    {
                        mRegisterView.setText(R.string.enter_live);
                        mRegisterView.setBackgroundResource(R.drawable.seleter_btn_bg);
                        //报名成功“applyCourse”
                        sendMsg("applyCourse");
                    }
                    // Enabled even when unregistered, so a tap reaches intoLiveRoom and opens the
                    // confirm dialog.
                    mRegisterView.setEnabled(true);
                    mRegisterView.setVisibility(View.VISIBLE);
                }
            }
        }, mNewLiveItemModel.getCourse_id() + "", status);
    }

    private void loadLiveCourseStatus()
    {
        callLiveCourse(LIVE_COURSE_STATUS);
    }

    private LiveSubjectMoreServiceImpl service;

    private void registerLiveCourse()
    {
        callLiveCourse(LIVE_COURSE_REGISTER);
    }

    /**
     * Requests the share link for the live room URL and this course id; failure leaves shareUrl
     * empty.
     */
    private void shareData()
    {

        shareServiceImpl.lodShare(this, new XSCallBack()
        {

            @Override
            public void onCall(Result r)
            {
                if (r == null)
                {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, ApiConstants.getLiveRoomUrl(), mNewLiveItemModel.getCourse_id() + "");

    }

    @Override
    public int getContentViewLayoutResID()
    {
        return R.layout.activity_live_info;
    }

    private final int START_FORWARD = 2400;

    public BehaviorAnalysisServiceImpl behaviorAnalysisService;

    /**
     * enterTime and quitTime are Unix seconds; their difference is the stay length sent to the
     * analysis service.
     */
    private long enterTime;

    private long quitTime;

    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy, while the activity and its model are still in place.
        collectEnterLiveDetail();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends nothing for guests. pd_num is pd_0 when the course is not paid (is_paid != 1) and the
     * user is not SVip, else pd_1. Course type 3 reports "Q"; type 1 reports "L" and forces pd_num
     * to -1; others report "V". Example: entered at 1000 and left at 1090 sends a duration of 90.
     * The callback ignores the result.
     */
    private void collectEnterLiveDetail() {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            quitTime = System.currentTimeMillis() / 1000;
            String et_k_vl = behaviorAnalysisService.et_k_vl;
            int pd_num;
            if (mNewLiveItemModel.getIs_paid() != 1 && !XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                pd_num = behaviorAnalysisService.pd_0;
            } else {
                pd_num = behaviorAnalysisService.pd_1;
            }
            String cType = "V";//课程类型
            if (mNewLiveItemModel.getCourse_type() == 3) {
                cType = "Q";
            } else if (mNewLiveItemModel.getCourse_type() == 1) {
                cType = "L";
                pd_num = -1;
            }
            behaviorAnalysisService.courseEnterDetail(LiveInfoActivity.this, behaviorAnalysisService.ass_k, et_k_vl,
                    XSApplication.getInstance().getAccount().getUserModel().getId(), mNewLiveItemModel.getCourse_id(), pd_num, cType, quitTime - enterTime, enterTime, new XSCallBack() {
                        @Override
                        public void onCall(Result r) {
                        }
                    });
        }
    }
}
