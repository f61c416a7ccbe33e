/*
 * Shows the user's open live sessions in a pull-to-refresh, load-more XRecyclerView.
 * onActivityCreated builds the service, the backing list and the adapter, then schedules a first
 * load 400 ms later. Pull-to-refresh, tip clicks and the "applyCourse" and "login" events all go
 * through loadDataFromNet. Load-more asks the service for its next page instead. Both kinds of
 * request report to the single shared callBack, which copies the service's current items into the
 * adapter's list and either hides the tips or shows the empty state.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.adapter.MyOpenLiveAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyLivingSubjectServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpenLivingFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(id = R.id.recyclerView)
    XRecyclerView mXRecyclerView;

    private MyOpenLiveAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never reassigned,
     * so the adapter always holds the same instance.
     */
    private List<NewLiveItemModel> list;
    /**
     * Keeps the fetched items between calls. callBack reads them back through
     * getOpenLivingListItemModels once a request completes.
     */
    private MyLivingSubjectServiceImpl service;

    @Override
    public View getTipHelperAttachedView() {

        return mXRecyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        init();
    }

    private void init() {
        service = new MyLivingSubjectServiceImpl();
        list = new ArrayList<>();
        adapter = new MyOpenLiveAdapter(list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        // The first load is posted 400 ms later on a Handler bound to the calling thread's looper,
        // instead of running inline during setup.
        new Handler().postDelayed(LOAD_DATA, 400);
    }

    private Runnable LOAD_DATA = new Runnable() {

        @Override
        public void run() {
            mXRecyclerView.refresh();
            loadDataFromNet();
        }
    };

    private void loadDataFromNet() {
        // With no connection, both the refresh and the load-more indicators are ended, because
        // this method serves pull-to-refresh, tip clicks and events. An error tip is shown and no
        // request is sent.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            return;
        }
        // This first-page request passes true as its last argument. onLoadMore uses
        // loadMyOpenLivingListNext instead, and both report to callBack.
        service.loadMyOpenLivingList(getActivity(), callBack, true);
    }

    private void dealList(List<NewLiveItemModel> list) {
        Collections.sort(list, new Comparator<NewLiveItemModel>() {
            @Override
            public int compare(NewLiveItemModel o1, NewLiveItemModel o2) {
                // only status differences of 1 or 2 affect the order
                int diff = o2.getStatus() - o1.getStatus();
                if (diff == -2 || diff == -1) {
                    return 1;
                }
                if (diff == 1 || diff == 2) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Completion handler shared by first-page and next-page requests. A null result counts as
     * success: the list is rebuilt from the service's items, and with zero items the empty state
     * is shown. Any non-null result only stops the load-more indicator and leaves the current rows
     * on screen.
     */
    XSCallBack callBack = new XSCallBack() {

        @Override
        public void onCall(Result result) {
            // The refresh indicator is ended first, whichever request finished.
            mXRecyclerView.refreshComplete();
            LogUtil.e("---onLoadMoreRequested----");
            if (result == null) {
                mXRecyclerView.loadMoreComplete();
                List<NewLiveItemModel> openLivingListItemModels = service.getOpenLivingListItemModels();
                list.clear();
                list.addAll(openLivingListItemModels);

                adapter.setNewData(list);
                if (list.size() > 0) {
                    hideAllTipsHlper();
                } else {
                    showEmpty("暂无直播列表", R.drawable.icon_empty_data);
                }
            } else {
                mXRecyclerView.loadMoreComplete();
            }
        }
    };

    @Override
    public void onTipClick(View v, int flag) {
        super.onTipClick(v, flag);
        // Retrying from a tip reloads the first page, the same as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadDataFromNet();
    }

    @Override
    public void onLoadMore() {
        LogUtil.e("---onLoadMore----");
        // Same network guard as loadDataFromNet: both indicators are stopped so neither spinner
        // stays on screen.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            return;
        }
        service.loadMyOpenLivingListNext(getActivity(), callBack);
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only these two messages trigger a reload; any other event is ignored.
        if ("applyCourse".equals(event.getMsg())) {
            loadDataFromNet();
        }
        if ("login".equals(event.getMsg())) {
            loadDataFromNet();
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_subject_living;
    }
}
