/*
 * Shows a forum's thread list in a pull-to-refresh list whose header holds a second, separate list
 * of pinned threads. Setup connects the swipe layout to this fragment's refresh and load-more
 * callbacks, builds both lists, and posts a first refresh. A refresh fetches the first page
 * through ForumItemFragmentServiceImpl. It moves up to topPostMaxSize threads with a positive
 * display order out of the service's list into forumLists for the header, then stores the paging
 * link that load-more follows. The main adapter and getPostList both use the list held by the
 * service, so changes made there show in the main list after a notify.
 */
package com.garravex.components.ui.fragment.forum;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.adapter.CommonPostListRecoAdapter;
import com.garravex.components.ui.adapter.TopPostAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CommunitServiceImpl;
import com.garravex.service.impl.ForumItemFragmentServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.swipetoloadlayout.HeaderAndFooterRecyclerViewAdapter;
import com.garravex.widget.swipetoloadlayout.OnLoadMoreListener;
import com.garravex.widget.swipetoloadlayout.OnRefreshListener;
import com.garravex.widget.swipetoloadlayout.RecyclerViewUtils;
import com.garravex.widget.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumItemRecyclerViewFragment extends XSBaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(id = R.id.swipe_target)
    private RecyclerView superRecyclerView;
    /**
     * List inside the header view that shows the pinned threads; it is looked up in topPostView
     * instead of being injected, because it lives in a separately inflated layout.
     */
    private RecyclerView top_post_rv;

    private HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter;
    private CommonPostListRecoAdapter commonPostListRecoAdapter;

    private TopPostAdapter mTopPostAdapter;

    /**
     * Paging link from the last load; onLoadMore asks for another page only while this and its
     * next value are non-null, so it stays null until the first refresh completes.
     */
    private Link link;
    private View topPostView = null;
    private ForumItemFragmentServiceImpl forumItemFragmentServiceImpl;
    private CommunitServiceImpl communitServiceImpl;
    /**
     * Pinned threads for the header; this same list object goes to TopPostAdapter at setup and
     * again after each refresh, and is cleared and refilled in place.
     */
    private List<ThreadItemModel> forumLists = new ArrayList<ThreadItemModel>();
    /**
     * 置顶帖的最大数量
     */
    private int topPostMaxSize = 5;
    /**
     * Pinned threads picked in the last refresh, kept so they can be taken out of the service's
     * list with one removeAll call.
     */
    private List<ThreadItemModel> delPostion = new ArrayList<ThreadItemModel>();

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.post_forum_item_fragment;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState, View contentView, XSBaseActivity activity) {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        communitServiceImpl=new CommunitServiceImpl();
        forumItemFragmentServiceImpl=new ForumItemFragmentServiceImpl();
        // Inflated with the content view only as the source of layout params and not attached,
        // because RecyclerViewUtils adds it as the list header below.
        topPostView = LayoutInflater.from(getActivity()).inflate(R.layout.layer_top_post, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        top_post_rv = (RecyclerView) topPostView.findViewById(R.id.top_post_rv);

        /**
         * 设置Top帖子的RecyclerView
         */
        LinearLayoutManager topLinearLayoutManager = new LinearLayoutManager(getActivity());
        top_post_rv.setLayoutManager(topLinearLayoutManager);
        mTopPostAdapter = new TopPostAdapter(getActivity(),forumLists);
        top_post_rv.setAdapter(mTopPostAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        superRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the service's own list, so the refresh and load-more callbacks only
        // need to notify after the service has changed it.
        commonPostListRecoAdapter = new CommonPostListRecoAdapter(getActivity(),forumItemFragmentServiceImpl.getThreadItemModels(),null);
        headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(commonPostListRecoAdapter);
        superRecyclerView.setAdapter(headerAndFooterRecyclerViewAdapter);

        // 添加HeaderView
        RecyclerViewUtils.setHeaderView(superRecyclerView, topPostView);
        //默认自动刷新
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });

    }

    /**
     * Receives bus events on the main thread; only the "scrollToTop" message is handled, by
     * jumping to row 0, which is the pinned-thread header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        if (TextUtils.equals(messageEvent.getMsg(), "scrollToTop")  ) {
            swipeToLoadLayout.post(new Runnable() {
                @Override public void run() {
                    superRecyclerView.scrollToPosition(0);
                }
            });

        }
    }


    @Override
    public void onEvent(MessageEvent msgEvent) {

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 刷新获取主社区列表
     */
    private void lodgetData(){
        // Forum address from the fragment's arguments, sent to the service together with the other
        // fixed request values.
        String tag = getArguments().getString("subForumListUrl");
        forumItemFragmentServiceImpl.lodThreadItemModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if(result!=null){
                }else{
                    // An empty list skips the pinned-thread pass.
                    if(getPostList().size() == 0){
                    }else{
                        forumLists.clear();
                        delPostion.clear();
                        // Scans in list order and takes each thread whose display order is above
                        // zero, stopping at topPostMaxSize; e.g. with orders 2, 0, 1, 3, 1, 5, 4
                        // the first five positive ones are pinned, and the thread with order 4
                        // stays in the main list.
                        for (int i=0;i<getPostList().size();i++) {
                            if (getPostList().get(i).getDisplay_order() > 0) {
                                forumLists.add(getPostList().get(i));
                                delPostion.add(getPostList().get(i));
                                if(forumLists.size() == topPostMaxSize){ //取Top前几个
                                    break;
                                }
                            }
                        }

                        // 从普通列表中移除置顶帖
                        getPostList().removeAll(delPostion);
                    }
                    // Stores the trimmed list back and reads the paging link that onLoadMore needs
                    // next.
                    forumItemFragmentServiceImpl.setThreadItemModels(getPostList());
                    mTopPostAdapter.setThreadItemModelList(forumLists);
                    link = forumItemFragmentServiceImpl.getmLink();

                    commonPostListRecoAdapter.notifyDataSetChanged();
                    mTopPostAdapter.notifyDataSetChanged();
                    // The wrapper is notified as well, since it adds the header and its positions
                    // depend on the item count.
                    headerAndFooterRecyclerViewAdapter.notifyDataSetChanged();

                }
                // Refreshing is switched off whenever the callback runs, whatever the result, so
                // the spinner stops.
                swipeToLoadLayout.setRefreshing(false);
            }
        },true,tag,0,12,true);
    }
    /**
     * The same list the main adapter was built with, read from the service on each call.
     */
    private List<ThreadItemModel> getPostList(){
        return forumItemFragmentServiceImpl.getThreadItemModels();
    }
    /**
     * 获取更多数据
     */
    @Override
    public void onLoadMore() {
        // Every branch switches load-more off, either at once or in the callback, so the footer
        // does not stay busy.
        if(NetworkUtil.isNetworkConnected(getActivity())){
            if(link!=null&&link.getNext()!=null){
                // The callback refreshes the main list and takes the new link, whose next value
                // decides whether another page can be asked for.
                forumItemFragmentServiceImpl.lodNextPage(getActivity(), new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        commonPostListRecoAdapter.notifyDataSetChanged();
                        link=forumItemFragmentServiceImpl.getmLink();
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                });
            }else{
                swipeToLoadLayout.setLoadingMore(false);
                ToastUtil.show("没有更多数据");
            }
        }else{
            swipeToLoadLayout.setLoadingMore(false);
        }


    }

    @Override
    public void onRefresh() {

        //如果网络不联通直接停止刷新
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            lodgetData();
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }

    }


}
