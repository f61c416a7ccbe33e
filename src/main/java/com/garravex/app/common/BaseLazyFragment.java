/*
 * Keeps a fragment's paged-list widgets (an XRecyclerView, an AutoSwipeRefreshLayout and a
 * BaseQuickAdapter, any of which may be null) and drives them from load results. Subclasses
 * register the widgets through setRefreshLayoutStatus or the single setters, then report results
 * through setBaseDataStatus, onDataSuccess, onDataFailed or isEmptyOrError. Each of these first
 * ends any running refresh or load-more on whichever widgets are set. Page state is shared through
 * current_page, canLoadMore and isEmptyList: page 1 replaces the adapter data, later pages append,
 * and the empty or error view appears only when page 1 has nothing. loadMoreStatus compares
 * current_page with the server's page count to decide whether more pages exist.
 */
package com.garravex.app.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.garravex.app.common.iface.IDataStatusProcess;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.utils.LogUtil;
import com.garravex.widget.refresh.AutoSwipeRefreshLayout;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * description：懒加载Fragment
 */
public abstract class BaseLazyFragment extends XSBaseFragment implements IDataStatusProcess {

    /**
     * Simple class name of the concrete subclass, logged in onCreate.
     */
    public String mTAG = getClass().getSimpleName();
    /**
     * Page being shown, starting at 1; the value 1 decides both whether adapter data is replaced
     * or appended and whether an empty or error view may appear.
     */
    public int current_page = 1;
    /**
     * Set only by loadMoreStatus: true while current_page is below the reported page count.
     */
    public boolean canLoadMore = true;
    public boolean showNoMore = false;//展示子类NoMoreText
    /**
     * Cached emptiness; isEmptyList() overwrites it from the adapter's item count whenever an
     * adapter is set, so the stored value matters only when no adapter is registered.
     */
    public boolean isEmptyList = true;
    public String mEmptyTips = "暂无学习信息";//空页面显示文本内容
    public String noMoreText = "-- 没有更多了 --";
    public BasePageResponse baseMeta;
    /**
     * Background resource passed to showEmpty when setBaseDataStatus finds an empty first page;
     * stays 0 unless the seven-argument setter is used.
     */
    public int resBg;
    /**
     * Fragment刷新组件
     */
    public AutoSwipeRefreshLayout autoSwipeRefreshLayout;
    /**
     * Package-private widget references; every method here null-checks them, so a fragment may
     * register only some of them.
     */
    XRecyclerView xRecyclerView;
    BaseQuickAdapter baseQuickAdapter;
    protected InputMethodManager inputMethodManager;

    public boolean isShowNoMore() {
        return showNoMore;
    }

    public String getNoMoreText() {
        return noMoreText;
    }

    public String getmEmptyTips() {
        return mEmptyTips;
    }

    /**
     * description：判断刷新是否为空，为了区分
     */
    public boolean isEmptyList() {

        // Prefers the adapter's live count over the cached flag. The result is true only on page
        // 1: with current_page 2 and an empty adapter it returns false, so an empty later page
        // never replaces a list the user already sees.
        if (baseQuickAdapter != null) {
            isEmptyList = baseQuickAdapter.getItemCount() == 0;
        }
        return current_page == 1 && isEmptyList;
    }


    public AutoSwipeRefreshLayout getAutoSwipeRefreshLayout() {
        return autoSwipeRefreshLayout;
    }

    public BaseQuickAdapter getBaseQuickAdapter() {
        return baseQuickAdapter;
    }

    public XRecyclerView getRecyclerView() {
        return xRecyclerView;
    }

    /**
     * description：初始化刷新组件
     *
     * @Param:以下参数含义：
     * XRecyclerView xRecyclerView
     * AutoSwipeRefreshLayout autoSwipeRefreshLayout
     * BaseQuickAdapter baseQuickAdapter
     */
    public BaseLazyFragment setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout autoSwipeRefreshLayout, BaseQuickAdapter baseQuickAdapter) {
        // Stores the three widgets only; the footer's no-more text and the empty-page texts keep
        // their current values.
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = autoSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;
        return this;
    }

    /**
     * description：初始化刷新组件
     *
     * @Param:以下参数含义：
     * XRecyclerView xRecyclerView
     * AutoSwipeRefreshLayout autoSwipeRefreshLayout
     * BaseQuickAdapter baseQuickAdapter
     * String mEmptyTips           空页面显示文本内容
     * String noMoreText           显示noMore文本内容
     * boolean showNoMore          显示noMore布局
     */
    public BaseLazyFragment setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout autoSwipeRefreshLayout,
                                                   BaseQuickAdapter baseQuickAdapter, String mEmptyTips, String noMoreText, boolean showNoMore) {
        // Empty or null texts keep the defaults instead of blanking them. The resolved noMoreText
        // is pushed to the recycler footer at once, so the footer is right even before
        // loadMoreStatus runs.
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = autoSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;
        this.showNoMore = showNoMore;
        if (!TextUtils.isEmpty(mEmptyTips)) {
            this.mEmptyTips = mEmptyTips;
        }
        if (!TextUtils.isEmpty(noMoreText)) {
            this.noMoreText = noMoreText;
        }
        if (xRecyclerView != null) {
            xRecyclerView.setFootNoMoreText(this.noMoreText);
        }
        return this;
    }

    /**
     * description：初始化刷新组件
     *
     * @Param:以下参数含义：
     * XRecyclerView xRecyclerView
     * AutoSwipeRefreshLayout autoSwipeRefreshLayout
     * BaseQuickAdapter baseQuickAdapter
     * String mEmptyTips           空页面显示文本内容
     * String noMoreText           显示noMore文本内容
     * boolean showNoMore          显示noMore布局
     * int resBg                   空页面背景资源
     */
    public BaseLazyFragment setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout autoSwipeRefreshLayout,
                                                   BaseQuickAdapter baseQuickAdapter, String mEmptyTips, String noMoreText, boolean showNoMore, int resBg) {
        // Same as the six-argument form, and also stores resBg for the empty view shown by
        // setBaseDataStatus.
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = autoSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;
        this.showNoMore = showNoMore;
        this.resBg = resBg;
        if (!TextUtils.isEmpty(mEmptyTips)) {
            this.mEmptyTips = mEmptyTips;
        }
        if (!TextUtils.isEmpty(noMoreText)) {
            this.noMoreText = noMoreText;
        }
        if (xRecyclerView != null) {
            xRecyclerView.setFootNoMoreText(this.noMoreText);
        }
        return this;
    }

    /**
     * These single setters replace one widget at a time and, unlike setRefreshLayoutStatus, do not
     * push noMoreText to the footer.
     */
    public BaseLazyFragment setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
        return this;
    }

    public BaseLazyFragment setAutoSwipeRefreshLayout(AutoSwipeRefreshLayout autoSwipeRefreshLayout) {
        this.autoSwipeRefreshLayout = autoSwipeRefreshLayout;
        return this;
    }

    public BaseLazyFragment setBaseQuickAdapter(BaseQuickAdapter baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
        return this;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("当前活动组件" + mTAG);
    }

    /**
     * Left empty on purpose so subclasses need not override this extra callback that
     * XSBaseFragment requires.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, XSBaseActivity activity) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * description：加载数据成功
     */
    @Override
    public void onDataSuccess(Object object) {
        // Runs the parent's handling first, then ends pull-to-refresh and load-more spinners on
        // every registered widget, so the user interface is not left loading whatever the subclass
        // does with the data.
        super.onDataSuccess(object);
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if (baseQuickAdapter != null) {
            baseQuickAdapter.loadMoreComplete();
        }
        if (autoSwipeRefreshLayout != null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDataSuccess(String className, Object object) {
        super.onDataSuccess(className, object);
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if (baseQuickAdapter != null) {
            baseQuickAdapter.loadMoreComplete();
        }
        if (autoSwipeRefreshLayout != null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onDataFailed(String errorMsg) {
        super.onDataFailed(errorMsg);
        // Each failure overload routes to isEmptyOrError with type 1, so a failure shows the error
        // view, and only when page 1 is empty.
        isEmptyOrError(1, errorMsg);
    }

    @Override
    public void onDataFailed(int page, String className, String errorMsg) {
        super.onDataFailed(page, className, errorMsg);
        isEmptyOrError(1, errorMsg);
    }

    @Override
    public void onDataFailed(String className, String errorMsg) {
        super.onDataFailed(className, errorMsg);
        isEmptyOrError(1, errorMsg);
    }

    /**
     * description：空页面错误页面整合
     */
    @Override
    public void isEmptyOrError(int type, String tips) {

        // Ends all running refresh and load-more indicators before any empty or error view is
        // chosen, so they are never left spinning behind it.
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if (baseQuickAdapter != null) {
            baseQuickAdapter.loadMoreComplete();
        }
        if (autoSwipeRefreshLayout != null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
        // Type 0 shows the empty view and type 1 the error view; any other type only stops the
        // indicators. Nothing is shown when the list already has items or current_page is past 1.
        if (isEmptyList()) {
            if (type == 0) {
                showEmpty(tips);
            } else if (type == 1) {
                showError(tips);
            }
        }
    }

    /**
     * description：更新加载更多状态
     */
    @Override
    public void loadMoreStatus(int page_total, int loadStyle) {
        LogUtil.e(tag + "-loadMoreStatus---page_total-------" + page_total);
        // Example: current_page 2 with page_total 3 leaves load-more enabled; current_page 3 with
        // page_total 3, or any page with page_total 0, disables it.
        if (current_page < page_total) {
            canLoadMore = true;
        } else {
            canLoadMore = false;
            // With showNoMore the adapter is told loading has ended and the footer shows
            // noMoreText; without it the footer is set to the no-more state with a blank text, so
            // the list stops loading without showing a message.
            if (isShowNoMore()) {
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.loadMoreEnd();
                }
                if (xRecyclerView != null) {
                    xRecyclerView.setFootNoMoreText(getNoMoreText());
                    xRecyclerView.setNoMore(true);
                }
            } else {
                if (xRecyclerView != null) {
                    xRecyclerView.setFootNoMoreText("");
                    xRecyclerView.setNoMore(true);
                }
            }

        }
    }

    @Override
    public void setBaseDataStatus(BasePageResponse baseData) {

        LogUtil.e(tag + "-setBaseDataStatus---baseData-------" + baseData);

        // Indicators are stopped for every registered widget, but the data itself is applied only
        // when an adapter is registered.
        if (autoSwipeRefreshLayout != null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if (baseQuickAdapter != null) {
            baseQuickAdapter.loadMoreComplete();
            if (baseData != null) {
                // A null list and an empty list are treated the same, as no items.
                if (baseData.getList() != null && baseData.getList().size() > 0) {
                    isEmptyList = false;
                    // Page 1 replaces the adapter contents so a pull-to-refresh drops old rows;
                    // later pages append.
                    if (current_page == 1) {
                        baseQuickAdapter.setNewData(baseData.getList());
                    } else {
                        baseQuickAdapter.addData(baseData.getList());
                    }
                } else {
                    isEmptyList = true;
                    // Clearing the adapter on page 1 makes the next isEmptyList() call see 0 items
                    // and show the empty view; on later pages the rows already loaded are kept and
                    // no empty view appears.
                    if (current_page == 1) {
                        baseQuickAdapter.setNewData(new ArrayList());
                    }
                    if (isEmptyList()) {
                        showEmpty(getmEmptyTips(), resBg);
                    }
                }
                // A missing page object counts as 0 pages, which turns load-more off.
                loadMoreStatus(baseData.getPage() != null ? baseData.getPage().getPageCount() : 0, 0);
            } else {
                // A null response clears nothing in the adapter and just marks the list empty and
                // disables load-more.
                isEmptyList = true;
                loadMoreStatus(0, 0);
            }

        }

    }

}
