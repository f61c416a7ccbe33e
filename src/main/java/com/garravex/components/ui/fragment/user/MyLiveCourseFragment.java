/*
 * Lists the user's lecture courses in a pull-to-refresh list that BaseSuperRefreshFragment wires
 * through getAdapter, getRefreshView and onRefresh. Startup creates the list, the service and the
 * adapter, shows a busy indicator, loads the data and attaches the item click handler. A pull to
 * refresh repeats the same load. Each load clears and refills the list object the adapter holds,
 * so a notify is enough to redraw. A tapped course opens the live screen only when it is live and
 * played over rtmp; otherwise a toast is shown.
 */
package com.garravex.components.ui.fragment.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.MyLectureModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.MyLiveCourseAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyLectureServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyLiveCourseFragment extends BaseSuperRefreshFragment {

    @ViewInject(id = R.id.ll_empty_view)
    private LinearLayout llEmptyView;

    @ViewInject(id = R.id.src_my_lecture)
    SuperRecyclerView mSuperRecyclerView;

    /**
     * Shared with the adapter; it is filled in place and not replaced.
     */
    private List<MyLectureModel> myLectureModels;

    private MyLectureServiceImpl myLectureService;

    private MyLiveCourseAdapter myLiveCourseAdapter;

    @Override
    public void onActivityCreated(Bundle saveInstanceState, XSBaseActivity mActivity) {
        // Must run before the load, because the load callback fills myLectureModels and notifies
        // the adapter created here.
        beforeInitView();
        loadMyLectureData(mActivity);
        initEvent();
    }

    private void beforeInitView() {
        myLectureModels = new ArrayList<>();
        myLectureService = new MyLectureServiceImpl();
        myLiveCourseAdapter = new MyLiveCourseAdapter(getActivity(), myLectureModels);
        showBusyStatus();
    }

    @Override
    public Object getAdapter() {
        return myLiveCourseAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return mSuperRecyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public void onRefresh() {
        loadMyLectureData(getActivity());
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_my_lecture_child;
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {

    }

    private void loadMyLectureData(Context context) {
        myLectureService.loadMyLectureList(context, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result means success; both branches clear the busy indicator and mark
                // loading complete so the refresh spinner stops.
                if (result == null) {
                    cancelBusyStatus();
                    //服务请求成功
                    myLectureModels.clear();
                    // An empty result swaps the list for the empty view; a non-empty result makes
                    // the list visible.
                    if (myLectureService.getMyLectureModels().size() == 0) {
                        showEmptyView();
                    } else {
                        mSuperRecyclerView.setVisibility(View.VISIBLE);
                    }
                    myLectureModels.addAll(myLectureService.getMyLectureModels());
                    mSuperRecyclerView.setLoadComplete(true);
                    myLiveCourseAdapter.notifyDataSetChanged();
                } else {
                    cancelBusyStatus();
                    mSuperRecyclerView.setLoadComplete(true);
                    ToastUtil.show("加载失败！");
                }
            }
        });
    }

    private void showEmptyView() {
        llEmptyView.setVisibility(View.VISIBLE);
        mSuperRecyclerView.setVisibility(View.GONE);
    }

    private void initEvent() {
        myLiveCourseAdapter.setListener(new MyLiveCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyLectureModel mMyLectureModel) {
                // Status 1 with play method rtmp launches LiveActivity; status 1 with no play
                // method does nothing; status 1 with any other method shows the un_launch_live
                // message; status 2 means not started; any other status means ended.
                if (mMyLectureModel.getStatus() == 1) {
                    if (TextUtils.isEmpty(mMyLectureModel.getPlay_method())) {
                        return;
                    } else if (mMyLectureModel.getPlay_method().equals("rtmp")) {
                        LiveActivity.launchActivity(getActivity(), 1, mMyLectureModel.getId(), mMyLectureModel.getPlay_type(), mMyLectureModel.getImage_url(), mMyLectureModel.getName(), false, 0, 0);
                    } else {
                        ToastUtil.show(getActivity().getString(R.string.un_launch_live));
                    }
                } else if (mMyLectureModel.getStatus() == 2) {
                    ToastUtil.show("直播未开始！");
                } else {
                    ToastUtil.show("直播已结束！");
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
