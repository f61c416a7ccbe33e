/*
 * Builds the course home screen: a fading header bar, a score panel or guest banner, a category
 * grid, recommended VIP courses, hot live courses, a public-channel count, a festival banner and a
 * featured live or audio card. onActivityCreated creates the three service objects, wires the
 * grids and click listeners and starts the first loads. Each load passes an XSCallBack whose
 * onCall treats a null Result as success, copies the service's fetched data into this fragment's
 * lists or views and, for a pull-to-refresh, stops the refresh spinner. The user's role, fetched
 * online or read from preferences offline, decides which score widgets show and whether they react
 * to taps. For some upcoming live times a Timer posts a message every second to a Handler that
 * redraws a countdown on the featured card.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.bean.RecommendCourseModel;
import com.garravex.bean.StudentResModel;
import com.garravex.bean.XSDisseModel;
import com.garravex.components.ui.activity.forum.XSDisseWebViewActivity;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.subject.LiveSubjectMoreActivity;
import com.garravex.components.ui.activity.subject.OpenSubjectMoreActivity;
import com.garravex.components.ui.activity.subject.PublicChannelActivity;
import com.garravex.components.ui.activity.subject.SearchCourseActivity;
import com.garravex.components.ui.activity.subject.VipSubjectMoreActivity;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.components.ui.activity.user.ScoreTaskActivity;
import com.garravex.components.ui.adapter.HotLiveAdapter;
import com.garravex.components.ui.adapter.MainCategoryAdapter;
import com.garravex.components.ui.adapter.MainSubjectAdapter;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.components.ui.fragment.user.ScoreRankFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PublicChannelServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.service.impl.UserLoginResourceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleProgressView;
import com.garravex.widget.PullableScrollView;
import com.garravex.widget.SpaceItemDecoration;
import com.garravex.widget.swipetoloadlayout.FullyGridLayoutManager;
import com.garravex.widget.swipetoloadlayout.OnDropDownListener;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程
 */

public class SubjectFragment extends XSBaseFragment implements OnRefreshListener, View.OnClickListener,OnDropDownListener {

    @ViewInject(id = R.id.me_collect_post_layout)
    private View intoPubChannelView;

    @ViewInject(id = R.id.to_score_task)
    private RelativeLayout rlScoreTask;

    @ViewInject(id = R.id.ll_to_live)
    private View toLiveView;

    @ViewInject(id = R.id.ll_to_vip)
    private View toVipView;

    @ViewInject(id = R.id.iv_festival_banner)
    private ImageView ivFestBanner;

    /**
     * Top bar whose background alpha follows the scroll position; onRefresh hides it and
     * onDropDown shows or hides it.
     */
    @ViewInject(id = R.id.subject_fragment_head)
    private View subject_fragment_head;

    /**
     * Banner shown only to guests; the guest loader shows it and the signed-in score loader hides
     * it again.
     */
    @ViewInject(id = R.id.iv_subject_banner)
    private ImageView ivSubjectBanner;

    //是学生显示tv_task_intro，tv_today_align，iv_arrow
    @ViewInject(id = R.id.tv_today_align)
    private TextView tvTodayAlign;

    @ViewInject(id = R.id.pro)
    private CircleProgressView mCirclePro;

    @ViewInject(id = R.id.tv_task_num)
    private TextView tvTaskNum;

    /**
     * Its height is the scroll distance over which the header fades in, and it receives the score
     * background once signed-in data loads.
     */
    @ViewInject(id = R.id.rl_subject_wall)
    private RelativeLayout rlSubjectWall;

    @ViewInject(id = R.id.tv_task_intro)
    private TextView tvTaskIntro;

    @ViewInject(id = R.id.iv_arrow)
    private ImageView ivArrow;

    //总分
    @ViewInject(id = R.id.tv_total_score)
    private TextView tvTotalScore;

    //排名
    @ViewInject(id = R.id.tv_rank)
    private TextView tvRank;

    @ViewInject(id = R.id.rl_score_detail)
    private View toScoreTaskView;

    @ViewInject(id = R.id.to_score_rank)
    private View toScoreRank;

    //公开课程
    @ViewInject(id = R.id.openSubjectView)
    private View openSubjectView;

    //多个公开课
    @ViewInject(id = R.id.tv_lecture_num)
    private TextView tv_lecture_num;

    //多个VIP课程
    @ViewInject(id = R.id.vipSubjectView)
    private View vipSubjectView;

    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    //分类
    @ViewInject(id = R.id.categoryRecyclerView)
    private RecyclerView categoryRecyclerView;

    /**
     * Adapter over categoryModels; the list is cleared and refilled in place so the adapter keeps
     * reading the same instance.
     */
    MainCategoryAdapter mainCategoryAdapter;

    /**
     * Holds at most seven server categories plus one trailing all-lives entry with id -1.
     */
    List<CategoryModel> categoryModels;

    //vip课程
    @ViewInject(id = R.id.new_subject)
    private RecyclerView vipSubjectGirdView;

    /**
     * Shared with vipSubjectItemAdapter; must be created before initVipSubject hands it over.
     */
    List<RecommendCourseModel> vipSubjectList;

    //搜索
    @ViewInject(id = R.id.ivSearchCourse)
    View ivSearchCourse;

    //离线
    @ViewInject(id = R.id.iv_cache)
    View iv_cache;

    //播放记录
    @ViewInject(id = R.id.ivPlayRecord)
    View ivPlayRecord;

    //vip课程适配器
    private MainSubjectAdapter vipSubjectItemAdapter;

    /**
     * Service objects stay null until onActivityCreated creates them, so no loader may run before
     * that.
     */
    private SubjectMainServiceImpl mSubjectMainServiceImpl = null;

    //电台状态
    @ViewInject(id = R.id.rl_audio_status)
    private RelativeLayout rl_audio_status;
    @ViewInject(id = R.id.rl_live_status)
    private RelativeLayout rl_live_status;
    //直播
    @ViewInject(id = R.id.layout_disse)
    private LinearLayout layout_disse;
    @ViewInject(id = R.id.rl_xs_disse)
    private RelativeLayout rl_xs_disse;
    @ViewInject(id = R.id.tv_xs_disse_state)
    private TextView tv_xs_disse_state;
    @ViewInject(id = R.id.image_xs_disse)
    private ImageView image_xs_disse;
    @ViewInject(id = R.id.tv_xs_disse)
    private TextView tv_xs_disse;
    @ViewInject(id = R.id.tv_xs_disse_title)
    private TextView tv_xs_disse_title;
    @ViewInject(id = R.id.tv_audio_title)
    private TextView tv_audio_title;
    /**
     * Last featured-card result; read later by the card's click handler and by the countdown
     * handler.
     */
    private XSDisseModel dataBean;

    @ViewInject(id = R.id.lv_hot_live)
    private RecyclerView hotLiveListView;
    private HotLiveAdapter hotLiveAdapter;
    /**
     * Shared with hotLiveAdapter and refilled in place by loadHotLiveModels.
     */
    List<NewLiveItemModel> hotLiveList;
    @ViewInject(id = R.id.swipe_target)
    private PullableScrollView scrollview;

    private UserLoginResourceImpl mUserLoginResourceImpl = null;

    /**
     * Role from the identity load or the preference cache; 1 marks a student, and it stays 0 until
     * the first role load finishes.
     */
    private int roleUser;

    private PublicChannelServiceImpl publicChannelService;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.subject_fragment;
    }

    @Override
    public void onEvent(MessageEvent event) {
        // After a login, reloads only the channel count and recommended courses; isRefresh is
        // true, so the course callback also stops the spinner.
        if (event.getMsg().equals("login")) {   //登录成功更新公共频道的数据
            loadPublicChannelTotal();
            loadMainVipSubjectModels(getActivity(), true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View mRootView, XSBaseActivity mActivity) {
        // Starts the header nearly transparent (30 of 255); mutate() gives this view's background
        // its own state so the alpha change does not reach other views sharing that drawable.
        subject_fragment_head.getBackground().mutate().setAlpha(30);
        mSubjectMainServiceImpl = new SubjectMainServiceImpl();
        publicChannelService = new PublicChannelServiceImpl();
        mUserLoginResourceImpl = new UserLoginResourceImpl();
        // Both lists must exist before the init methods below build adapters on them.
        vipSubjectList = new ArrayList<>();
        hotLiveList = new ArrayList<>();
        // The first loads pass isRefresh false, so none of their callbacks touch the refresh
        // spinner.
        initCategory();
        initVipSubject(mActivity);
        initHotLive(mActivity);
        loadPublicChannelTotal();
        loadFestivalBanner();
        loadXSDisse();

        initClick();
        // Queued with post so the refreshing state is set after the current setup finishes, not in
        // the middle of it.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });


        //到顶部
        subject_fragment_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollview.scrollTo(0, 0);
            }
        });

        scrollview.setOnScrollChangedListener(new PullableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Example: wall height 400 px and a 100 px scroll give 100 / 400 * 200 = 50; at
                // 399 px about 199; from 400 px on the alpha jumps to a full 255. A height of 0
                // sends any non-negative scroll to the else branch, so no division by zero
                // happens.
                int curHeight = rlSubjectWall.getHeight();
                if (t < curHeight) {
                    subject_fragment_head.getBackground().mutate().setAlpha((int) ((float) t / curHeight * 200));
                } else {
                    subject_fragment_head.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a warning; loadDifferentIdentity still runs and falls back to the cached role when
        // offline.
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            ToastUtil.show("无网络连接！");
        }
        // Runs on every resume, so the score section is rebuilt each time the screen comes back
        // and rereads whether a user is signed in.
        loadDifferentIdentity(false);
    }

    /**
     * Chooses what the score area shows: signed-in users get their role online (and cache it) or
     * from preferences offline, then score data; guests get the guest banner instead.
     */
    private void loadDifferentIdentity(final boolean isRefresh) {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            if (NetworkHelper.isNetworkAvailable(getActivity())) { //有网不读缓存
                mUserLoginResourceImpl.loadJudgmentIdentity(getActivity(), new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            // Stores the role under a key ending in the user id, so the offline
                            // branch below can reuse it for the same account.
                            PreferencesUtil.getInstance(getActivity()).setValue("key_user_identity" + XSApplication.getInstance().getAccount().getUserModel().getId(), mUserLoginResourceImpl.getRole());
                            roleUser = mUserLoginResourceImpl.getRole();   //1:学生
                            if (roleUser == 1) {
                                showStuDetail();
                            } else {
                                showNotStuDetail();
                            }
                            // Score data loads only after the role is known, because
                            // loadTodayScoreData picks text colour, size and content from it.
                            loadTodayScoreData(isRefresh, roleUser);
                        }
                    }
                }, XSApplication.getInstance().getAccount().getUserModel().getId());
            } else {   //无网读缓存中的用户身份
                // With nothing cached the default 1 treats the user as a student.
                roleUser = PreferencesUtil.getInstance(getActivity()).getValue("key_user_identity" + XSApplication.getInstance().getAccount().getUserModel().getId(), 1);
                if (roleUser == 1) {
                    showStuDetail();
                } else {
                    showNotStuDetail();
                }
                loadTodayScoreData(isRefresh, roleUser);
            }
        } else {
            //加载游客资源
            mUserLoginResourceImpl.loadUnLoginRes(getActivity(), new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        // Once a load succeeds, later calls that read isReadCache pass false for
                        // it.
                        isReadCache = false;
                        rlScoreTask.setVisibility(View.GONE);
                        ivSubjectBanner.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance().loadImage(getActivity(), mUserLoginResourceImpl.getmUnLoginResModel().getAz(), ivSubjectBanner,
                                R.drawable.subject_banner_def, R.drawable.subject_banner_def);
                    }
                    // Stops the spinner whether or not the load succeeded, so a failed guest load
                    // does not leave it spinning.
                    if (isRefresh) {
                        swipeToLoadLayout.setRefreshing(false);
                    }
                }
            }, isReadCache, isRefresh);
        }
    }

    /**
     * Hides the student-only hints and stops the score rows from reacting; must run after
     * initClick, because setOnClickListener makes a view clickable again.
     */
    private void showNotStuDetail() {
        tvTaskIntro.setVisibility(View.GONE);
        tvTodayAlign.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
        toScoreTaskView.setClickable(false);
        toScoreRank.setClickable(false);
    }

    /**
     * Undo of showNotStuDetail for students: hints visible, score detail and rank rows clickable.
     */
    private void showStuDetail() {
        tvTaskIntro.setVisibility(View.VISIBLE);
        tvTodayAlign.setVisibility(View.VISIBLE);
        ivArrow.setVisibility(View.VISIBLE);
        toScoreTaskView.setClickable(true);
        toScoreRank.setClickable(true);
    }

    //加载学生资源
    private void loadTodayScoreData(final boolean isRefresh, final int roleUser) {
        mUserLoginResourceImpl.loadLoginedRes(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    isReadCache = false;
                    rlSubjectWall.setBackgroundResource(R.drawable.today_score_bg);
                    rlScoreTask.setVisibility(View.VISIBLE);
                    ivSubjectBanner.setVisibility(View.GONE);
                    StudentResModel model = mUserLoginResourceImpl.getmStudentResModel();
                    tvTotalScore.setText(model.getTotalScore());
                    // Appending "" passes a String to setText; an int alone would be read as a
                    // string resource id.
                    tvRank.setText(model.getTotalRank() + "");
                    if (roleUser == 1) { //是学生
                        tvTaskNum.setTextColor(getActivity().getResources().getColor(R.color.yellow_score_text));
                        // Students get the unfinished-task count at 28 px; others get a fixed hint
                        // at 24 px in grey.
                        tvTaskNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                        tvTaskNum.setText(model.getUnFinishedCount() + "");
                    } else { //非学生
                        tvTaskNum.setTextColor(getActivity().getResources().getColor(R.color.gray_score_text));
                        tvTaskNum.setText("查看积分明细请登录官网个人中心");
                        tvTaskNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                    }
                    // An empty day score leaves the progress view showing whatever it had before.
                    if (!TextUtils.isEmpty(model.getDayScore())) {
                        mCirclePro.setStrCurrScore(model.getDayScore());
                    }

                }
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, isReadCache, isRefresh);
    }

    /**
     * Every view here routes to onClick(View), which branches on the view id; the swipe layout
     * gets both refresh and drop-down callbacks.
     */
    private void initClick() {
        openSubjectView.setOnClickListener(this);
        vipSubjectView.setOnClickListener(this);
        ivSearchCourse.setOnClickListener(this);
        iv_cache.setOnClickListener(this);
        ivPlayRecord.setOnClickListener(this);
        intoPubChannelView.setOnClickListener(this);
        toLiveView.setOnClickListener(this);
        toVipView.setOnClickListener(this);
        ivFestBanner.setOnClickListener(this);
        toScoreTaskView.setOnClickListener(this);
        toScoreRank.setOnClickListener(this);
        ivSubjectBanner.setOnClickListener(this);
        rl_xs_disse.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnDropDownListener(this);
    }

    //获取节日轮播
    private void loadFestivalBanner() {
        // The festival banner is made visible only on success; a failure leaves it in its layout
        // state.
        mSubjectMainServiceImpl.loadFestivalBanner(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ivFestBanner.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.displayImage(getActivity(), mSubjectMainServiceImpl.getmFestivalBannerModel().getImage_url(), ivFestBanner);
                }
            }
        });
    }

    //获取公共频道条数
    private void loadPublicChannelTotal() {
        publicChannelService.getPublicChannelList(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    // Shows the number of channels returned, e.g. a list of 5 items displays "5".
                    String str = publicChannelService.getPublicChannelModelList().size() + "";
                    tv_lecture_num.setText(str);
                }
            }
        }, true);
    }

    /**
     * Sets up a four-column category grid that does not scroll on its own, leaving page scrolling
     * to the enclosing scroll view, then loads its data.
     */
    private void initCategory() {
        categoryModels = new ArrayList<>();
        mainCategoryAdapter = new MainCategoryAdapter(getActivity(), categoryModels);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        categoryRecyclerView.setLayoutManager(layoutManager);
        // Spacing comes from the px30 and px38 dimensions, converted to int pixels.
        categoryRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.px30), (int) getResources().getDimension(R.dimen.px38), SpaceItemDecoration.POSITION_FOUR));
        categoryRecyclerView.setAdapter(mainCategoryAdapter);

        //initial data
        loadCategory(false);

        mainCategoryAdapter.setOnItemClickListener(new MainCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryModel model) {
                // The id -1 entry is the one loadCategory appends itself; it opens the live list
                // with no filter, while other entries pass their id and name.
                if (model.getId() == -1) { //所有直播
                    gotoActivity(LiveSubjectMoreActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", model.getId());
                    bundle.putString("name", model.getName());
                    gotoActivity(LiveSubjectMoreActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Fills the category grid; the third argument is true when there is no network connection.
     */
    private void loadCategory(final boolean isRefresh) {
        mSubjectMainServiceImpl.loadVipCategory(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    List<CategoryModel> vipCategoryList = mSubjectMainServiceImpl.getVipCategoryList();
                    categoryModels.clear();

                    // Caps server categories at seven. Example: 10 from the server give the first
                    // 7 plus the all-lives entry, 8 cells or two rows of four; 3 give 4 cells; an
                    // empty list still shows the all-lives entry.
                    int l = 7;
                    for (int i = 0; i < l && i < vipCategoryList.size(); i++) {
                        CategoryModel model = vipCategoryList.get(i);
                        categoryModels.add(model);
                    }

                    CategoryModel model = new CategoryModel();
                    model.setId(-1);
                    model.setName("全部直播");
                    categoryModels.add(model);


                    mainCategoryAdapter.notifyDataSetChanged();
                }
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, !NetworkUtil.isNetworkConnected(getActivity()), isRefresh);
    }

    /**
     * Two-column, non-scrolling grid for recommended VIP courses, then the first load.
     */
    private void initVipSubject(Context context) {
        vipSubjectItemAdapter = new MainSubjectAdapter(context, vipSubjectList);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        vipSubjectGirdView.setLayoutManager(layoutManager);
        vipSubjectGirdView.setAdapter(vipSubjectItemAdapter);

        //initial data
        loadMainVipSubjectModels(context, false);
    }

    /**
     * Two-column, non-scrolling grid for hot live courses, then the first load.
     */
    private void initHotLive(Context context) {
        hotLiveAdapter = new HotLiveAdapter(context, hotLiveList);
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        hotLiveListView.setLayoutManager(layoutManager);
        hotLiveListView.setAdapter(hotLiveAdapter);

        //initial data
        loadHotLiveModels(context, false);
    }

    //最新直播
    private void loadXSDisse() {
        // Loads the featured card and decides between hidden, audio layout and live layout; a
        // failed load hides the card.
        mSubjectMainServiceImpl.loadXSDisse(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    dataBean = mSubjectMainServiceImpl.getDataBean();
                    // is_show 0 hides the card and stops here, so neither status branch runs.
                    if (dataBean.getData().getIs_show() == 0) {
                        rl_xs_disse.setVisibility(View.GONE);
                        return;
                    }
                    // Top-level status 1 always uses the audio layout, whatever the course status
                    // is.
                    if (dataBean.getStatus() == 1) {    //电台状态
                        rl_xs_disse.setVisibility(View.VISIBLE);
                        rl_xs_disse.setBackgroundResource(R.drawable.ic_xs_disse_rl_audio_bg);
                        rl_live_status.setVisibility(View.GONE);
                        rl_audio_status.setVisibility(View.VISIBLE);
                        tv_audio_title.setText(dataBean.getData().getLast_audio_title());
                    } else {   //直播状态
                        // A course id of 0 leaves the card's visibility and contents as they were.
                        if (dataBean.getData().getCourse_id() != 0) {
                            rl_audio_status.setVisibility(View.GONE);
                            rl_live_status.setVisibility(View.VISIBLE);
                            rl_xs_disse.setVisibility(View.VISIBLE);
                            doXSDisse(mSubjectMainServiceImpl.getDataBean().getData());
                            //有待处理的跳转类型
                            if (!TextUtils.isEmpty(AppUtils.getTnstance().getXsType())) {
                                jumpActivity(dataBean.getData());
                            }
                        }
                    }
                } else {
                    rl_xs_disse.setVisibility(View.GONE);
                }
            }
        });
    }

    //跳转
    private void jumpActivity(XSDisseModel.DataBean dataBean) {
        // The stored type is cleared before launching, so a later loadXSDisse does not repeat the
        // jump.
        if (TextUtils.equals(AppUtils.getTnstance().getXsType(), "live")) {  //直播
            AppUtils.getTnstance().setXsType("");   //用过之后清空值
            // play_device 1 opens the studio screen and 2 opens LiveActivity; any other value
            // opens nothing, though the type is already cleared.
            if (dataBean.getCourse_info().getPlay_device() == 1) {
                AppUtils.gotoLiveStudioActivity(mContext, dataBean.getCourse_info().getCourse_id(), dataBean.getCourse_info().getName(),
                        dataBean.getCourse_info().getTeacher_name(), 0, false, dataBean.getCourse_info().getPlay_type(), dataBean.getCourse_info().getCourse_type(), dataBean.getCourse_info().getImage_url(), false);
            } else if (dataBean.getCourse_info().getPlay_device() == 2) {
                LiveActivity.launchActivity(getActivity(), 0, dataBean.getCourse_info().getCourse_id(), dataBean.getCourse_info().getPlay_type(),
                        dataBean.getCourse_info().getImage_url(), dataBean.getCourse_info().getName(), false, 0, dataBean.getCourse_info().getCourse_type());
            }
        } else if (TextUtils.equals(AppUtils.getTnstance().getXsType(), "register")) { //注册/登录
            AppUtils.getTnstance().setXsType("");   //用过之后清空值
            // The register case opens the live info screen with the featured course converted by
            // convertNewLiveModel.
            AppUtils.gotoLiveInfoActivity(getActivity(), convertNewLiveModel(dataBean.getCourse_info()), 0, 2, false);
        }
    }

    /**
     * Sets the title, then styles the card by course status; a status outside the cases below
     * leaves the title as the only change.
     */
    private void doXSDisse(XSDisseModel.DataBean dataBean) {
        if (dataBean != null) {
            tv_xs_disse_title.setText(dataBean.getTitle());
            switch (dataBean.getCourse_info().getStatus()) {
                // Statuses 9 and 3 give the same audio layout, showing the last audio title.
                case 9:
                    rl_xs_disse.setBackgroundResource(R.drawable.ic_xs_disse_rl_audio_bg);
                    rl_live_status.setVisibility(View.GONE);
                    rl_audio_status.setVisibility(View.VISIBLE);
                    tv_audio_title.setText(dataBean.getLast_audio_title());
                    break;
                case 1:
                    rl_xs_disse.setBackgroundResource(R.drawable.ic_xs_disse_bg);
                    image_xs_disse.setVisibility(View.VISIBLE);
                    tv_xs_disse_state.setText("正在直播中");
                    tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f5a94f4));
                    ((AnimationDrawable) image_xs_disse.getDrawable()).start();
                    break;
                // Status 2 sends the live time to doTitme, which picks the label or starts the
                // countdown.
                case 2:
                    rl_xs_disse.setBackgroundResource(R.drawable.ic_xs_disse_bg);
                    image_xs_disse.setVisibility(View.GONE);
                    doTitme(dataBean.getLive_time());
                    break;
                case 3:
                    rl_xs_disse.setBackgroundResource(R.drawable.ic_xs_disse_rl_audio_bg);
                    rl_live_status.setVisibility(View.GONE);
                    rl_audio_status.setVisibility(View.VISIBLE);
                    tv_audio_title.setText(dataBean.getLast_audio_title());
                    break;
            }
        }

    }

    /**
     * Slashes in liveTime become dashes to fit the "yyyy-MM-dd HH:mm" pattern; the label shown in
     * the first branch uses dots instead.
     */
    private void doTitme(String liveTime) {
        //这里在倒计时小于一天的情况下做倒计时操作
        if (TimeUtil.dateTian(TimeUtil.getDateTimeFromSystem(), liveTime.replace("/", "-"), "yyyy-MM-dd HH:mm") >= 1) {
            liveTime = liveTime.replace("/", ".");
            tv_xs_disse_state.setText("下一场直播：" + liveTime);
            tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f3b3736));
        } else if (TimeUtil.dateTian(TimeUtil.getDateTimeFromSystem(), liveTime.replace("/", "-"), "yyyy-MM-dd HH:mm") == 0) {
            // With a result of exactly 0, dateTian is called with the arguments swapped; a value
            // above 0.6 shows the ended label, anything else shows live with the animation.
            double h = TimeUtil.dateTian(liveTime.replace("/", "-"), TimeUtil.getDateTimeFromSystem(), "yyyy-MM-dd HH:mm");
            if (h > 0.6) {  //认为是直播结束了
                image_xs_disse.setVisibility(View.GONE);
                tv_xs_disse_state.setText("直播已结束");
                tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f3b3736));
            } else {
                image_xs_disse.setVisibility(View.VISIBLE);
                tv_xs_disse_state.setText("正在直播中");
                tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f5a94f4));
                ((AnimationDrawable) image_xs_disse.getDrawable()).start();
            }
        } else {
            // Any other result starts the countdown; an earlier timer is cancelled first, so
            // repeated refreshes never leave two timers ticking.
            SendTask sendTask = new SendTask();
            if (sendTimer != null) {
                sendTimer.cancel();
                sendTimer.purge();
            }
            sendTimer = new Timer();
            // First tick at once, then every 1000 ms on the Timer's own thread.
            sendTimer.schedule(sendTask, 0, 1000);
        }
    }

    //将直播转换为NewLiveModel对象
    private NewLiveItemModel convertNewLiveModel(XSDisseModel.DataBean.CourseInfoBean coureInfoBean) {
        // Copies the course info field by field into a new item for the live screens; fields not
        // copied keep the new object's defaults.
        NewLiveItemModel newLiveItemModel = new NewLiveItemModel();
        newLiveItemModel.setId(coureInfoBean.getId());
        newLiveItemModel.setCategory_id(coureInfoBean.getCategory_id());
        newLiveItemModel.setCategory_name(coureInfoBean.getCategory_name());
        newLiveItemModel.setCourse_id(coureInfoBean.getCourse_id());
        newLiveItemModel.setCourse_type(coureInfoBean.getCourse_type());
        newLiveItemModel.setStart_time(coureInfoBean.getStart_time());
        newLiveItemModel.setEnd_time(coureInfoBean.getEnd_time());
        newLiveItemModel.setStatus(coureInfoBean.getStatus());
        newLiveItemModel.setEnter_play_url(coureInfoBean.getEnter_play_url());
        newLiveItemModel.setImage_url(coureInfoBean.getImage_url());
        newLiveItemModel.setName(coureInfoBean.getName());
        newLiveItemModel.setCourse_url(coureInfoBean.getCourse_url());
        newLiveItemModel.setTeacher_name(coureInfoBean.getTeacher_name());
        newLiveItemModel.setTeacher_id(coureInfoBean.getTeacher_id());
        newLiveItemModel.setSubject(coureInfoBean.getSubject());
        newLiveItemModel.setPlay_method(coureInfoBean.getPlay_method());
        newLiveItemModel.setPlay_device(coureInfoBean.getPlay_device());
        newLiveItemModel.setPlay_type(coureInfoBean.getPlay_type());
        return newLiveItemModel;
    }

    /**
     * Replaces the recommended-course list with the service's result and redraws the grid.
     */
    private void loadMainVipSubjectModels(Context context, final boolean isRefresh) {
        mSubjectMainServiceImpl.loadRecommendCourse(context, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    isReadCache = false;
                    vipSubjectList.clear();
                    vipSubjectList.addAll(mSubjectMainServiceImpl.getRecommendCourseModels());
                    vipSubjectItemAdapter.notifyDataSetChanged();
                }
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, isReadCache, isRefresh);
    }

    /**
     * Replaces the hot-live list; unlike the course loader, a success here leaves isReadCache
     * unchanged.
     */
    private void loadHotLiveModels(Context context, final boolean isRefresh) {
        mSubjectMainServiceImpl.loadHotLiveList(context, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    hotLiveList.clear();
                    hotLiveList.addAll(mSubjectMainServiceImpl.getHotLiveList());
                    hotLiveAdapter.notifyDataSetChanged();
                }
                if (isRefresh) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        }, isReadCache, isRefresh);
    }

    /**
     * Hides the header while refreshing and starts six loads; each loader given true stops the
     * spinner in its own callback, so the first to finish ends it.
     */
    @Override
    public void onRefresh() {
        subject_fragment_head.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            loadHotLiveModels(getActivity(), true);
            loadPublicChannelTotal();
            loadMainVipSubjectModels(getActivity(), true);
            loadCategory(true);
            loadDifferentIdentity(true);
            loadXSDisse();
        } else {
            // Offline, the spinner is stopped at once, as no load is started to stop it.
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_collect_post_layout:
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    // Request code 0; after the login screen returns, the channel count reloads.
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                            loadPublicChannelTotal();
                        }

                        @Override
                        public int getRequestCode() {
                            return 0;
                        }
                    }, null);
                } else {
                    gotoActivity(PublicChannelActivity.class, null);
                }
                break;
            case R.id.openSubjectView:   //公开课
                gotoActivity(OpenSubjectMoreActivity.class, null);
                break;
            case R.id.ll_to_vip:
                gotoActivity(VipSubjectMoreActivity.class, null);
                break;
            case R.id.ll_to_live:   //直播更多
                gotoActivity(LiveSubjectMoreActivity.class, null);
                break;
            case R.id.vipSubjectView:
                gotoActivity(VipSubjectMoreActivity.class, null);
                break;
            case R.id.ivSearchCourse:
                gotoActivity(SearchCourseActivity.class, null);
                break;
            case R.id.iv_cache:
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    // Guests go to login with request code 911 and an empty result callback; the
                    // same pattern repeats in the cases below.
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                        }
                    }, null);
                }

                break;
            case R.id.ivPlayRecord:
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                        }
                    }, null);
                } else {
                    gotoActivity(MySubjectActivity.class, null);
                }
                break;
            case R.id.rl_score_detail:
                gotoActivity(ScoreTaskActivity.class,null);
                break;
            case R.id.to_score_rank:
                Bundle bundle = new Bundle();
                // roleUser still holds 0 here if no role load has finished yet.
                bundle.putInt("role_user", roleUser);
                gotoCommonActivity(ScoreRankFragment.class, bundle);
                break;
            case R.id.iv_festival_banner:
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoFestivalActivity();
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    }, null);
                }
                break;
            case R.id.iv_subject_banner:
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    gotoFestivalActivity();
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {
                        }

                        @Override
                        public int getRequestCode() {
                            return 911;
                        }
                    }, null);
                }
                break;
            case R.id.rl_xs_disse:
                if (XSApplication.getInstance().getAccount().getUserModel() != null) {
                    // dataBean is assigned in loadXSDisse before the card is ever made visible, so
                    // its data is present on this path.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url", dataBean.getData().getPage_url());
                    mBundle.putString("title", "名师说");
                    // Subtitle is the featured title, a space, then the raw live time.
                    mBundle.putString("subtitle", dataBean.getData().getTitle() + " " +dataBean.getData().getLive_time() );
                    mBundle.putSerializable("model", convertNewLiveModel(dataBean.getData().getCourse_info()));
                    gotoActivity(XSDisseWebViewActivity.class, mBundle);
                } else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int requestCode, Intent data) {

                        }
                    }, null);
                }
                break;
        }
    }

    //打开节日响应函数
    private void gotoFestivalActivity() {
        // Both banners open the same festival page in WebViewActivity, with a slide-in transition.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", ApiConstants.getFestivalH5Url());
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
    }

    @Override
    public void onDropDown(boolean dropDownEnable) {
        // Mirrors the drop-down flag onto the header's visibility.
        if (dropDownEnable) {
            subject_fragment_head.setVisibility(View.VISIBLE);
        } else {
            subject_fragment_head.setVisibility(View.GONE);
        }
    }

    //回到当前页面，刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // EventBus delivers this on the main thread; on "fresh" the scroll to top and refresh
        // start are posted together.
        if (TextUtils.equals(event.getMsg(), "fresh")) {
            swipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.scrollTo(0, 0); //回到顶部
                    swipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }


    /**
     * Countdown timer; at most one runs, replaced in doTitme and cancelled in onDestroy or once
     * the live time is reached.
     */
    private Timer sendTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further SendTask runs; purge drops cancelled tasks from the timer's
        // queue.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer.purge();
            sendTimer = null;
        }
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the
     * fragment, and handleMessage runs there rather than on the Timer thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // ":00" adds seconds so the live time matches the full timestamp format; a
                    // true result means the start time has come.
                    if (TimeUtil.compare_date(TimeUtil.getDateTimeFromSystem(), dataBean.getData().getLive_time().replace("/", "-") + ":00")) {   //已经到直播时间了
                        image_xs_disse.setVisibility(View.VISIBLE);
                        tv_xs_disse_state.setText("正在直播中");
                        tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f5a94f4));
                        ((AnimationDrawable) image_xs_disse.getDrawable()).start();
                        //移除定时器
                        if (sendTimer != null) {
                            sendTimer.cancel();
                            sendTimer.purge();
                            sendTimer = null;
                        }
                        // Drops any ticks already queued, so none redraw the countdown after the
                        // live label is set.
                        handler.removeMessages(1);
                    } else {
                        image_xs_disse.setVisibility(View.GONE);
                        tv_xs_disse_state.setTextColor(getResources().getColor(R.color.f5a94f4));
                        // getDistanceTime builds the remaining-time text from now to the live
                        // time.
                        String time = "距离直播还有 " + TimeUtil.getDistanceTime(TimeUtil.getDateTimeFromSystem(), dataBean.getData().getLive_time().replace("/", "-") + ":00");
                        SpannableStringBuilder style = new SpannableStringBuilder(time);
                        // The text opens with a six-character label and a space; indices 0 to 6
                        // colour just that label with f3b3736, while the rest keeps the f5a94f4
                        // colour set above.
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f3b3736)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_xs_disse_state.setText(style);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which for a plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * Runs on the Timer thread and only forwards a what = 1 message to the handler, so all view
     * updates happen on the handler's thread.
     */
    class SendTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

}
