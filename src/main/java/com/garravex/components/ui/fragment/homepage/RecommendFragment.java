/*
 * Builds the recommendation home tab: a pull-to-refresh, load-more two-column list of live items
 * under a header that holds an auto-scrolling ad banner, course shortcuts, a public-channel entry
 * and an XS say entry. getData sends four separate service requests: banner, live list, XS say and
 * feature switches. Each callback fills its part of the header or list and ends the refresh
 * indicator when it fails; the shared callBack ends refresh or load-more according to the
 * isRefresh and isLoadMore flags. Banner taps dispatch on link_type to web, course, live, forum
 * and post screens, and some entries first require a logged-in account. Message events can pause
 * refreshing or force a reload from the top.
 */
package com.garravex.components.ui.fragment.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AppFunctionControlModel;
import com.garravex.bean.Channel;
import com.garravex.bean.HomePageAdModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.bean.XSDisseModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.forum.XSDisseWebViewActivity;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.activity.subject.LiveCourseActivity;
import com.garravex.components.ui.activity.subject.OpenCourseActivity;
import com.garravex.components.ui.activity.subject.PublicChannelActivity;
import com.garravex.components.ui.activity.subject.VipCourseActivity;
import com.garravex.components.ui.adapter.HomePageAdAdatper;
import com.garravex.components.ui.adapter.HotLiveAdapter;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.service.impl.PublicChannelServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.LinePageIndicator;
import com.garravex.widget.viewpager.CommViewPager;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 推荐
 */
public class RecommendFragment extends XSBaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Created in initData; fetches the public channel list whose size loadPublicChannelTotal shows
     * in the header.
     */
    private PublicChannelServiceImpl publicChannelService;

    /**
     * Created in initData; serves the banner, feature-switch and XS say requests and keeps their
     * last parsed models for the callbacks to read.
     */
    private SubjectMainServiceImpl mSubjectMainServiceImpl;

    private CommViewPager mHeadViewpager;

    private HomePageAdAdatper mHomePageAdAdatper;

    private LinePageIndicator mIndicator;
    private ConstraintLayout mLlPublicLive;
    private LinearLayout mLlOpenCourse, mLlLiveCourse, mLlVipCourse, mLlLiving, mLlXsSay;
    private TextView mTvXsSay, mTvLastContent, mTvInfo;
    private View mViewHead = null, mViewPublicSpace;
    private ImageView mIvDefaultBanner, mIvLiving;
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView mSwipeRecycler;


    /**
     * Last feature-switch response; its public_channel flag decides whether the public channel
     * entry is shown.
     */
    private AppFunctionControlModel mAppFunctionControlModel;

    private HotLiveAdapter hotLiveAdapter;
    /**
     * Holds the live list that hotLiveAdapter is built on, so a successful load only needs
     * notifyDataSetChanged.
     */
    private LiveSubjectMoreServiceImpl mLiveSubjectMoreServiceImpl;

    /**
     * Set by loadLiveData so callBack ends the pull-to-refresh animation once the first page
     * returns, then cleared.
     */
    private boolean isRefresh;

    /**
     * Set by onLoadMore so callBack ends the load-more footer once the next page returns, then
     * cleared.
     */
    private boolean isLoadMore;

    /**
     * Last XS say response, stored by loadXSSay and read by openXSSay when the entry is tapped;
     * null until a load succeeds.
     */
    private XSDisseModel dataBean;

    //接受首页顶部数据的ArrayList
    private ArrayList<HomePageAdModel.DataBean> recommonItemList = new ArrayList<>();

    /**
     * Stores the given string under the "data" argument key of a new instance.
     */
    public static RecommendFragment newInstance(String data) {
        RecommendFragment recommendFragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        recommendFragment.setArguments(args);
        return recommendFragment;
    }

    /**
     * Guards getData: while false, a refresh skips all four requests and only ends the refresh
     * animation.
     */
    private boolean isCanRefresh = true;

    /**
     * "showYes" pauses refreshing and "showNo" resumes it. "fresh" scrolls to the top and reloads,
     * and that reload still obeys isCanRefresh.
     */
    @Override
    public void onEvent(MessageEvent event) {
        if (TextUtils.equals(event.getMsg(), "showYes")) {
            isCanRefresh = false;
        } else if (TextUtils.equals(event.getMsg(), "showNo")) {
            isCanRefresh = true;
        }
        if (TextUtils.equals(event.getMsg(), "fresh")) {
            mSwipeRecycler.scrollToPosition(0);
            getData();
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0, View view, XSBaseActivity activity) {
    }

    /**
     * Restarts banner auto-scrolling; onStop stops it, so the banner only pages while the tab is
     * in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHeadViewpager.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * initData must run first, because initHeadView uses the services it creates and the recycler
     * listener it installs.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        initData();
        initHeadView();
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_recommend;
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    /**
     * Creates the three services and sets the recycler up for pull-to-refresh, with this fragment
     * receiving both refresh and load-more events.
     */
    private void initData() {
        setUserVisibleHint(true);
        mSubjectMainServiceImpl = new SubjectMainServiceImpl();
        publicChannelService = new PublicChannelServiceImpl();
        mLiveSubjectMoreServiceImpl = new LiveSubjectMoreServiceImpl();
        mSwipeRecycler.setLoadingMoreProgressStyle(22);
        mSwipeRecycler.setPullRefreshEnabled(true);//启用下拉刷新
        mSwipeRecycler.setLoadingListener(this);
    }

    /**
     * The header is inflated without a parent and added as a recycler header, so its views scroll
     * with the list. findViewIdByHeadView must run before anything touches the header fields.
     */
    private void initHeadView() {
        mViewHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_head, null, false);
        findViewIdByHeadView();
        hotLiveAdapter = new HotLiveAdapter(getActivity(), mLiveSubjectMoreServiceImpl.getNewLivingListItemModels());
        // Two columns; the span lookup below makes items of view type 2 fill a whole row. For
        // example, a type-2 item gets span 2 and any other type gets span 1, so two of those sit
        // side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = hotLiveAdapter.getItemViewType(position);
                if (viewType == 2) {
                    return 2;
                }
                return 1;
            }
        });
        mSwipeRecycler.setLayoutManager(layoutManager);
        mSwipeRecycler.setAdapter(hotLiveAdapter);
        mSwipeRecycler.addHeaderView(mViewHead);
        getData();
        mHomePageAdAdatper = new HomePageAdAdatper(getActivity(), recommonItemList);
        initAdClick();
    }

    /**
     * Looks up every header view from mViewHead, not from the fragment layout, and routes the five
     * entry taps to this fragment's onClick.
     */
    private void findViewIdByHeadView() {
        mHeadViewpager = mViewHead.findViewById(R.id.headViewpager);//推荐头部viewPager
        mIndicator = (LinePageIndicator) mViewHead.findViewById(R.id.indicator);//推荐页标识
        mLlVipCourse = mViewHead.findViewById(R.id.ll_vip_course);//VIP 课程
        mLlLiveCourse = mViewHead.findViewById(R.id.ll_live_course);//直播 课程
        mLlOpenCourse = mViewHead.findViewById(R.id.ll_open_course);//公开 课程
        mLlPublicLive = mViewHead.findViewById(R.id.ll_public_live);//公共频道直播
        mLlXsSay = mViewHead.findViewById(R.id.ll_xs_say);//说栏目入口
        mLlLiving = mViewHead.findViewById(R.id.ll_living);//说栏目直播中
        mTvXsSay = mViewHead.findViewById(R.id.tv_xs_say);//说栏目音频
        mTvLastContent = mViewHead.findViewById(R.id.tv_last_content);//和你一起分享和学习创业的故事
        mTvInfo = mViewHead.findViewById(R.id.tv_info);//正在直播的公共频道数
        mViewPublicSpace = mViewHead.findViewById(R.id.view_public_space);//空间
        mIvDefaultBanner = mViewHead.findViewById(R.id.iv_default_banner);//默认banner，没有banner数据时可见
        mIvLiving = mViewHead.findViewById(R.id.iv_living);//说栏目直播gif动画

        // The default banner starts visible and stays so until dealRecommend receives at least one
        // ad.
        mIvDefaultBanner.setVisibility(View.VISIBLE);
        mLlXsSay.setOnClickListener(this);
        mLlVipCourse.setOnClickListener(this);
        mLlLiveCourse.setOnClickListener(this);
        mLlOpenCourse.setOnClickListener(this);
        mLlPublicLive.setOnClickListener(this);
    }


    //获取首页banner

    private void getHomePageAd() {
        // A null result is treated as success and hands the parsed model to dealRecommend. Any
        // other result only ends the refresh animation, so the banner keeps its previous content.
        mSubjectMainServiceImpl.getHomePageAd(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    dealRecommend(mSubjectMainServiceImpl.getHomePageAdModel());
                } else {
                    mSwipeRecycler.refreshComplete();
                }
            }
        });
    }

    /**
     * The adapter reports the tapped item's fields; initAdClickListener then installs the
     * dispatching listener on that view.
     */
    private void initAdClick() {
        mHomePageAdAdatper.setItemOnClickListener(new HomePageAdAdatper.ItemOnClickListener() {
            @Override
            public void onClick(View view, int pos, String imgurl, String link_url, int link_type, String description) {
                //点击跳转
                initAdClickListener(view, imgurl, link_url, link_type, description);
            }
        });
    }

    /**
     * link_type 跳转类型
     * 0、1 网址
     * 2 公开课程id
     * 3、10 VIP课程id
     * 4 直播id
     * 5 课程分类id
     * 6 公共频道id
     * 7 社区首页
     * 8 圈子id
     * 9 帖子id
     */

    private void initAdClickListener(View view, String imgurl, String link_url, int link_type, String description) {
        // Captures link_url and description when it is created, so the dispatch uses the values of
        // the tapped item. link_type values outside the switch do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (link_type) {
                    case 0:
                    case 1:
                        openWebViewActivity(link_url, description);
                        break;
                    case 2:
                        openPublicSubjectDetail(link_url);
                        break;
                    case 3:
                    case 10:
                        openVIPSubjectDetail(link_url);
                        break;
                    case 4:
                        openLiveInfoActivity(link_url);
                        break;
                    case 5:
                        openCourseTypeFragment(link_url);
                        break;
                    case 6:
                        openPublicChannel(link_url);
                        break;
                    case 7:
                        ((XSMainActivity) getActivity()).selectCommunityFragment();
                        break;
                    case 8:
                        openForumActivity(link_url);
                        break;
                    case 9:
                        openPostsDetailFragment(link_url);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 直播 id
     *
     * @param id
     */
    private void openLiveInfoActivity(String id) {
        // Requires a numeric id; anything else is ignored. The model passed on carries only the
        // course id.
        if (TextUtils.isEmpty(id) || !isInteger(id)) {
            return;
        }
        int idValue = Integer.parseInt(id);
        NewLiveItemModel itemModel = new NewLiveItemModel();
        itemModel.setCourse_id(idValue);
        AppUtils.gotoLiveInfoActivity(getActivity(), itemModel, 0, 2, false);
    }

    /**
     * 帖子 id
     */

    private void openPostsDetailFragment(String id) {
        // Opens PostsDetailFragment through the common host activity with the numeric id as
        // threadId and an empty title; non-numeric ids are ignored.
        if (TextUtils.isEmpty(id) || !isInteger(id)) {
            return;
        }
        int idValue = Integer.parseInt(id);
        Bundle bundle = new Bundle();
        bundle.putInt("threadId", idValue);
        bundle.putString("title", "");
        gotoCommonActivity(PostsDetailFragment.class, bundle);
    }

    /**
     * 圈子id
     *
     * @param id
     */
    private void openForumActivity(String id) {
        // Opens the forum screen with the numeric id as forumId, plus fixed values for the
        // attention and isAdvice extras; non-numeric ids are ignored.
        if (TextUtils.isEmpty(id) || !isInteger(id)) {
            return;
        }
        int idValue = Integer.parseInt(id);
        Intent intent = new Intent(getActivity(), ForumActivity.class);
        intent.putExtra("attention", "0");
        intent.putExtra("forumId", idValue);
        intent.putExtra("isAdvice", false);
        getActivity().startActivity(intent);
    }

    /**
     * 课程类别 id
     * @param id
     */

    private void openCourseTypeFragment(String id) {
        // Without a logged-in user this only starts login, with request code 0 and an empty
        // callback, so the course type is not opened after login. With a user, the id must be
        // numeric.
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int requestCode, Intent data) {

                }

                @Override
                public int getRequestCode() {
                    return 0;
                }
            }, null);
        } else {
            if (TextUtils.isEmpty(id) || !isInteger(id))

            {
                return;
            }
            // Requires the parent fragment to be HomePageFragment. The id is matched against each
            // selected channel's TitleCode; the first match switches to that tab, otherwise the
            // parent opens the course type.
            List<Channel> list = ((HomePageFragment) getParentFragment()).getSelectedDatas();
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                if (TextUtils.equals(channel.TitleCode, id)) {
                    //已经订阅，则跳 转预约tab
                    ((HomePageFragment) getParentFragment()).checkType(id);
                    return;
                }
            }
            //未订阅，执行订阅方法
            ((HomePageFragment) getParentFragment()).openCourseTypeFragment(id);
        }
    }

    /**
     * VIP课程  id
     */

    private void openVIPSubjectDetail(String link_url) {
        // Same as openPublicSubjectDetail except for the third argument, 1 here and 2 there;
        // non-numeric ids are ignored.
        if (TextUtils.isEmpty(link_url) || !isInteger(link_url)) {
            return;
        }
        int courseId = Integer.parseInt(link_url);
        //跳转课程详情页
        AppUtils.gotoNewSubjectDetailActivity(mContext, courseId, 1, "", "", false);
    }

    /**
     * 公开课程
     */
    private void openPublicSubjectDetail(String link_url) {
        if (TextUtils.isEmpty(link_url) || !isInteger(link_url)) {
            return;
        }
        int courseId = Integer.parseInt(link_url);
        AppUtils.gotoNewSubjectDetailActivity(mContext, courseId, 2, "", "", false);
    }

    /**
     * 跳转 h5 界面
     * @param url
     * @param title
     */
    private void openWebViewActivity(String url, String title) {
        // The url is passed on without checks, and the ad description is used as the page title.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * 判断是否为整数
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */

    private boolean isInteger(String str) {
        // Accepts an optional leading + or - followed by digits: "42" and "-7" match, "4a" does
        // not. Because the digits use *, an empty string matches too, so every caller first
        // rejects empty input with TextUtils.isEmpty.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Copies only image url, link, link type and name into fresh beans. Clearing first keeps
     * repeated refreshes from piling up old banners. When the server returns no items, the list is
     * cleared and the banner adapter is notified; nothing else on screen is changed.
     */
    private List<HomePageAdModel.DataBean> dealRecommend(HomePageAdModel homePageAdModel) {
        List<HomePageAdModel.DataBean> recommendList = homePageAdModel.getData();

        // Notifying right after the clear keeps the adapter in step with the emptied list before
        // new items are added.
        recommonItemList.clear();
        mHomePageAdAdatper.notifyDataSetChanged();
        if (recommendList != null && !recommendList.isEmpty()) {
            int length = recommendList.size();
            for (int i = 0; i < length; i++) {

                HomePageAdModel.DataBean dataBean = new HomePageAdModel.DataBean();

                dataBean.setImage_url(recommendList.get(i).getImage_url());//图片url
                dataBean.setLink(recommendList.get(i).getLink());
                dataBean.setLink_type(recommendList.get(i).getLink_type());//link_type
                dataBean.setName(recommendList.get(i).getName());//名字

                recommonItemList.add(dataBean);
            }
            //设置banner适配器
            mHomePageAdAdatper.notifyDataSetChanged();
            // The adapter and auto-change listener are set again on every successful load, so the
            // pager picks up the refilled list.
            mHeadViewpager.setAdapter(mHomePageAdAdatper);
            mHomePageAdAdatper.setPagerAutoChangeListener(mHeadViewpager);
            if (recommonItemList.size() <= 0) {
                mIvDefaultBanner.setVisibility(View.VISIBLE);
            } else {
                mIvDefaultBanner.setVisibility(View.GONE);
            }
            //小圆点的轮播器
            mIndicator.setViewPager(mHeadViewpager);
            mIndicator.setCentered(true);//设置指示灯居中
            mIndicator.setStyle(false);// 指示点的方向-false-横，true-竖
            mIndicator.setLineWidth(8);//指示灯长轴长度
            mIndicator.setStrokeWidth(50);//指示灯短轴长度
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (recommonItemList.size() > 0) {
                        HomePageAdModel.DataBean dataBean = recommonItemList.get(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Restarts auto-scrolling after the new adapter is attached.
            mHeadViewpager.start();
        }
        return recommonItemList;
    }


    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The network check runs whatever isCanRefresh is. When offline, a toast is shown and the
     * refresh animation ends after 500 ms; the null check covers the view being gone by then.
     */
    private void getData() {
        if (isCanRefresh) {
            getHomePageAd();//banner
            loadLiveData();//直播列表
            loadXSSay();//说栏目
            appFunctionControl();//公共频道
        } else {
            mSwipeRecycler.refreshComplete();
        }
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.show(getString(R.string.no_network_connect));
            mSwipeRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRecycler != null) {
                        mSwipeRecycler.refreshComplete();
                    }
                }
            }, 500L);
        }
    }

    /**
     * Loads the first page through the shared callBack. isReadCache is passed as given, and
     * callBack clears it after the first success.
     */
    private void loadLiveData() {
        isRefresh = true;
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModels(getActivity(), callBack, isReadCache, true, 0, 8);
    }

    /**
     * A public_channel value of 1 shows the entry and its spacer and loads the live count; any
     * other value hides both. If the response has no data, visibility is left as it was.
     */
    private void appFunctionControl() {
        mSubjectMainServiceImpl.appFunctionControl(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    mAppFunctionControlModel = mSubjectMainServiceImpl.getAppFunctionControlModel();
                    if (mAppFunctionControlModel.getData() != null) {
                        if (mAppFunctionControlModel.getData().getPublic_channel() == 1) {
                            loadPublicChannelTotal();//正在直播的公共频道数
                            mLlPublicLive.setVisibility(View.VISIBLE);
                            mViewPublicSpace.setVisibility(View.VISIBLE);
                        } else {
                            mLlPublicLive.setVisibility(View.GONE);
                            mViewPublicSpace.setVisibility(View.GONE);
                        }

                    }
                } else {
                    mSwipeRecycler.refreshComplete();
                }
            }
        });
    }

    /**
     * Shared by the first-page load and load-more. On success it clears isReadCache and redraws
     * the list from the service's data. It then ends whichever of refresh or load-more its flag
     * says is pending, and clears that flag.
     */
    XSCallBack callBack = new XSCallBack() {

        @Override
        public void onCall(com.garravex.app.core.Result result) {
            if (result == null) {
                isReadCache = false;
                hotLiveAdapter.notifyDataSetChanged();
            } else {
                mSwipeRecycler.refreshComplete();
            }
            if (isRefresh) {
                mSwipeRecycler.refreshComplete();
                isRefresh = false;
            }
            if (isLoadMore) {
                mSwipeRecycler.loadMoreComplete();
                isLoadMore = false;
            }
        }
    };

    /**
     * Fills the XS say entry. The latest audio title, or a default tagline, sets the entry's text.
     * is_show 0 hides the entry and stops there. With status 0 and a non-zero course id, the live
     * state is applied and a pending jump may run; otherwise the audio tag is shown. A failed
     * request hides the entry.
     */
    private void loadXSSay() {
        mSubjectMainServiceImpl.loadXSDisse(getActivity(), new XSCallBack() {

            @Override
            public void onCall(com.garravex.app.core.Result result) {
                if (result == null) {
                    dataBean = mSubjectMainServiceImpl.getDataBean();
                    if (dataBean == null) {
                        return;
                    }
                    if (dataBean.getData() != null) {
                        if (TextUtils.isEmpty(dataBean.getData().getLast_audio_title())) {
                            mTvLastContent.setText("和你一起分享和学习创业的故事");
                        } else {
                            mTvLastContent.setText("近期更新：" + dataBean.getData().getLast_audio_title());
                            mLlLiving.setVisibility(View.GONE);
                            mTvXsSay.setVisibility(View.VISIBLE);
                            mTvXsSay.setText("音频");
                        }
                        if (dataBean.getData() != null) {
                            if (dataBean.getData().getIs_show() == 0) {
                                mLlXsSay.setVisibility(View.GONE);
                                return;
                            } else {
                                mLlXsSay.setVisibility(View.VISIBLE);
                            }
                        }


                        if (dataBean.getStatus() == 0 && dataBean.getData() != null) {
                            if (dataBean.getData().getCourse_id() != 0) {
                                doXSDisse(mSubjectMainServiceImpl.getDataBean().getData());
                                // A non-empty XsType set elsewhere through AppUtils means a jump
                                // to this course is pending; jumpActivity handles it and clears
                                // it.
                                if (!TextUtils.isEmpty(AppUtils.getTnstance().getXsType())) {
                                    jumpActivity(dataBean.getData());
                                }
                            } else {
                                mLlLiving.setVisibility(View.GONE);
                                mTvXsSay.setVisibility(View.VISIBLE);
                                mTvXsSay.setText("音频");
                            }

                        }
                    }
                } else {
                    mLlXsSay.setVisibility(View.GONE);
                    mSwipeRecycler.refreshComplete();
                }
            }
        });
    }

    /**
     * Only a course_info status of 1 switches the entry to its live look: animated GIF shown,
     * audio tag hidden, subject as the text. Any other status leaves the views as loadXSSay set
     * them.
     */
    private void doXSDisse(XSDisseModel.DataBean dataBean) {
        if (dataBean != null) {
            if (dataBean.getCourse_info().getStatus() == 1) {
                mLlLiving.setVisibility(View.VISIBLE);
                mTvXsSay.setVisibility(View.GONE);
                mTvXsSay.setText("直播");
                mTvLastContent.setText(dataBean.getCourse_info().getSubject());
                ImageLoaderUtils.getInstance().loadGIFImage(mContext,R.drawable.live_gif,mIvLiving);
            }
        }

    }


    /**
     * Clears XsType before jumping, so each pending request runs only once. For "live",
     * play_device 1 opens the live studio and 2 opens LiveActivity; other devices do nothing.
     * "register" opens the live info page. Any other value is left in place and nothing opens.
     */
    private void jumpActivity(XSDisseModel.DataBean dataBean) {
        if (TextUtils.equals(AppUtils.getTnstance().getXsType(), "live")) {
            AppUtils.getTnstance().setXsType("");
            if (dataBean.getCourse_info().getPlay_device() == 1) {
                AppUtils.gotoLiveStudioActivity(mContext, dataBean.getCourse_info().getCourse_id(),
                        dataBean.getCourse_info().getName(), dataBean.getCourse_info().getTeacher_name(),
                        0, false, dataBean.getCourse_info().getPlay_type(), dataBean.getCourse_info().getCourse_type(),
                        dataBean.getCourse_info().getImage_url(), false);
            } else if (dataBean.getCourse_info().getPlay_device() == 2) {
                LiveActivity.launchActivity(getActivity(), 0, dataBean.getCourse_info().getCourse_id(), dataBean.getCourse_info().getPlay_type(), dataBean.getCourse_info().getImage_url(), dataBean.getCourse_info().getName(), false, 0, dataBean.getCourse_info().getCourse_type());
            }

        } else if (TextUtils.equals(AppUtils.getTnstance().getXsType(), "register")) {
            AppUtils.getTnstance().setXsType("");
            AppUtils.gotoLiveInfoActivity(getActivity(), convertNewLiveModel(dataBean.getCourse_info()),0, 2, false);
        }
    }


    /**
     * Copies course_info field by field into a new NewLiveItemModel. Both id and course_id are set
     * from the source's id value.
     */
    private NewLiveItemModel convertNewLiveModel(XSDisseModel.DataBean.CourseInfoBean model) {
        NewLiveItemModel newModel = new NewLiveItemModel();
        newModel.setId(model.getId());
        newModel.setCategory_id(model.getCategory_id());
        newModel.setCategory_name(model.getCategory_name());
        newModel.setCourse_id(model.getId());
        newModel.setCourse_type(model.getCourse_type());
        newModel.setStart_time(model.getStart_time());
        newModel.setEnd_time(model.getEnd_time());
        newModel.setStatus(model.getStatus());
        newModel.setEnter_play_url(model.getEnter_play_url());
        newModel.setImage_url(model.getImage_url());
        newModel.setName(model.getName());
        newModel.setCourse_url(model.getCourse_url());
        newModel.setTeacher_name(model.getTeacher_name());
        newModel.setTeacher_id(model.getTeacher_id());
        newModel.setSubject(model.getSubject());
        newModel.setPlay_method(model.getPlay_method());
        newModel.setPlay_device(model.getPlay_device());
        newModel.setPlay_type(model.getPlay_type());
        return newModel;
    }


    /**
     * Requests the next page; the shared callBack ends the load-more footer because isLoadMore is
     * set.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModelsNext(getActivity(), callBack, 0);
    }

    /**
     * The public live entry passes an empty id, so openPublicChannel starts the channel screen
     * without a channel id extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_vip_course://VIP 课程
                gotoActivity(VipCourseActivity.class, null);
                return;
            case R.id.ll_live_course://直播课程
                gotoActivity(LiveCourseActivity.class, null);
                return;
            case R.id.ll_open_course://公开 课程
                gotoActivity(OpenCourseActivity.class, null);
                return;
            case R.id.ll_public_live://公共 频道
                openPublicChannel("");
                return;
            case R.id.ll_xs_say://说栏目
                openXSSay();
                break;
        }
    }

    /**
     * Without a logged-in user this only starts login, with request code 0. Otherwise the channel
     * screen opens, and public_channel_id is added only for a non-empty numeric id.
     */
    private void openPublicChannel(String idValue) {
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int requestCode, Intent data) {

                }

                @Override
                public int getRequestCode() {
                    return 0;
                }
            }, null);
        } else {
            Intent intent = new Intent(getActivity(), PublicChannelActivity.class);
            if (!TextUtils.isEmpty(idValue)&&isInteger(idValue)) {
                intent.putExtra("public_channel_id", Integer.parseInt(idValue));
            }
            startActivity(intent);
        }
    }

    /**
     * Opens the XS say web page with the page url, a subtitle of title, a space and live_time, and
     * the converted course model. Users who are not logged in are sent to login with request code
     * 911.
     */
    private void openXSSay() {
        // Reads dataBean filled by loadXSSay; the tap does nothing until that load has succeeded
        // with data.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            if (dataBean == null || dataBean.getData() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", dataBean.getData().getPage_url());
            bundle.putString("title", "张明说");
            bundle.putString("subtitle", dataBean.getData().getTitle() + " " + dataBean.getData().getLive_time());
            bundle.putSerializable("model", convertNewLiveModel(dataBean.getData().getCourse_info()));
            gotoActivity(XSDisseWebViewActivity.class, bundle);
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
    }

    /**
     * Pairs with onResume so the banner does not keep auto-scrolling while the tab is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHeadViewpager.stop();
    }

    /**
     * 加载正在直播的公共频道数
     */
    private void loadPublicChannelTotal() {
        // Shows how many public channels are live, taken as the size of the returned list, with
        // the number in red. For 12: the text is "有12个频道正在直播", testStart is 0 and testEnd is 3, so
        // the span covers indexes 1 to 3, just "12". A failed request leaves the text unchanged.
        publicChannelService.getPublicChannelList(getActivity(),new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    int total = publicChannelService.getPublicChannelModelList().size();
                    SpannableStringBuilder builder = new SpannableStringBuilder("有");
                    builder.append(total + "");
                    builder.append("个频道正在直播");
                    String str = builder.toString();
                    int testStart = str.indexOf("有");
                    int testEnd = str.indexOf("个频道正在直播");
                    builder.setSpan(new ForegroundColorSpan(Color.RED), testStart + 1, testEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTvInfo.setText(builder);
                }
            }
        },true);

     }


}
