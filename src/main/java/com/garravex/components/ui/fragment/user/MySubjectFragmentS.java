/*
 * Shows the user's courses with a plain RecyclerView, a SwipeRefreshLayout and a BaseQuickAdapter
 * that handles load-more. Setup wires the adapter, the refresh listener and the load-more
 * listener. The first load waits until the fragment is first visible and then runs 500 ms later
 * through the shared LOAD_DATA runnable, which also shows the spinner. The tip-retry click posts
 * the same runnable. A first-page result of null replaces the adapter's data and may end paging,
 * while a non-null result shows an empty tip.
 */
package com.garravex.components.ui.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.Link;
import com.garravex.components.ui.adapter.MySubjectAdapterS;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MySubjectServiceImpl;
import com.garravex.utils.LogUtil;

public class MySubjectFragmentS extends XSBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(id = R.id.superRecyclerView)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private MySubjectAdapterS mySubjectAdapter;
    private MySubjectServiceImpl mySubjectServiceImpl;
    private static final String param = "catId";

    /**
     * Boxed Integer; it is filled from the arguments in onCreate and logged there.
     */
    private Integer catId;

    @Override
    public View getTipHelperAttachedView() {
        // The tip helper attaches its status views over the list.
        return recyclerView;
    }

    public MySubjectFragmentS() {
    }

    /**
     * Shared by the first-visible and tip-click paths, so both show the spinner before loading; a
     * swipe refresh calls the load directly because the layout already shows its own spinner.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            mSwipeRefreshLayout.setRefreshing(true);
            loadMySubjectModels();
        }
    };

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Created on the calling UI thread, so LOAD_DATA runs on the main looper after the delay.
        Handler handler = new Handler();
        handler.postDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        mySubjectServiceImpl = new MySubjectServiceImpl();
        mySubjectAdapter = new MySubjectAdapterS(getActivity(), mySubjectServiceImpl.getMySubjectModels());



        // The layout manager and adapter are attached here, before any data arrives, so later
        // setNewData calls have a list to draw into.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mySubjectAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#31afff"));

        // Binds the load-more trigger to this RecyclerView; the adapter then calls
        // onLoadMoreRequested.
        mySubjectAdapter.setOnLoadMoreListener(this, recyclerView);

    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_subject_living;
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave catId null.
            catId = getArguments().getInt(param);
            LogUtil.e("--catId----------" + catId);
        }
    }

    public static MySubjectFragmentS newInstance(Integer catId) {
        MySubjectFragmentS fragment = new MySubjectFragmentS();
        Bundle args = new Bundle();
        // Unboxes catId into an int argument.
        args.putInt(param, catId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        loadMySubjectModels();
    }


    /**
     * 加载我的课程模块(一般用于切换页以及下来刷新)
     */
    private void loadMySubjectModels() {
        mySubjectServiceImpl.loadMySubjectModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {
                // The spinner is stopped first, so it ends on both branches.
                mSwipeRefreshLayout.setRefreshing(false);
                // A non-null res shows the empty tip and leaves the adapter's current data
                // untouched.
                if (res != null) {
                    showEmpty("该类型暂时没有课程哦");
                } else {
                    // Hands the service's list to the adapter as the new first page.
                    mySubjectAdapter.setNewData(mySubjectServiceImpl.getMySubjectModels());
                    Link link = mySubjectServiceImpl.getMySubjectNextLink();
                    // Paging is ended only when there is no further page; when a next link exists,
                    // nothing is called here.
                    if (link == null || link.getNext() == null) {
                        mySubjectAdapter.loadMoreEnd();
                    }
                }
            }
        }, false, true, 1, 12, null);
    }

    @Override
    public void onTipClick(View v, int status) {
        super.onTipClick(v, status);
        Handler handler = new Handler();
        handler.postDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onLoadMoreRequested() {
        mySubjectServiceImpl.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result res) {

                // Also clears the swipe spinner in case a refresh overlapped the page load.
                mSwipeRefreshLayout.setRefreshing(false);
                Link link = mySubjectServiceImpl.getMySubjectNextLink();
                if (link == null || link.getNext() == null) {
                    mySubjectAdapter.loadMoreEnd();
                }
                // Notified after loadMoreEnd, whatever the result.
                mySubjectAdapter.notifyDataSetChanged();

            }
        });
    }
}
