/*
 * Shows the user's collected items in a pull-to-refresh list and lets them remove one, either by
 * swiping a row to its delete option or through the adapter's delete callback, which asks for
 * confirmation first. The adapter is built on the service's own model list. After the service
 * updates that list, each load, next-page load or delete only has to notify the adapter. Loads go
 * through lodMyCollect, which checks the network, calls the service and then shows the list, an
 * empty hint or an error hint. Login and collect events trigger a fresh load.
 */
package com.garravex.components.ui.fragment.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.MyCollectAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MyCollectServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSDialog;
import com.garravex.widget.recyclerviewenhanced.RecyclerTouchListener;
import com.garravex.widget.xrecyclerview.XRecyclerView;

/**
 * 我的收藏管理界面
 */
public class MyCollectFragment extends XSBaseFragment implements XRecyclerView.LoadingListener {

    /**
     * The list view; it is also the view the tip helper uses for its empty and error hints.
     */
    @ViewInject(id = R.id.swipe_target)
    private XRecyclerView superRecyclerView;

    @ViewInject(id = R.id.view_hint_layout)
    View view_hint_layout;

    @ViewInject(id = R.id.tv_hint)
    TextView tv_hint;

    /**
     * Swipe handler, created in init and attached to the list only between onResume and onPause.
     */
    private RecyclerTouchListener onTouchListener;

    private MyCollectAdapter myCollectAdapter;

    /**
     * Owns the collected-item list shared with the adapter and performs the load, next-page and
     * delete requests; lodMyCollect creates it through init if it is missing.
     */
    private MyCollectServiceImpl mySubjectServiceImpl;

    /**
     * Built once and reused; its button listeners are replaced on every show.
     */
    private XSDialog mXsDialog;

    @Override
    public void onActivityCreated(Bundle saveInstanceState, View container, XSBaseActivity mActivity) {
        // init must run first, because lodMyCollect and its callback use the service and adapter
        // it creates.
        init();
        lodMyCollect();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    @Override
    public void onTipClick(View tipView, int tipType) {
        super.onTipClick(tipView, tipType);
        // Tapping an error or empty tip retries the load.
        lodMyCollect();
    }


    private void init() {
        mySubjectServiceImpl = new MyCollectServiceImpl();
        // The service's list is passed by reference, so the adapter sees whatever the service
        // loads into it.
        myCollectAdapter = new MyCollectAdapter(mContext, mySubjectServiceImpl.getMyCollectModels());
        superRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        superRecyclerView.setAdapter(myCollectAdapter);
        //设置滑动监听
        onTouchListener = new RecyclerTouchListener(getActivity(), superRecyclerView);
        // rlDelMsg is the only swipe option; rowFG slides over rowBG to reveal it.
        onTouchListener.setSwipeOptionViews(R.id.rlDelMsg).setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
            @Override
            public void onSwipeOptionClicked(int viewID, final int position) {
                // The listener's position is one higher than the model index, so position 3
                // removes element 2; a swipe delete skips the confirmation dialog.
                if (mySubjectServiceImpl.getMyCollectModels() != null && position - 1 < mySubjectServiceImpl.getMyCollectModels().size() && viewID == R.id.rlDelMsg) {
                    deleteDisCollect(String.valueOf(mySubjectServiceImpl.getMyCollectModels().get(position - 1).getRes_id()));
                }
            }
        });
        // Deletes started from the adapter go through showTips, which asks before calling
        // deleteDisCollect.
        myCollectAdapter.setDeleteLinsenter(new MyCollectAdapter.DeleteLinsenter() {
            @Override
            public void delete(String id) {
                showTips(id);
            }
        });
        superRecyclerView.setLoadingMoreProgressStyle(22);
        superRecyclerView.setPullRefreshEnabled(true);
        superRecyclerView.setLoadingListener(this);
        superRecyclerView.refresh();
    }

    private void showTips(final String id) {
        if (mXsDialog == null) {
            mXsDialog = new XSDialog(mContext, "取消收藏", "取消后可在分类中找回,确定取消收藏吗?", true);
        }
        // The listeners are reset on every call so that Yes deletes the id passed this time, not
        // the one from the dialog's first show.
        mXsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXsDialog.dismiss();
                deleteDisCollect(id);
            }
        });
        mXsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXsDialog.dismiss();
            }
        });
        mXsDialog.show();
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {
        // After login the list is reloaded and an open dialog is closed; an exception from dismiss
        // is only printed.
        if ("login".equals(messageEvent.getMsg())) {
            lodMyCollect();
            if (mXsDialog != null) {
                try {
                    mXsDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A collect event reloads the list so it reflects the change.
        if ("collect".equals(messageEvent.getMsg())) {
            lodMyCollect();
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.common_listview;
    }

    @Override
    public View getTipHelperAttachedView() {
        return superRecyclerView;
    }

    private void lodMyCollect() {
        LogUtil.e("==lodMyCollect==");
        // Checks run in this order: without a network the error hint is shown and both the refresh
        // and load-more indicators stop; a missing list view ends the call; a missing service runs
        // init.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            showMessage("网络错误,请检查您的网络状态");
            showError("网络错误,请检查您的网络状态");
            superRecyclerView.loadMoreComplete();
            superRecyclerView.refreshComplete();
            return;
        }
        if (superRecyclerView == null) {
            return;
        }
        if (mySubjectServiceImpl == null) {
            init();
        }
        mySubjectServiceImpl.lodMyCollect(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A non-null result means failure; a null result means the service's list now
                // holds fresh data.
                if (result != null) {
                    result.getError().printStackTrace();
                    showError("加载失败,请稍后重试");
                    superRecyclerView.loadMoreComplete();
                } else {
                    myCollectAdapter.notifyDataSetChanged();
                    // A null or empty list shows the empty hint instead of a blank list.
                    if (mySubjectServiceImpl.getMyCollectModels() != null && mySubjectServiceImpl.getMyCollectModels().size() > 0) {
                        hideAllTipsHlper();
                    } else {
                        showEmpty("暂无收藏", R.drawable.icon_empty_data);
                    }
                }
                // This runs on success and on failure, so the pull-to-refresh header does not keep
                // spinning.
                superRecyclerView.refreshComplete();
            }
        }, true, 1, 10, null);
    }

    /**
     * Shows a busy indicator and asks the service to remove the item; on success the whole list is
     * reloaded, and the busy indicator is cleared in both outcomes.
     */
    private void deleteDisCollect(String id) {
        showBusyStatus("正在删除...");
        mySubjectServiceImpl.disCollect(id, getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    ToastUtil.show("删除成功");
                    lodMyCollect();
                } else {
                    ToastUtil.show("删除失败");
                }
                cancelBusyStatus();
            }
        });
    }


    @Override
    public void onResume() {
        // Added here and removed in onPause, so swipe handling is active only while the fragment
        // is resumed and is not registered twice.
        superRecyclerView.addOnItemTouchListener(onTouchListener);
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        superRecyclerView.removeOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onRefresh() {
        // Without a network only the refresh indicator is stopped; no hint is shown.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            lodMyCollect();
        } else {
            superRecyclerView.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Appends the next page to the shared list; the load-more footer is completed in both
        // outcomes, and the adapter is notified only on success.
        mySubjectServiceImpl.loadCollectNextPage(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result != null) {
                    superRecyclerView.loadMoreComplete();
                } else {
                    myCollectAdapter.notifyDataSetChanged();
                    superRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
