/*
 * Lists the user's courses in a pull-to-refresh XRecyclerView, with pages of data held by
 * MySubjectServiceImpl. Loading starts in onActivityCreated, which runs init and then
 * loadMySubjectModels. The same load is run again by the tip's click, pull-to-refresh, a login
 * event and payment-success events. Scrolling to the end calls the service's next-page load
 * instead. Callbacks only notify the adapter and switch between the list, an error tip and an
 * empty tip.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.MySubjectAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MySubjectServiceImpl;
import com.garravex.utils.NetworkUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

public class MyNewCourseFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView mXRecyclerView;

    @ViewInject(id = R.id.tv_hint)
    TextView tv_hint;

    @ViewInject(id = R.id.view_hint_layout)
    View view_hint_layout;

    private MySubjectAdapter mSubjectAdapter;
    private MySubjectServiceImpl mSubjectService;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_listview;
    }

    @Override
    public View getTipHelperAttachedView() {
        return mXRecyclerView;
    }

    @Override
    public void onTipClick(View v, int id) {
        loadMySubjectModels();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View mContentView, XSBaseActivity activity) {
        init();
        loadMySubjectModels();
    }

    private void init() {
        // The first request asks the service to use its cache. The flag is cleared after the first
        // successful callback, so later loads pass false.
        isReadCache = true;
        mSubjectService = new MySubjectServiceImpl();
        // The adapter is built over the list returned here. Later callbacks only call
        // notifyDataSetChanged and never pass new data, so the display depends on this list.
        mSubjectAdapter = new MySubjectAdapter(getActivity(), mSubjectService.getMySubjectModels());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setAdapter(mSubjectAdapter);
        // Sets the progress style used while loading more.
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingListener(this);
        mXRecyclerView.refresh();
    }


    private void loadMySubjectModels() {
        // When offline, the fragment shows a message and the error tip, then ends both the refresh
        // and the load-more indicators so neither keeps spinning.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            mXRecyclerView.loadMoreComplete();
            mXRecyclerView.refreshComplete();
            return;
        }
        mSubjectService.loadMySubjectModel(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // The refresh indicator is ended before the result is checked, so it stops on both
                // success and failure.
                mXRecyclerView.refreshComplete();
                // A null result means the load succeeded. A non-null result carries the error.
                if (result == null) {
                    isReadCache = false;
                    mSubjectAdapter.notifyDataSetChanged();
                    if (mSubjectService.getMySubjectModels() != null && mSubjectService.getMySubjectModels().size() > 0) {
                        hideAllTipsHlper();
                    } else {
                        // With no data, the network is checked again. This picks the network-error
                        // tip when the connection dropped, and the "no courses" tip otherwise.
                        if (!NetworkUtil.isNetworkConnected(getContext())) {
                            showError("网络错误,请检查您的网络状态");
                        } else {
                            showEmpty("暂无课程", R.drawable.icon_empty_data);
                        }
                    }
                } else {
                    // On failure the error is only printed, and the user sees the same empty tip
                    // as when there is no data.
                    result.getError().printStackTrace();
                    showEmpty("暂无课程", R.drawable.icon_empty_data);
                }
            }
        }, isReadCache, true, 1, 10, null);
    }

    @Override
    public void onRefresh() {
        // Without a network, only the indicators are stopped and a message is shown. No request is
        // made.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            loadMySubjectModels();
        } else {
            showMessage("网络错误,请检查您的网络状态");
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        if (event == null) return;
        //  登陆成功刷新数据
        if ("login".equals(event.getMsg())) {
            // A login goes through onRefresh, so the network is checked first. Payment success
            // below loads directly, and loadMySubjectModels checks the network itself.
            onRefresh();
        }
        //收到微信或支付宝支付成功消息
        else if ("wx_pay_succeed".equals(event.getMsg()) || "ali_pay_succeed".equals(event.getMsg())) {
            loadMySubjectModels();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onLoadMore() {
        // The offline path ends both indicators, like the first-page load does.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            mXRecyclerView.refreshComplete();
            mXRecyclerView.loadMoreComplete();
            return;
        }
        mSubjectService.loadNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // loadMoreComplete runs in both branches. The adapter is refreshed only when the
                // next page loaded without error.
                if (result != null) {
                    mXRecyclerView.loadMoreComplete();
                } else {
                    mSubjectAdapter.notifyDataSetChanged();
                    mXRecyclerView.loadMoreComplete();
                }

            }
        });
    }
}
