/*
 * Shows the community feed: one pull-to-refresh list whose header view holds an ad banner, a
 * three-column grid of forums and a list of pinned posts, with the regular post list below it. The
 * data lives in the lists of one CommunitServiceImpl, which the adapters are given in initViews.
 * Four loaders fill those lists, and their callbacks call notifyDataSetChanged on the matching
 * adapter. A refresh runs all four loaders through getAllInfo, and reaching the end of the list
 * asks the service for the next page through lodNext. initViews creates the service, the views and
 * the adapters that every loader and callback uses, so it must run before any of them.
 */
package com.garravex.components.ui.fragment.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.ForumList;
import com.garravex.bean.HomePageAdModel;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.forum.SelectPostModuleActivity;
import com.garravex.components.ui.activity.subject.PublicChannelActivity;
import com.garravex.components.ui.adapter.CommMainTopBannerAdatper;
import com.garravex.components.ui.adapter.CommonPostListHomeAdapter;
import com.garravex.components.ui.adapter.RecyclerGardViewAdapter;
import com.garravex.components.ui.adapter.TopPostAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.LinePageIndicator;
import com.garravex.widget.viewpager.CardTransformer;
import com.garravex.widget.viewpager.CommViewPager;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the list's refresh and load-more listener through XRecyclerView.LoadingListener, and as
 * the image-viewer callback of the post adapter through LookImgCallBack.
 */
public class CommunityFragment extends XSBaseFragment implements XRecyclerView.LoadingListener ,CommonPostListHomeAdapter.LookImgCallBack {

    /**
     * Adapter of the main post list, built over the service's thread list; loadPostData and
     * onLoadMore refresh it after the service updates that list.
     */
    private CommonPostListHomeAdapter commonPostListHomeAdapter;
    /**
     * Banner items shown by the pager and its caption; dealRecommend swaps this field for the ad
     * model's own data list.
     */
    private List<HomePageAdModel.DataBean> recommonItemList = new ArrayList<>();

    //动态条的viewpager
    private CommMainTopBannerAdatper commMainTopBannerAdatper;
    /**
     * Grid adapter for the forum list; loadForumList appends to the service's forum list and then
     * notifies it.
     */
    private RecyclerGardViewAdapter recyclerGardViewAdapter;
    /**
     * Adapter for the pinned-post list in the header, notified only after loadTopPostData
     * succeeds.
     */
    private TopPostAdapter mTopPostAdapter;
    /**
     * Owns every data list the adapters show, so each loader and callback reads and changes state
     * through this one instance.
     */
    private CommunitServiceImpl communitServiceImpl;

    /**
     * Tapping this header scrolls the main list back to its first row.
     */
    @ViewInject(id = R.id.rl_header)
    private RelativeLayout rl_header;//置顶
    @ViewInject(id = R.id.send_post_iv)
    private ImageView send_post_iv;
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView superRecyclerView;//内容

    /**
     * Inflated once in initViews and attached as the list's header, so the banner, forum grid and
     * pinned posts scroll with the posts.
     */
    private View viewHead = null;
    private CommViewPager viewPager;
    private LinePageIndicator indicator;
    private RecyclerView recyclerView,top_post_rv;
    private RelativeLayout rl_viewpager;

    /**
     * Each of these four flags starts true, is passed to its service loader as an argument, and is
     * set false after that loader's first successful callback.
     */
    private boolean loadingPostData = true;
    private boolean loadingTopPostData = true;
    private boolean loadingForumList = true;
    private boolean loadingAdData = true;
    private TextView tv_ad_content;

    /**
     * Only delegates to the base class; no loading is started here.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        communitServiceImpl = new CommunitServiceImpl();
        // The content view is passed only to supply layout params; attachToRoot is false because
        // the view is added later as the list header.
        viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.community_head_layout,
                (ViewGroup) getActivity().findViewById(android.R.id.content), false);

        rl_viewpager = (RelativeLayout) viewHead.findViewById(R.id.rl_viewpager);
        viewPager = (CommViewPager) viewHead.findViewById(R.id.headViewpager);
        tv_ad_content = (TextView) viewHead.findViewById(R.id.tv_ad_content);
        indicator = (LinePageIndicator) viewHead.findViewById(R.id.indicator);

        recyclerView = (RecyclerView) viewHead.findViewById(R.id.recyclerView);//版块内容
        top_post_rv = (RecyclerView) viewHead.findViewById(R.id.top_post_rv);//置顶

        // Both nested lists share one touch listener, which intercepts presses below their
        // diagonal (see recyclerTouchListenr).
        top_post_rv.addOnItemTouchListener(recyclerTouchListenr);
        recyclerView.addOnItemTouchListener(recyclerTouchListenr);

        // Vertical scrolling is disabled and nested scrolling is turned off below, so the grid
        // lays out all its rows and the outer list does the scrolling.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setSmoothScrollbarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        // The callbacks change the list returned by getForumLists() and then call
        // notifyDataSetChanged on this adapter.
        recyclerGardViewAdapter = new RecyclerGardViewAdapter(getActivity(), communitServiceImpl.getForumLists());
        recyclerView.setAdapter(recyclerGardViewAdapter);

        // Same setup as the grid: the pinned-post list never scrolls itself and grows to its full
        // height inside the header.
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager2.setSmoothScrollbarEnabled(false);
        top_post_rv.setNestedScrollingEnabled(false);
        top_post_rv.setLayoutManager(manager2);
        mTopPostAdapter = new TopPostAdapter(getActivity(), communitServiceImpl.getTopPostLists());
        top_post_rv.setAdapter(mTopPostAdapter);

        LinearLayoutManager manager3 = new LinearLayoutManager(getActivity());
        manager3.setOrientation(LinearLayoutManager.VERTICAL);
        superRecyclerView.setLayoutManager(manager3);
        // The service's thread list feeds this adapter; the third constructor argument is null
        // here.
        commonPostListHomeAdapter = new CommonPostListHomeAdapter(getActivity(), communitServiceImpl.getThreadItemModels(),null);
        commonPostListHomeAdapter.setLookImgCallBack(this);
        superRecyclerView.setAdapter(commonPostListHomeAdapter);

        //加入头
        superRecyclerView.addHeaderView(viewHead);
        superRecyclerView.setLoadingMoreProgressStyle(22);
        superRecyclerView.setLoadingListener(this);

        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                superRecyclerView.scrollToPosition(0);
            }
        });

        // A logged-in user goes to module selection before posting; otherwise the login screen
        // opens with request code 911, and the empty result callback means nothing follows when it
        // returns.
        send_post_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(XSApplication.getInstance().getAccount().getUserModel()!=null){
                    Intent intent = new Intent(getActivity(), SelectPostModuleActivity.class);
                    startActivity(intent);
                }else {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public int getRequestCode() {
                            return 911;
                        }

                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                        }
                    },null);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView,
                                  XSBaseActivity context) {
        // Loads everything at once, then after one second calls refresh() on the list; the null
        // check covers the view being released before the delay ends.
        getAllInfo();
        rl_header.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (superRecyclerView != null) {
                    superRecyclerView.refresh();
                }
            }
        }, 1000);
    }

    /**
     * 加载最新版块列表
     */
    private void loadForumList(boolean pushToEnd) {
        // When the result is null (success), a ForumList named "add_img" is appended after the
        // loaded forums as the last grid cell, then the grid is notified; failures leave the list
        // as it is.
        communitServiceImpl.lodForumList(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    loadingForumList = false;
                    ForumList forumList = new ForumList();
                    forumList.setForum_name("add_img");//说明最后要添加的
                    communitServiceImpl.getForumLists().add(forumList);
                    recyclerGardViewAdapter.notifyDataSetChanged();
                }
            }
        }, "", loadingForumList, pushToEnd);
    }

    /**
     * 加载xx个帖子
     */
    private void loadPostData(boolean pushToEnd) {
        // A null result counts as success and updates the list, and a non-null one shows its
        // content as a toast; either way the refresh indicator is stopped.
        communitServiceImpl.lodThreadItemModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //SUCCESS
                    loadingPostData = false;
                    commonPostListHomeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(result.getContent());
                }
                superRecyclerView.refreshComplete();
            }
        }, null, 1, 12, null, loadingPostData,false, pushToEnd);
        // This check runs right after the request is issued, not in the callback, so with no
        // network the user is warned and the refresh ends after a fixed delay whatever the
        // callback does.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            ToastUtil.show("请检查您的网络");
            //无网络时也结束刷新状态
            superRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (superRecyclerView != null) {
                        superRecyclerView.refreshComplete();
                    }
                }
            }, 300+200);
        }
    }

    /**
     * 加载置顶帖子
     */
    private void loadTopPostData(boolean pushToEnd) {
        // Only success notifies the pinned-post adapter; a failure is silent and does not touch
        // the refresh indicator.
        communitServiceImpl.lodTopPostItemModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    //SUCCESS
                    loadingTopPostData = false;
                    mTopPostAdapter.notifyDataSetChanged();
                }
            }
        }, null, 0, 100, null, loadingTopPostData,false, pushToEnd);
    }

    /**
     * 加载广告
     */
    private void loadAdData(boolean pushToEnd) {
        // On success the banner area is hidden when the model, its data or that data's size is
        // null or zero; otherwise it is shown and the pager, adapter and indicator are rebuilt.
        communitServiceImpl.getBbsIndexAd(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    loadingAdData = false;
                    if (communitServiceImpl.getBbsIndexAdModel() == null
                            || communitServiceImpl.getBbsIndexAdModel().getData() == null
                            || communitServiceImpl.getBbsIndexAdModel().getData().size()<=0){
                        rl_viewpager.setVisibility(View.GONE);
                    }else {
                        rl_viewpager.setVisibility(View.VISIBLE);
                        // Points recommonItemList at the model's non-empty data before the new
                        // adapter is built over it.
                        dealRecommend(communitServiceImpl.getBbsIndexAdModel());
                        // A fresh adapter is built on each successful ad load, so the pager always
                        // shows the latest items.
                        commMainTopBannerAdatper = null;
                        commMainTopBannerAdatper = new CommMainTopBannerAdatper(getActivity(), recommonItemList);
                        // The listener is handed each page view with its item and installs a click
                        // handler on that view, so navigation happens only when the page is
                        // tapped.
                        commMainTopBannerAdatper.setItemOnClickListener(new CommMainTopBannerAdatper.ItemOnClickListener() {
                            @Override
                            public void onClick(View view, final HomePageAdModel.DataBean dataBean) {
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //0:网址链接 1:网页链接 2:公开课专辑 3:VIP课程专辑 4:直播课程 6:科目/公开频道 8:版块 9:帖子 10:精品课程
                                        switch (dataBean.getLink_type()){
                                            case 0:
                                            case 1:
                                                openWebViewActivity(dataBean.getLink(),dataBean.getName());
                                                break;
                                            case 2:
                                                openPublicSubjectDetail(dataBean.getLink());
                                                break;
                                            case 3:
                                            case 10:
                                                openVIPSubjectDetail(dataBean.getLink());
                                                break;
                                            case 4:
                                                openLiveInfoActivity(dataBean.getLink());
                                                break;
                                            case 6:
                                                openPublicChannel(dataBean.getLink());
                                                break;
                                            case 8:
                                                openForumActivity(dataBean.getLink());
                                                break;
                                            case 9:
                                                openPostsDetailFragment(dataBean.getLink());
                                                break;
                                        }

                                    }
                                });

                            }
                        });
                        viewPager.setAdapter(commMainTopBannerAdatper);
                        // The first page's caption; later pages set theirs in onPageSelected.
                        tv_ad_content.setText(recommonItemList.get(0).getName()+" ");
                        viewPager.setPageMargin(24);
                        // The offscreen limit equals the item count, so every banner page stays
                        // created; with 5 items, all 5 are kept.
                        viewPager.setOffscreenPageLimit(recommonItemList.size());
                        viewPager.setPageTransformer(true, new CardTransformer());
                        // The adapter is tied to the pager before start() begins automatic page
                        // changes; onDestroy calls stop() to end them.
                        commMainTopBannerAdatper.setPagerAutoChangeListener(viewPager);
                        viewPager.start();

                        // The indicator is bound to the pager before the caption listener is set
                        // on it, so the indicator passes page selections on to update
                        // tv_ad_content.
                        indicator.setViewPager(viewPager);

                        indicator.setCentered(true);
                        indicator.setStyle(false);
                        indicator.setLineWidth(10);
                        indicator.setStrokeWidth(50);
                        indicator.setLineWidth(10);
                        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                // The size check keeps get(position) from failing if the list has
                                // been emptied.
                                if (recommonItemList.size()>0){
                                    tv_ad_content.setText(recommonItemList.get(position).getName()+" ");
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                }
            }
        }, loadingAdData);
    }

    //打开 WebViewActivity
    private void openWebViewActivity(String url,String title){
        // The web screen reads the address from "url" and its heading from "title".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    //公开课专辑
    private void openPublicSubjectDetail(String id){
        // An empty or non-numeric id is ignored; 2 is passed as the detail type here and 1 in the
        // VIP version.
        if(!TextUtils.isEmpty(id)){
            if(isInteger(id)){
                int publicChannelId = Integer.parseInt(id);
                AppUtils.gotoNewSubjectDetailActivity(mContext, publicChannelId, 2, "", "",false);
            }
        }
    }

    //VIP
    private void openVIPSubjectDetail(String id){
        if(!TextUtils.isEmpty(id)){
            if(isInteger(id)){
                int publicChannelId = Integer.parseInt(id);
                AppUtils.gotoNewSubjectDetailActivity(mContext, publicChannelId, 1, "", "",false);
            }
        }
    }

    //直播
    private void openLiveInfoActivity(String live_id){
        if (TextUtils.isEmpty(live_id)){
            return;
        }
        if (isInteger(live_id)){
            int id = Integer.parseInt(live_id);
            NewLiveItemModel newLiveItemModel = new NewLiveItemModel();
            newLiveItemModel.setCourse_id(id);
            AppUtils.gotoLiveInfoActivity(getActivity(),newLiveItemModel,0,2,false);
        }
    }

    //打开帖子
    private void openPostsDetailFragment(String article_id){
        if (TextUtils.isEmpty(article_id)){
            return;
        }
        if (isInteger(article_id)){
            int id = Integer.parseInt(article_id);

            Bundle bundle = new Bundle();
            bundle.putInt("threadId", id);
            bundle.putString("title", "");
            gotoCommonActivity(PostsDetailFragment.class, bundle);
        }

    }

    //打开版块
    private void openForumActivity(String forum_id){
        if (TextUtils.isEmpty(forum_id)){
            return;
        }
        if (isInteger(forum_id)){
            int id = Integer.parseInt(forum_id);
            Intent intent = new Intent(getActivity(), ForumActivity.class);
            intent.putExtra("attention","0");
            intent.putExtra("forumId", id);
            intent.putExtra("isAdvice",false);
            getActivity().startActivity(intent);
        }
    }

    //6:科目/公开频道 id
    private void openPublicChannel(String channelId){
        if (XSApplication.getInstance().getAccount().getUserModel()==null){
            gotoLogin(new ActivityResultCallback() {
                @Override
                public int getRequestCode() {
                    return 0;
                }

                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                }
            },null);
        }else {
            Intent intent = new Intent(getActivity(), PublicChannelActivity.class);
            if (!TextUtils.isEmpty(channelId)){
                if (isInteger(channelId)){
                    intent.putExtra("public_channel_id",Integer.parseInt(channelId));
                }
            }
            startActivity(intent);
        }
    }




    /**
     * 判断是不是一个整数
     */
    private boolean isInteger(String value) {
        // Matches an optional + or - followed only by digits, for example "12" and "-7" but not
        // "1.5" or "a1".
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }


    //按下点位于对角线下方时拦截子recyclerView的触摸
    RecyclerView.OnItemTouchListener recyclerTouchListenr = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return e.getAction() == MotionEvent.ACTION_DOWN && e.getY() > e.getX();
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // The result of this call is discarded, so it changes no state.
            if (e.getAction() == MotionEvent.ACTION_DOWN && e.getY() > e.getX()) {
                onInterceptTouchEvent(rv, e);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };



    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the banner's automatic paging; viewPager is created in initViews, so this needs
        // initViews to have run.
        viewPager.stop();
    }

    /**
     * 用广告数据替换推荐列表
     */
    private List<HomePageAdModel.DataBean> dealRecommend(HomePageAdModel recommonItemModel) {
        List<HomePageAdModel.DataBean> lists = recommonItemModel.getData();
        if (!lists.isEmpty()) {
            recommonItemList.clear();
            recommonItemList = lists;
        }
        return recommonItemList;
    }


    /**
     * Counts onRefresh calls so that only the first one is delayed.
     */
    int mInt = 0;

    /**
     * A "fresh" message scrolls to the top and starts a refresh; any other message is ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        if (TextUtils.equals(event.getMsg(), "fresh")) {
            superRecyclerView.scrollToPosition(0);
            superRecyclerView.refresh();
        }
    }

    /**
     * Deferred form of getAllInfo, used for the first refresh.
     */
    private Runnable LOAD_DATA = new Runnable() {

        public void run() {

            getAllInfo();

        }
    };

    /**
     * The first refresh waits 500 ms before loading; later refreshes load at once. For example,
     * mInt goes 0 → 1 on the first call, and every later call loads immediately.
     */
    @Override
    public void onRefresh() {
        if (mInt == 0) {
            //第一次进来 加载的
            new Handler().postDelayed(LOAD_DATA, 500);
        } else {
            getAllInfo();
        }
        mInt++;
    }

    /**
     * The four requests run independently and each callback updates only its own part; only the
     * post loader ends the refresh indicator.
     */
    private void getAllInfo() {
        loadPostData(true);
        loadTopPostData(true);
        loadAdData(true);
        loadForumList(true);
    }

    /**
     * The callback notifies and ends load-more whatever the result; offline, load-more ends at
     * once so the footer does not keep spinning.
     */
    @Override
    public void onLoadMore() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            communitServiceImpl.lodNext(getActivity(), new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    commonPostListHomeAdapter.notifyDataSetChanged();
                    superRecyclerView.loadMoreComplete();
                }
            });
        } else {
            superRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void lookImg(String[] imgArrays, Integer position) {
        // The viewer receives the whole image array under "url" and the index to start from under
        // "position".
        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
        intent.putExtra("url", imgArrays);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Layout that holds rl_header, send_post_iv and the swipe_target list used by the view
     * injections above.
     */
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.community_fragment;
    }
}
