/*
 * Shows the user's signed live sessions in a pull-to-refresh list fed by
 * MyLivingSubjectServiceImpl. init wires the adapter and the loading listener, then posts
 * LOAD_DATA so the first load runs 400 ms later. Pull-to-refresh, a tip retry click and a "login"
 * event all call loadData again, and scrolling to the end calls onLoadMore. Both load paths treat
 * a null Result as success, read the fetched rows back from the service and replace the adapter's
 * data with them. Network loss and failed requests close the refresh and load-more indicators so
 * the list does not keep spinning.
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
import com.garravex.bean.MyNewVipLive;
import com.garravex.components.ui.adapter.MyLivingSubjectAdapters;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyLivingSubjectServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 签约直播
 */
public class VipLivingFragment extends XSBaseFragment implements XRecyclerView.LoadingListener{

    /**
     * Created in init, and read back through getMyLivingListModels after each successful request
     * to get the fetched rows.
     */
    private MyLivingSubjectServiceImpl service;
    @ViewInject(id = R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    /**
     * Handed to the adapter in init; dealList clears and refills it.
     */
    private List<MyNewVipLive> mList = new ArrayList<>();

    private MyLivingSubjectAdapters myLivingSubjectAdapter;

    @Override
    public View getTipHelperAttachedView() {
        return mXRecyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {
        init();
    }
    private void init(){
        service = new MyLivingSubjectServiceImpl();
        myLivingSubjectAdapter = new MyLivingSubjectAdapters(mList);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setAdapter(myLivingSubjectAdapter);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        // The first load runs 400 ms after setup, through LOAD_DATA, on the looper of the thread
        // that calls init.
        new Handler().postDelayed(LOAD_DATA, 400);
    }
    private void loadData(){
        // With no connection, both indicators are closed before returning, because either a
        // refresh or a load-more may have started this call.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
            return;
        }
        service.lodMyLivingSubject(getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // The refresh indicator is closed on both outcomes.
                mXRecyclerView.refreshComplete();
                // A null Result marks success, and the service then holds the fresh rows.
                if (result == null) {
                    List<MyNewVipLive> myLivingListModels = service.getMyLivingListModels();

                    myLivingSubjectAdapter.setNewData(myLivingListModels);

                    // An empty but successful answer shows the same empty state as a failed
                    // request.
                    if (myLivingListModels.size()>0){
                        hideAllTipsHlper();
                    }else {
                        showEmpty("暂无直播列表", R.drawable.icon_empty_data);
                    }
                } else {
                    // A failed request leaves the adapter's rows as they were but still shows the
                    // empty-state tip.
                    mXRecyclerView.loadMoreComplete();
                    showEmpty("暂无直播列表", R.drawable.icon_empty_data);
                }

            }
        }, true);
    }

    /**
     * Shared by the first load and the tip retry: it starts the list's refresh indicator and then
     * loads.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            mXRecyclerView.refresh();
            loadData();
        }
    };
    @Override
    public void onTipClick(View v, int id) {
        // A retry from an error or empty tip waits 500 ms before it reloads.
        new Handler().postDelayed(LOAD_DATA, 500);
    }

    String time = "";
    // 排序并按日期分组
    private void dealList(List<MyNewVipLive> l ){
        if(l == null)
            return;
        long currentTime = TimeUtil.date2TimeStamp(TimeUtil.getCurrentDate());
        Collections.sort(l, new Comparator<MyNewVipLive>() {
            @Override
            public int compare(MyNewVipLive p1, MyNewVipLive p2) {
                if (p1.getGetCurrentDate() == currentTime){
                    return  1;
                }else {
                    return  0;
                }
            }
        });

        mList.clear();
        // A date header row (item type 0, built from the start time) is added whenever the
        // formatted date differs from the previous row's; dates D1, D1, D2 become header D1, live,
        // live, header D2, live, with each live tagged item type 1.
        for (MyNewVipLive live : l){
            String t = TimeUtil.timeStampToDate(live.getGetCurrentDate());
            if (!time.equals(t)){
                mList.add(new MyNewVipLive(live.getStart_time()).setImItemType(0));
            }
            time = t;
            mList.add(live.setImItemType(1));
        }

        myLivingSubjectAdapter.setNewData(mList);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_subject_living;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Offline handling is the same as in loadData, so both indicators stop.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            return;
        }
        service.loadMyLivingSubjectNext(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                mXRecyclerView.refreshComplete();
                if (result == null) {
                    List<MyNewVipLive> myLivingListModels = service.getMyLivingListModels();
                    // On success the adapter gets the service's whole list, replacing its data
                    // rather than appending to it, and the load-more indicator closes.
                    myLivingSubjectAdapter.setNewData(myLivingListModels);
                    mXRecyclerView.loadMoreComplete();

                } else {
                    mXRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onEvent(MessageEvent event) {
        if(event == null)
            return;
        // Only a "login" message triggers a reload; null and other events are ignored.
        if("login".equals(event.getMsg())){
            loadData();
        }
    }
}
