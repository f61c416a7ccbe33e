/*
 * Builds the home screen: a scrolling list whose header holds a banner carousel, a four-column
 * category grid and a two-column free-live grid, with paged recommended courses below. initViews
 * creates the HomePresenter, builds the header and starts the requests. Each response comes back
 * through onDataSuccess, keyed by its request path, which hands it to the matching setter. Page
 * counters and the isRecade* flags are shared between the request methods and the refresh,
 * load-more and event paths. A scroll listener resizes and fades the top search bar, while banner,
 * grid and button taps route to other screens.
 */
package com.garravex.components.ui.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.garravex.app.common.BaseLazyFragment;
import com.garravex.app.common.BasePageResponse;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Channel;
import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.HomeBannerModel;
import com.garravex.bean.LiveFreeModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.presenter.HomePresenter;
import com.garravex.components.services.CourseClassPersistence;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.subject.CourseActivity;
import com.garravex.components.ui.activity.subject.LiveCourseActivity;
import com.garravex.components.ui.activity.subject.OpenCourseActivity;
import com.garravex.components.ui.activity.subject.PublicChannelActivity;
import com.garravex.components.ui.activity.subject.SearchCourseActivity;
import com.garravex.components.ui.activity.subject.VipCourseActivity;
import com.garravex.components.ui.adapter.ChannelHomeAdapter;
import com.garravex.components.ui.adapter.HomeBannerAdatper;
import com.garravex.components.ui.adapter.HomeLiveAdapter;
import com.garravex.components.ui.adapter.HotFreeLiveAdapter;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.AppUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ScreenTools;
import com.garravex.utils.StringBufferUtils;
import com.garravex.widget.LinePageIndicator;
import com.garravex.widget.viewpager.CardTransformer;
import com.garravex.widget.viewpager.CommViewPager;
import com.garravex.widget.xrecyclerview.ItemFooterOnclikListener;
import com.garravex.widget.xrecyclerview.LoadingMoreSerachFooter;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseLazyFragment implements View.OnClickListener, XRecyclerView.LoadingListener, ChannelHomeAdapter.ChannelClassListener {


    /**
     * Main list; its adapter is mHomeLiveAdapter, with mViewHead as header, so the banner,
     * category grid and free-live grid scroll together with the recommended items.
     */
    @ViewInject(id = R.id.recyclerView)
    private XRecyclerView mSwipeRecycler;//主视图


    /**
     * Holds the recommended items; together with hotLiveAdapter, its item count gates the
     * search-bar scroll animation.
     */
    private HomeLiveAdapter mHomeLiveAdapter;//頭部直播介绍
    private HomeBannerAdatper mHomeBannerAdatper;
    private CommViewPager mHeadViewpager;
    private LinePageIndicator mIndicator;
    private ImageView mIvDefaultBanner;

    /**
     * Four-column grid whose data is mChannelArrayList.
     */
    private RecyclerView recyclerView_class;
    private ChannelHomeAdapter mChannelAdapter;
    private RecyclerView recyclerView_free;
    private FrameLayout fv_change;
    private TextView tv_free;
    private View mViewHead = null;

    /**
     * Two-column grid of free live items, filled by setFreeLive.
     */
    private HotFreeLiveAdapter hotLiveAdapter;
    private ProgressBar mProgressBar;
    private TextView mChange;
    /**
     * initHeadView fills this with eight blank placeholders so the grid shows two rows before data
     * arrives; setClassType clears and refills it.
     */
    private List<CourseClassSecondLevel> mChannelArrayList = new ArrayList<>();
    /**
     * Each isRecade* flag is passed to its presenter request once as true and cleared right after,
     * so only the first request of each kind carries true.
     */
    private boolean isRecadeHomeLive = true;
    private boolean isRecadeHotFreeLive = true;
    private boolean isRecadeHomeBanner = true;
    private boolean isRecadeClass = true;


    HomePresenter mHomePresenter;

    @ViewInject(id = R.id.iv_search_top)
    private ImageView iv_search;// 搜索按钮
    @ViewInject(id = R.id.fl_search)
    private FrameLayout mFrameLayout;// 下层布局
    @ViewInject(id = R.id.rl_home_top_search)
    private RelativeLayout mRelativeLayoutSearch;// 上层布局
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;// 标题

    /**
     * dy of the latest scroll event; its sign picks the branch in setLySearchBarPaddingRight.
     */
    private int dly;// Y轴方向偏移量
    /**
     * Set in initViews; the scroll ratio divides by it, so it must be set before any scroll event
     * arrives.
     */
    private int topbarHeight;// 布局高度
    /**
     * Screen width minus topbarHeight: the padding reached when the scroll ratio is 1.
     */
    private int mLySearchBarPaddingRight;
    /**
     * Last padding computed from a ratio below 1; reused unchanged when the ratio is clamped to 1.
     */
    private int mRPadding;
    /**
     * Running sum of every dy received, i.e. the total vertical scroll since the listener was
     * attached.
     */
    private int height;// 上滑距离

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view) {
        // initData must run first: it creates mHomePresenter, which getAllClassType and getData
        // call.
        super.initViews(view);
        initData();
        // Creates mHomeLiveAdapter and hotLiveAdapter, which the scroll listener reads; this is
        // safe because that listener is attached afterwards.
        initHeadView();
        getAllClassType();
        getData();
        // topbarHeight and the maximum padding must be known before initTopSearchBarAnim attaches
        // the listener that divides by topbarHeight.
        topbarHeight = DensityUtil.px2dip(mContext, 100);
        mLySearchBarPaddingRight = ScreenTools.getScreenWidth(mContext) / 1
                - topbarHeight;
        initTopSearchBarAnim();
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only the "fresh" message is handled: the list jumps to the top, the recommended page
        // resets to 1 and all four sections are requested again.
        if(TextUtils.equals(event.getMsg(),"fresh")){
            mSwipeRecycler.scrollToPosition(0);
            current_page = 1;
            getData();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After 1.5 seconds, LOAD_DATA asks the list to refresh if it exists.
        new Handler().postDelayed(LOAD_DATA, 1500);
    }


    private void initTopSearchBarAnim() {
        // On every scroll event the total offset grows by dy, and the search-bar padding and
        // fading follow the ratio computed from it.
        mSwipeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                dly = dy;
                height = height + dy;
                // While both lists are empty nothing is animated, but height has already absorbed
                // this dy.
                if (mHomeLiveAdapter.getItemCount() == 0 && hotLiveAdapter.getItemCount() == 0) {
                    return;
                }
                // Example: with topbarHeight 100 and height 500, ratio = 500 × 0.053 / 100 =
                // 0.265; ratio reaches 1 at about 1887 of scroll.
                float ratio = height * 0.053f / topbarHeight;

                if (ratio >= 1) {
                    setLySearchBarPaddingRight(1f);

                } else {
                    setLySearchBarPaddingRight(ratio);
                }
                // 1.获取LinearLayoutManager
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // 2.获取第一个可见的Item
                int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Once the first item is fully visible again, the search frame returns to the
                // small px2 right padding.
                if (position == 0) {
                    LogUtil.e(tag + "滑动到顶部");
                    int padding = ScreenSizeUtil.getDimen(mContext, R.dimen.px2);
                    mFrameLayout.setPadding(0, 0, padding, 0);
                }

            }
        });
    }

    /**
     * 设置顶部搜索框的内边距，达到搜索框慢慢变大的效果
     *
     * @param ratio
     */
    private void setLySearchBarPaddingRight(float ratio) {
        // mRPadding = maximum padding × ratio. Above limit, the search frame is hidden and the
        // icon is shown with an opaque title, provided the padding is still below top, and the
        // padding is clamped to limit. At or below limit, p = mRPadding / limit sets the title
        // alpha to p and the frame alpha to 1.5 − p, with the padding floored at bottm. Both dy
        // branches apply this same rule.
        int limit = ScreenSizeUtil.getDimen(mContext, R.dimen.px520);//搜索和标题 临界点
        int top = ScreenSizeUtil.getDimen(mContext, R.dimen.px600);//搜索和标题 临界点
        int bottm = ScreenSizeUtil.getDimen(mContext, R.dimen.px2);//搜索距离右边距离

        // At the clamped ratio, mRPadding is not recomputed; the value from the last unclamped
        // call decides between hiding the frame and padding it.
        if (ratio == 1.0f) {
            if (mRPadding > limit) {//大于临界点
                mFrameLayout.setAlpha(0f);
                iv_search.setVisibility(View.VISIBLE);
            } else {
                mFrameLayout.setPadding(0, 0, mRPadding, 0);
            }
            return;
        }

        // Example: maximum padding 900 and ratio 0.4 give mRPadding 360.
        mRPadding = (int) (mLySearchBarPaddingRight * ratio);

        if (dly < 0) {// 0--->1
            if (mRPadding > limit) {//大于临界点
                if (mRPadding < top) {
                    mFrameLayout.setAlpha(0f);
                    iv_search.setVisibility(View.VISIBLE);
                    tv_title.setAlpha(1f);
                }
                mFrameLayout.setPadding(0, 0, limit, 0);

            } else {
                // Example: mRPadding 260 with limit 520 gives p 0.5, so the title alpha is 0.5 and
                // the frame alpha is 1.0.
                float p = (float) mRPadding / limit;
                iv_search.setVisibility(View.GONE);
                tv_title.setAlpha(p);
                mFrameLayout.setAlpha(1.5f - p);
                if (mRPadding < bottm) {
                    mFrameLayout.setPadding(0, 0, bottm, 0);
                } else {
                    mFrameLayout.setPadding(0, 0, mRPadding, 0);
                }
            }
        } else {// 1--->0
            if (mRPadding > limit) {
                if (mRPadding < top) {
                    mFrameLayout.setAlpha(0f);
                    iv_search.setVisibility(View.VISIBLE);
                    tv_title.setAlpha(1f);
                }
                mFrameLayout.setPadding(0, 0, limit, 0);
            } else {
                float p = (float) mRPadding / limit;
                tv_title.setAlpha(p);
                iv_search.setVisibility(View.GONE);
                mFrameLayout.setAlpha(1.5f - p);
                if (mRPadding < bottm) {
                    mFrameLayout.setPadding(0, 0, bottm, 0);
                } else {
                    mFrameLayout.setPadding(0, 0, mRPadding, 0);
                }
            }
        }
    }

    private void initData() {
        // Passes this fragment as the presenter's view, so responses return through onDataSuccess
        // and onDataFailed.
        mHomePresenter = new HomePresenter(this);
        mSwipeRecycler.setLoadingMoreProgressStyle(22);
        // Tapping the list footer opens course search.
        mSwipeRecycler.setFootView(new LoadingMoreSerachFooter(mContext).setItemFooterOnclikListener(new ItemFooterOnclikListener() {
            @Override
            public void ItemFooterOnclik() {
                gotoActivity(SearchCourseActivity.class, null);
            }
        }));
        mSwipeRecycler.setPullRefreshEnabled(true);
        // Pull-to-refresh and load-more events come back to onRefresh and onLoadMore.
        mSwipeRecycler.setLoadingListener(this);

    }


    private void initHeadView() {
        // Inflated without a parent and added as the adapter's header, so it scrolls as the first
        // row of the main list.
        mViewHead = LayoutInflater.from(mContext).inflate(R.layout.layout_home_head, null);
        findViewIdByHeadView();

        mHomeLiveAdapter = new HomeLiveAdapter(new ArrayList<LiveFreeModel>());

        mSwipeRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        mHomeLiveAdapter.addHeaderView(mViewHead);
        mSwipeRecycler.setAdapter(mHomeLiveAdapter);
        // Hands the list and adapter, together with the empty-state texts, to the base class.
        setRefreshLayoutStatus(mSwipeRecycler, null, mHomeLiveAdapter, "没有新的推荐", "没有找到合适的课程？试试搜索吧", true);
    }

    private void findViewIdByHeadView() {
        mHeadViewpager = (CommViewPager) mViewHead.findViewById(R.id.headViewpager);
        mIndicator = (LinePageIndicator) mViewHead.findViewById(R.id.indicator);
        mIvDefaultBanner = (ImageView) mViewHead.findViewById(R.id.iv_default_banner);
        recyclerView_class = (RecyclerView) mViewHead.findViewById(R.id.recyclerView_class);
        recyclerView_free = (RecyclerView) mViewHead.findViewById(R.id.recyclerView_free);
        fv_change = (FrameLayout) mViewHead.findViewById(R.id.fv_change);
        tv_free = (TextView) mViewHead.findViewById(R.id.tv_free);
        mProgressBar = (ProgressBar) mViewHead.findViewById(R.id.progressBar_free);
        mChange = (TextView) mViewHead.findViewById(R.id.tv_change);

        // The default banner image stays shown until setBanner receives at least one banner.
        mIvDefaultBanner.setVisibility(View.VISIBLE);

        // Nested scrolling is turned off on the inner grids so that the outer list does the
        // scrolling.
        recyclerView_class.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView_class.setLayoutManager(gridLayoutManager);


        // Eight blank entries fill two rows of the four-column grid until setClassType replaces
        // them.
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));
        mChannelArrayList.add(new CourseClassSecondLevel(""));


        mChannelAdapter = new ChannelHomeAdapter(mChannelArrayList);
        mChannelAdapter.setChannelClassListener(this);
        recyclerView_class.setAdapter(mChannelAdapter);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 2);
        // The host activity is cast to XSMainActivity, so hosting this fragment in any other
        // activity throws ClassCastException here.
        hotLiveAdapter = new HotFreeLiveAdapter((XSMainActivity) getActivity(), new ArrayList<LiveFreeModel>());
        recyclerView_free.setNestedScrollingEnabled(false);
        recyclerView_free.setLayoutManager(gridLayoutManager1);
        recyclerView_free.setAdapter(hotLiveAdapter);

        fv_change.setOnClickListener(this);
        // mRelativeLayoutSearch and iv_search are injected from the fragment layout, not the
        // header, yet both open search through onClick.
        mRelativeLayoutSearch.setOnClickListener(this);
        iv_search.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        // Both page cursors go back to 1 before all sections are requested again.
        mCurrentPageOfFree = 1;
        current_page = 1;
        getData();
    }


    @Override
    public void onLoadMore() {
        LogUtil.e(tag + "-----onLoadMore-----");
        // Only the recommended list pages; the counter is incremented before the request, so the
        // response fills the next page. When loading is not allowed, the list is marked as having
        // no more items.
        if (mHomeLiveAdapter != null && canLoadMore) {
            current_page++;
            LogUtil.e(tag + "-----onLoadMore--current_page---" + current_page);

            getRecommendList(current_page);
        } else {
            mSwipeRecycler.setNoMore(true);
        }
    }

    private int mCurrentPageOfFree = 1;


    /**
     * The four requests are independent, and their responses may arrive in any order; each one
     * updates only its own section in onDataSuccess.
     */
    private void getData() {
        LogUtil.e("----获取所有数据--------");
        getHomePageAd();
        getSubList();
        getFreeList();
        getRecommendList(current_page);
    }

    private void getAllClassType() {

        // The result is handled in onDataSuccess under the three-level path and stored in
        // CourseClassPersistence.
        mHomePresenter.getALlCourseLevelName();// 所有分类，用于模拟切换的数据，点击事件，和跳转
    }

    /**
     * 获取广告banner
     */
    private void getHomePageAd() {
        // The flag is cleared after the first call, so later banner requests pass false.
        mHomePresenter.get_home_ads("v2/default/publicity?tag=app_carousel&_format=json", isRecadeHomeBanner);
        isRecadeHomeBanner = false;
    }

    private void getSubList() {
        mHomePresenter.getSubList("v3/category/default/sub-list", isRecadeClass);
        isRecadeClass = false;
    }

    /**
     * 热门直播
     */
    private void getFreeList() {
        // Page size 6 fills three rows of two; mCurrentPageOfFree is moved on by setFreeLive after
        // each response.
        mHomePresenter.getFreeList("v3/live/default/free-list", 6, mCurrentPageOfFree, isRecadeHotFreeLive);
        isRecadeHotFreeLive = false;
    }


    private void getRecommendList(int current_page) {
        // Page size 10; the page number comes from the caller, so load-more can request later
        // pages.
        mHomePresenter.getRecommendList("v3/course/default/recommend-course-list", 10, current_page, isRecadeHomeLive);
        isRecadeHomeLive = false;
    }

    /**
     * 点击变换
     */
    private void getChangeData() {
        // Shows the spinner in place of the change label; setFreeLive or onDataFailed swaps them
        // back.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (mChange != null) {
            mChange.setVisibility(View.INVISIBLE);
        }
        getFreeList();
    }


    @Override
    public void onDataSuccess(String url, Object object) {
        super.onDataSuccess(url, object);
        // The path is first mapped to a type code, and then the response object is cast according
        // to that code. Case labels must match the request paths exactly; an unknown path leaves
        // type at −1 and nothing happens.
        int type = -1;
        switch (url) {
            case "v3/course/default/recommend-course-list":// 推荐课程
                type = 1;
                break;
            case "v2/default/publicity?tag=app_carousel&_format=json":// 轮播图
                type = 2;
                break;
            case "v3/category/default/sub-list":// 二级菜单列表
                type = 3;
                break;
            case "v3/category/default/three-level":
                type = 4;
                break;
            case "v3/live/default/free-list":// 免费直播列表
                type = 0;
                break;
        }
        switch (type) {

            case 4:
                List<CourseClassFirstLevel> modelList = (List<CourseClassFirstLevel>) object;
                // A null list leaves the stored category levels unchanged.
                if (modelList != null) {
                    CourseClassPersistence.getInstance().setCurrentFirstLevel(modelList);
                }
                break;
            case 3:
                setClassType((List<CourseClassSecondLevel>) object);
                break;
            case 2:// 广告
                setBanner((List<HomeBannerModel>) object);
                break;
            case 1:// 推荐直播
                // Recommended pages are applied to the list by the base class.
                setBaseDataStatus((BasePageResponse<NewLiveItemModel>) object);
                break;
            case 0:
                BasePageResponse<LiveFreeModel> freeModels = (BasePageResponse<LiveFreeModel>) object;
                // setFreeLive reads the page counts, so a response without page data is ignored.
                if (freeModels != null && freeModels.getPage() != null) {
                    setFreeLive(freeModels);
                }
                break;
        }
    }

    @Override
    public void onDataFailed(int code, String url, String msg) {
        super.onDataFailed(code, url, msg);
        // Only a failed free-list request is handled: the spinner is hidden and the change label
        // comes back, so the user can tap it again.
        switch (url) {
            case "v3/live/default/free-list":
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
                if (mChange != null) {
                    mChange.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 设置轮播图
     */
    private void setBanner(final List<HomeBannerModel> list) {
        // Each call builds a new adapter; a null or empty list shows the default image instead and
        // stops auto-paging.
        if (list != null && list.size() > 0) {
            mHomeBannerAdatper = null;
            mHomeBannerAdatper = new HomeBannerAdatper(mContext, list);
            // Banner taps pass the banner's link data to initAdClickListener, which routes by
            // link_type.
            mHomeBannerAdatper.setItemOnClickListener(new HomeBannerAdatper.ItemOnClickListener() {
                @Override
                public void onClick(View v, int layoutPosition, String bannerImageUrl, String link, int link_type, String name) {

                    initAdClickListener(v, bannerImageUrl, link, link_type, name);
                }
            });
            mIvDefaultBanner.setVisibility(View.GONE);
            mHeadViewpager.setVisibility(View.VISIBLE);
            mHeadViewpager.setAdapter(mHomeBannerAdatper);
            mHomeBannerAdatper.setPagerAutoChangeListener(mHeadViewpager);
            mHeadViewpager.setPageMargin(24);
            // The offscreen limit equals the banner count, so every page stays in memory.
            mHeadViewpager.setOffscreenPageLimit(list.size());
            mHeadViewpager.setPageTransformer(true, new CardTransformer());
            mHeadViewpager.start();
            // The line indicator is only attached and shown when there is more than one banner.
            if (list.size() > 1) {
                mIndicator.setViewPager(mHeadViewpager);
                mIndicator.setCentered(true);
                mIndicator.setStyle(false);
                mIndicator.setLineWidth(10);
                mIndicator.setStrokeWidth(50);
                mIndicator.setLineWidth(10);
                mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (list.size() > 0) {
                            HomeBannerModel homeBannerModel = list.get(position);

                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                mIndicator.setVisibility(View.VISIBLE);
            } else {
                mIndicator.setVisibility(View.INVISIBLE);
            }
        } else {

            mIvDefaultBanner.setVisibility(View.VISIBLE);
            mHeadViewpager.setVisibility(View.GONE);
            mHeadViewpager.stop();
        }

    }

    /**
     * 二级分类列表
     *
     * @param list
     */
    private void setClassType(List<CourseClassSecondLevel> list) {
        // Copies the first seven categories and then adds one "更多分类" entry with the all-category
        // icon, placed at index 7 when the list is longer. Example: 10 items give 7 + 1 = 8 cells;
        // 3 items give 4 cells.
        if (list != null && list.size() > 0) {
            int height = ScreenSizeUtil.getDimen(mContext, R.dimen.px160);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mChannelArrayList.clear();
            for (int i = 0; i < list.size(); i++) {
                if (i < 7) {
                    CourseClassSecondLevel model = list.get(i);
                    mChannelArrayList.add(model);
                } else if (i == 7) {
                    mChannelArrayList.add(new CourseClassSecondLevel("更多分类").setResIMG(R.drawable.ic_all_category));
                }
                // 分类不超过7个时，在末尾追加一个"更多分类"
                if (list.size() <= 7 && i == list.size() - 1)
                    mChannelArrayList.add(new CourseClassSecondLevel("更多分类").setResIMG(R.drawable.ic_all_category));
                // With fewer than five categories the grid holds a single row, so its height is
                // fixed to px160, but only when the grid's layout params are of the LinearLayout
                // type.
                if (list.size() < 5) {
                    params.height = height;
                    if (recyclerView_class.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        recyclerView_class.setLayoutParams(params);

                    }

                }


                recyclerView_class.setVisibility(View.VISIBLE);
                // The adapter receives the same list object that this loop refills.
                mChannelAdapter.setNewData(mChannelArrayList);
            }
        } else {
            // A null or empty response hides the grid entirely, including the placeholders.
            recyclerView_class.setVisibility(View.GONE);
        }
    }

    /**
     * True until the first free-list response; that response keeps the page cursor at 1 instead of
     * advancing it.
     */
    boolean isFrist = true;

    /**
     * 设置免费直播数据
     */
    private void setFreeLive(BasePageResponse<LiveFreeModel> basePageResponse) {
        // Restores the change label hidden by getChangeData.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (mChange != null) {
            mChange.setVisibility(View.VISIBLE);
        }
        hotLiveAdapter.setNewData(basePageResponse.getList());
        // h is the height of one grid row. Example: on a 1080-wide screen, h = 337.5 + px92.
        double h = ScreenSizeUtil.getMobileWidth(mContext) / 3.2 + ScreenSizeUtil.getDimen(mContext, R.dimen.px92);

        int height;

        int number;
        // number is the item count capped at 6, the most the grid shows at once.
        if (hotLiveAdapter.getItemCount() >= 6) {
            number = 6;
        } else {
            number = hotLiveAdapter.getItemCount();
        }
        int pageTotal = basePageResponse.getPage().getTotalCount();
        int pageTotalof = basePageResponse.getPage().getPageCount();

        // With more than six free lives in total, the change button is shown, the grid gets three
        // rows, and the page cursor advances each time until it reaches pageCount and then wraps
        // to 1. Example: with pageCount 3, cursor 2 becomes 3, and 3 becomes 1.
        if (pageTotal > 6) {
            LogUtil.e("------免费直播----数量 " + pageTotal);

            if (mCurrentPageOfFree < pageTotalof) {
                if (isFrist) {
                    isFrist = false;
                    mCurrentPageOfFree = 1;
                } else {
                    mCurrentPageOfFree += 1;
                }

            } else {
                mCurrentPageOfFree = 1;
            }
            fv_change.setVisibility(View.VISIBLE);
            // h is cast to int before the multiplication, so any fraction is dropped per row.
            height = (int) h * 3;
        } else {
            fv_change.setVisibility(View.GONE);

            // Two items per row: 5 items give (5 + 1) / 2 = 3 rows, and 4 items give 2 rows.
            if (number % 2 == 1) {// 奇数
                height = (int) h * (number + 1) / 2;
            } else if (number % 2 == 0) {// 偶数
                height = (int) h * number / 2;
            } else {
                height = (int) h;
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // The height is only applied when the grid sits in a LinearLayout.
        if (recyclerView_free.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            recyclerView_free.setLayoutParams(params);
            LogUtil.e("------免费直播----高度 " + height);

        }


        // The section title is hidden when the response has no items.
        if (hotLiveAdapter.getItemCount() == 0) {
            tv_free.setVisibility(View.GONE);
        } else {
            tv_free.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onClick(View v) {
        // Routes each click by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.fv_change:// 免费直播点击
                getChangeData();
                break;
            case R.id.iv_search_top:
            case R.id.rl_home_top_search:
                gotoActivity(SearchCourseActivity.class, null);
                break;
            case R.id.ll_public_live:
                openPublicChannel("");
                break;
            case R.id.ll_vip_course:
                gotoActivity(VipCourseActivity.class, null);
                break;
            case R.id.ll_open_course:
                gotoActivity(OpenCourseActivity.class, null);
                break;
            case R.id.ll_live_course:
                gotoActivity(LiveCourseActivity.class, null);
                break;
        }
    }


    @Override
    public void getChannel(CourseClassSecondLevel secondLevel) {
        // A category with a non-zero id opens CourseActivity, passing its parent id, its own id
        // and its name. A zero id asks the main activity to show its category screen, and only
        // when the host is XSMainActivity.
        if (secondLevel.getId() != 0) {
            Intent intent = new Intent(mContext, CourseActivity.class);
            intent.putExtra("firstId", secondLevel.getParent_id());
            intent.putExtra("secondId", secondLevel.getId());
            intent.putExtra("secondLevelName", secondLevel.getName());
            mContext.startActivity(intent);
        }else{
            if(getActivity()!=null &&  getActivity() instanceof XSMainActivity){
                ((XSMainActivity)getActivity()).cheakClassFragment();
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-paging runs only while the fragment is resumed; the null check covers calls
        // made before the pager is found.
        if (mHeadViewpager != null)
            mHeadViewpager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHeadViewpager != null)
            mHeadViewpager.stop();

    }

    /**
     * 公开频道
     *
     * @param id
     */
    private void openPublicChannel(String id) {
        // Without a signed-in user, this goes to login with a callback that does nothing.
        // Otherwise the public channel opens, and the channel id is added only when the string is
        // numeric; the empty string from onClick adds no id.
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int i, Intent intent) {

                }

                @Override
                public int getRequestCode() {
                    return 0;
                }
            }, null);
        } else {
            Intent intent = new Intent(mContext, PublicChannelActivity.class);
            if (!TextUtils.isEmpty(id)) {
                if (isInteger(id)) {
                    int BannerId = Integer.parseInt(id);
                    intent.putExtra("public_channel_id", BannerId);
                }
            }
            startActivity(intent);
        }
    }


    /**
     * @param v         被点击的轮播项
     * @param link      跳转链接或id
     * @param link_type 跳转类型
     * @param name      标题
     */
    private void initAdClickListener(View v, final String bannerImageUrl,
                                     final String link, final int link_type, final String name) {
        // Attaches the routing listener to the clicked view. Types 0 and 1 open the web view, 3
        // and 10 open course detail mode 1, 2 opens mode 2, and unlisted types do nothing.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LogUtil.e("-----------点击跳转----------link_type------" + link_type);
                switch (link_type) {
                    case 0:
                    case 1:// 浏览器
                        openWebViewActivity(link, name);
                        break;
                    case 6:// 公开频道 公开课也走公开频道   id
                        openPublicChannel(link);
                        break;
                    case 4:// 直播列表
                        openLiveInfoActivity(link);
                        break;
                    case 9:// 帖子
                        openPostsDetailFragment(link);
                        break;

                    case 8://论坛列表
                        openForumActivity(link);
                        break;
                    case 7:// 社区
                        if (getActivity() != null && getActivity() instanceof XSMainActivity) {
                            ((XSMainActivity) getActivity()).selectCommunityFragment();
                        }
                        break;
                    case 5:// 课程列表
                        openCourseTypeFragment(link);
                        break;
                    case 3:// 私密 ，回放列表
                        openVIPSubjectDetail(link);
                        break;
                    case 10:// 私密 视频列表
                        openVIPSubjectDetail(link);
                        break;
                    case 2:// 公开详情
                        openPublicSubjectDetail(link);
                        break;
                }

            }


        });

    }


    private void openLiveInfoActivity(String id) {
        // The id must be non-empty and numeric; only the course id is set on the model before it
        // is handed to AppUtils.
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                int courseIdInt = Integer.parseInt(id);
                NewLiveItemModel liveItemModel = new NewLiveItemModel();
                liveItemModel.setCourse_id(courseIdInt);
                AppUtils.gotoLiveInfoActivity(getActivity(), liveItemModel, 0, 2, false);
            }
        }
    }

    private void openPostsDetailFragment(String id) {
        // A numeric id opens the post detail screen with an empty title.
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                int postsId = Integer.parseInt(id);
                Bundle bundle = new Bundle();
                bundle.putInt("threadId", postsId);
                bundle.putString("title", "");
                gotoCommonActivity(PostsDetailFragment.class, bundle);
            }
        }
    }

    private void openForumActivity(String id) {
        // A numeric id opens the forum with attention "0" and isAdvice false.
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                int forumId = Integer.parseInt(id);
                Intent intent = new Intent(mContext, ForumActivity.class);
                intent.putExtra("attention", "0");
                intent.putExtra("forumId", forumId);
                intent.putExtra("isAdvice", false);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 打开课程列表
     *
     * @param id
     */
    private void openCourseTypeFragment(String id) {
        // Requires a signed-in user and a numeric id; the parent fragment must be a
        // HomePageFragment. If a selected channel's TitleCode equals the id, the parent switches
        // to that tab; otherwise the parent opens a new one.
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int i, Intent intent) {

                }

                @Override
                public int getRequestCode() {
                    return 0;
                }
            }, null);
            return;
        }
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                @SuppressWarnings("unchecked")
                List<Channel> data = ((HomePageFragment) getParentFragment()).getSelectedDatas();
                for (Channel channel : data) {
                    if (TextUtils.equals(channel.TitleCode, id)) {
                        ((HomePageFragment) getParentFragment()).checkType(id);
                        return;
                    }
                }
                ((HomePageFragment) getParentFragment()).openCourseTypeFragment(id);
            }
        }
    }


    private void openVIPSubjectDetail(String id) {
        // A numeric id opens course detail in mode 1; the same mode is used for both private link
        // types.
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                int courseId = Integer.parseInt(id);
                AppUtils.gotoNewSubjectDetailActivity(mContext, courseId, 1, "", "", false);
            }
        }
    }

    /**
     * 公开课，点击详情
     * @param id
     */
    private void openPublicSubjectDetail(String id) {
        // Same as openVIPSubjectDetail, but with mode 2.
        if (!TextUtils.isEmpty(id)) {
            if (isInteger(id)) {
                int courseId = Integer.parseInt(id);
                AppUtils.gotoNewSubjectDetailActivity(mContext, courseId, 2, "", "", false);
            }
        }
    }

    private void openWebViewActivity(String url, String bannerTitle) {
        // The link is passed through unchecked, unlike the id-based routes.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", bannerTitle);
        startActivity(intent);
    }

    private boolean isInteger(String categoryId) {
        // Every id-based route checks this before calling Integer.parseInt.
        return StringBufferUtils.isInteger(categoryId);
    }


    private Runnable LOAD_DATA = new Runnable() {

        @Override
        public void run() {
            // The null check covers a refresh that fires when the list field was never injected.
            if (mSwipeRecycler != null) {
                mSwipeRecycler.refresh();
            }
        }
    };

}
