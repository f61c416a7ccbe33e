/*
 * Shows one category's live courses in a pull-to-refresh list that can load more pages, and opens
 * a tapped course in a live room, a playback room or a detail page. Which one depends on the
 * course type, the login, the membership and the payment flags. init creates the service and the
 * adapter, registers this fragment as the loading listener and calls refresh(). That reaches
 * onRefresh and loadLiveData, while onLoadMore asks the service for the next page. Both report
 * through callBack, which copies the service's list into vipList and redraws the adapter. init
 * must run before any load, because callBack and onLoadMore use the service and adapter it
 * creates.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.NewLiveItemModel;
import com.garravex.components.ui.activity.live.LiveActivity;
import com.garravex.components.ui.adapter.SubjectLiveAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.LiveSubjectMoreServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程
 */

public class HomePageLiveSubjectFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    /**
     * Set from the server's live permission in the detail-request callback, and reset to 0 just
     * after that request is sent, so it only holds a meaningful value inside that callback.
     */
    private int typePermission;
    @ViewInject(id = R.id.fl_view)
    private FrameLayout mFlView;
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView mSwipeRecycler;
    SubjectLiveAdapter mAdapter;
    private LiveSubjectMoreServiceImpl mLiveSubjectMoreServiceImpl;
    /**
     * Size of the service's list after the last successful callback, used to tell whether a
     * callback added items.
     */
    private int currentCount = 0;

    /**
     * Refilled from the service's list on each successful callback; the adapter is bound to the
     * service's list, not to this one.
     */
    private List<NewLiveItemModel> vipList;

    /**
     * Reads the argument written by newInstance; Bundle.getInt returns 0 when the key is absent.
     */
    public int getCatId() {
        return getArguments().getInt("catId");
    }

    public String getTagName() {
        return getArguments().getString("tag");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_home_page_course;
    }

    @Override
    public void onEvent(MessageEvent event) {
    }

    public void onEventMainThread(MessageEvent event) {
    }

    @Override
    public void onRefresh() {
        loadLiveData();
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page for the same category; the result arrives in callBack like a
        // refresh.
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModelsNext(getActivity(), callBack, getCatId());
    }

    /**
     * A non-null Result means the load failed. Example: the first page brings 20 items, so
     * currentCount goes from 0 to 20 and loadMoreComplete() runs. A later page that adds nothing
     * leaves the size at 20, which equals currentCount, so only refreshComplete() runs.
     */
    XSCallBack callBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result != null) {
                mSwipeRecycler.refreshComplete();
            } else {
                vipList.clear();
                vipList.addAll(mLiveSubjectMoreServiceImpl.getNewLivingListItemModels());
                if (currentCount != mLiveSubjectMoreServiceImpl.getNewLivingListItemModels().size()) {
                    currentCount = mLiveSubjectMoreServiceImpl.getNewLivingListItemModels().size();
                    mSwipeRecycler.loadMoreComplete();
                } else {
                    mSwipeRecycler.refreshComplete();
                }
            }

            // Runs for both success and failure, so the refresh indicator and the busy status
            // always end.
            mAdapter.notifyDataSetChanged();
            mSwipeRecycler.refreshComplete();
            cancelBusyStatus();
        }
    };

    public static HomePageLiveSubjectFragment newInstance(int catId, String tag) {
        HomePageLiveSubjectFragment fragment = new HomePageLiveSubjectFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catId);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity) {
        // init runs first because it calls refresh(), and initEmptyView then attaches the empty
        // view to the recycler it configured.
        init();
        initEmptyView();
    }

    private void init() {
        vipList = new ArrayList<>();
        mLiveSubjectMoreServiceImpl = new LiveSubjectMoreServiceImpl();
        // The adapter gets the list returned by the service, so the service's data is what the
        // rows show.
        mAdapter = new SubjectLiveAdapter(getActivity(), mLiveSubjectMoreServiceImpl.getNewLivingListItemModels(), R.layout.item_subject_living, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSwipeRecycler.setLayoutManager(layoutManager);
        mSwipeRecycler.setAdapter(mAdapter);
        mSwipeRecycler.setLoadingMoreProgressStyle(22);
        mSwipeRecycler.setPullRefreshEnabled(true);
        mSwipeRecycler.setLoadingListener(this);
        // Starts the first load at once: refresh() leads to onRefresh and loadLiveData.
        mSwipeRecycler.refresh();
        mAdapter.setListener(new SubjectLiveAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final NewLiveItemModel item) {

                // Course type 1 opens the live info page without any login or payment check.
                if (item.getCourse_type() == 1) {//直播
                    AppUtils.gotoLiveInfoActivity(getActivity(), item, 0, 2, false);
                } else {//回放
                    // With no logged-in user, a login screen opens. A result code of 200 reruns
                    // init, which rebuilds the service and adapter and reloads the list, but the
                    // tapped item is not opened.
                    if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                        gotoLogin(new ActivityResultCallback() {
                            @Override
                            public void onActivityResultCall(int resultCode, Intent data) {
                                if (resultCode == 200) {//登录成功
                                    init();
                                }
                            }

                            @Override
                            public int getRequestCode() {
                                return 520;
                            }
                        }, null);
                    } else {
                        // An SVIP user skips the payment checks and goes straight to the room
                        // routing.
                        if (XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                            judgeInternalSecond(item);
                        } else {
                            // Paid course type 2 needs VIP or SVIP plus a server permission check.
                            // Other paid types open directly, and unpaid items go to the detail
                            // page with course type 1.
                            if (item.getIs_paid() == 1) {//付费
                                if (item.getCourse_type() == 2) {//判断点播权限
                                    if (XSApplication.getInstance().getAccount().getUserModel().isVip() || XSApplication.getInstance().getAccount().getUserModel().isSVip()) {
                                        // Asynchronous detail request; only a permission value of
                                        // 1 from the response's jurisdiction data opens the
                                        // course.
                                        mLiveSubjectMoreServiceImpl.loadLivingDetail(getActivity(), new XSCallBack() {
                                            @Override
                                            public void onCall(Result result) {
                                                if (result == null) {
                                                    typePermission = mLiveSubjectMoreServiceImpl.getLiveDetailModel().getData().getJurisdiction().getLive();
                                                    if (typePermission == 1) {//有权限
                                                        judgeInternalSecond(item);
                                                    } else {
                                                        ToastUtil.show("暂无观看权限！");
                                                    }
                                                } else {
                                                    ToastUtil.show("网络错误，请重新点击！");
                                                }
                                                cancelBusyStatus();
                                            }
                                        }, item.getId());
                                        // Runs right after the request is sent, before its
                                        // callback, so the field is 0 while the response is
                                        // pending.
                                        typePermission = 0;
                                    } else {
                                        ToastUtil.show("暂无观看权限！");
                                    }
                                } else {
                                    judgeInternalSecond(item);
                                }
                            } else {
                                AppUtils.gotoNewSubjectDetailActivity(mContext, item.getCourse_id(), 1, item.getName(), item.getImage_url(), false);
                            }
                        }
                    }
                }
            }

            // Status 1 opens a room. Only play method "rtmp" with play device 2 uses LiveActivity,
            // and every other method, including an empty one, uses the live studio. Status 2 and
            // every other status open the detail page with the item's own course type.
            private void judgeInternalSecond(final NewLiveItemModel item) {
                if (item.getStatus() == 1) {
                    if (!TextUtils.isEmpty(item.getPlay_method())) {
                        if (item.getPlay_method().equals("rtmp")) {
                            if (item.getPlay_device() == 2) {
                                LiveActivity.launchActivity(getActivity(), 0, item.getId(), item.getPlay_type(), item.getImage_url(), item.getName(), false, 0, item.getCourse_type());
                            } else {
                                AppUtils.gotoLiveStudioActivity(mContext, item.getId(), item.getName(), item.getTeacher_name(), 0, false, item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                            }
                        } else {
                            AppUtils.gotoLiveStudioActivity(mContext, item.getId(), item.getName(), item.getTeacher_name(), 0, false, item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                        }
                    } else {
                        AppUtils.gotoLiveStudioActivity(mContext, item.getId(), item.getName(), item.getTeacher_name(), 0, false,
                                item.getPlay_type(), item.getCourse_type(), item.getImage_url(), false);
                    }

                } else if (item.getStatus() == 2) {
                    AppUtils.gotoNewSubjectDetailActivity(mContext, item.getCourse_id(), item.getCourse_type(), item.getName(), item.getImage_url(), false);
                } else {
                    AppUtils.gotoNewSubjectDetailActivity(mContext, item.getCourse_id(), item.getCourse_type(), item.getName(), item.getImage_url(), false);
                }
            }
        });
    }

    private void enterLiving(NewLiveItemModel item) {
    }

    /**
     * Loads the first page with a page size of 20; the busy status shown here is cleared in
     * callBack.
     */
    private void loadLiveData() {
        showBusyStatus();
        mLiveSubjectMoreServiceImpl.newLoadLivingListItemModels(getActivity(), callBack, false, true, getCatId(), 20);
    }

    private void initEmptyView() {
        // Passing mFlView as the root attaches the hint layout to it, and the recycler shows the
        // layout when the list is empty.
        View hintLayout = LayoutInflater.from(getActivity()).inflate(R.layout.hint_layout, mFlView);
        ImageView imgHint = (ImageView) hintLayout.findViewById(R.id.img_hint);
        imgHint.setImageResource(R.drawable.icon_empty_data);
        imgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-state image starts a new refresh through onRefresh.
                mSwipeRecycler.refresh();
            }
        });
        TextView tvHint = (TextView) hintLayout.findViewById(R.id.tv_hint);
        tvHint.setText("暂无直播课");
        mSwipeRecycler.setEmptyView(hintLayout);
    }
}
