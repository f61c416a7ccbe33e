/*
 * Base activity for a paged list that reacts to data callbacks by updating an XRecyclerView, a
 * BaseQuickAdapter and an AutoSwipeRefreshLayout passed in through the setters. setBaseDataStatus
 * stops the refresh and load-more indicators, replaces the rows on page 1 or appends them on later
 * pages, and shows the empty view when page 1 has no rows. It then lets loadMoreStatus decide from
 * the page count whether more pages exist. Failure callbacks go through isEmptyOrError, which also
 * stops the indicators and shows an error only while page 1 is empty. current_page is read here
 * but not changed by this class, so callers keep it in step with the page they request.
 */
package com.garravex.app.common;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.garravex.app.common.iface.IDataStatusProcess;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.widget.refresh.AutoSwipeRefreshLayout;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public abstract class BaseLazyActivity extends XSBaseActivity implements IDataStatusProcess
{

    /**
     * 第几页
     */
    public int current_page = 1;

    /**
     * 是否还能加载更多
     */
    public boolean canLoadMore = true;

    /**
     * 是否显示没有更多数据
     */
    public boolean showNoMore = false;
    /**
     * 没有更多数据文案
     */
    public String noMoreText = "-- 没有更多了 --";


    /** 默认是空列表
     * 当baseQuickAdapter中有数据时为false
     */
    public boolean isEmptyList = true;
    /**
     * 缺省提示
     */
    public String mEmptyTips = "暂无学习资源";
    
    
    /**
     * Each widget is optional; every use is null-checked, so a screen that lacks one still works.
     */
    AutoSwipeRefreshLayout autoSwipeRefreshLayout;
    XRecyclerView xRecyclerView;
    BaseQuickAdapter baseQuickAdapter;
    public int resBg;//缺省背景色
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
     * @return 列表是否为空
     */
    public boolean isEmptyList(){
        // Refreshes the cached flag from the adapter when one is set; without an adapter, the last
        // value set by setBaseDataStatus stays.
        if (baseQuickAdapter != null){
	        isEmptyList = baseQuickAdapter.getItemCount() == 0;
        }
        // Example: an adapter with 0 items on current_page 2 gives false, so an empty or failed
        // later page leaves the shown rows alone instead of showing the empty or error view.
        return current_page == 1 && isEmptyList;
    }

    public AutoSwipeRefreshLayout getAutoSwipeRefreshLayout() {
        return autoSwipeRefreshLayout;
    }

    public BaseQuickAdapter getBaseQuickAdapter() {
        return baseQuickAdapter;
    }

    public XRecyclerView getxRecyclerView() {
        return xRecyclerView;
    }

    public BaseLazyActivity setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout authSwipeRefreshLayout, BaseQuickAdapter baseQuickAdapter){
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = authSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;

        return this;
    }
    /**
     * Null or empty texts keep the defaults, while showNoMore is always overwritten.
     */
    public BaseLazyActivity setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout authSwipeRefreshLayout,
                                                   BaseQuickAdapter baseQuickAdapter, String emp, String noMore, boolean showNoMore){
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = authSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;
        this.showNoMore = showNoMore;
        if (!TextUtils.isEmpty(emp))
        this.mEmptyTips = emp;
        if (!TextUtils.isEmpty(noMore))
        this.noMoreText = noMore;
        return this;
    }
    /**
     * Same as above, but also sets resBg, the background passed to showEmpty.
     */
    public BaseLazyActivity setRefreshLayoutStatus(XRecyclerView xRecyclerView, AutoSwipeRefreshLayout authSwipeRefreshLayout,
                                                   BaseQuickAdapter baseQuickAdapter, String emp, String noMore, boolean showNoMore, int resBg){
        this.xRecyclerView = xRecyclerView;
        this.autoSwipeRefreshLayout = authSwipeRefreshLayout;
        this.baseQuickAdapter = baseQuickAdapter;
        this.showNoMore = showNoMore;
        this.resBg = resBg;
        if (!TextUtils.isEmpty(emp))
            this.mEmptyTips = emp;
        if (!TextUtils.isEmpty(noMore))
            this.noMoreText = noMore;
        return this;
    }

    public BaseLazyActivity setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
        return this;
    }

    public BaseLazyActivity setAutoSwipeRefreshLayout(AutoSwipeRefreshLayout autoSwipeRefreshLayout) {
        this.autoSwipeRefreshLayout = autoSwipeRefreshLayout;
        return this;
    }

    public BaseLazyActivity setBaseQuickAdapter(BaseQuickAdapter baseQuickAdapter) {
        this.baseQuickAdapter = baseQuickAdapter;
        return this;
    }

    public BasePageResponse baseMeta;


    @Override
    public void onDataFailed(String msg) {
        // super runs first; then the list indicators stop, and the error view appears if the list
        // is empty on page 1.
        super.onDataFailed(msg);
        isEmptyOrError(1, msg);
    }

    @Override
    public void onDataFailed(int code, String key, String msg) {
        super.onDataFailed(code, key, msg);
        isEmptyOrError(1, msg);
    }

    @Override
    public void onDataFailed(String key, String msg) {
        super.onDataFailed(key, msg);
        isEmptyOrError(1, msg);
    }

    @Override
    public void isEmptyOrError(int flag, String msg) {
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        if(baseQuickAdapter!=null) {
            baseQuickAdapter.loadMoreComplete();
        }
        if (autoSwipeRefreshLayout != null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
        if (isEmptyList()) {
            // flag 0 shows the empty view and 1 the error view; any other value only stops the
            // indicators.
            if (flag == 0) {
                showEmpty(msg);
            }else if(flag == 1){
                showError(msg);
            }
        }
    }

    @Override
    public void loadMoreStatus(int pageCount, int allPage) {
        // Example: pageCount 3 on current_page 2 keeps loading on, while on page 3 it turns off; a
        // pageCount of 0 turns it off for any page from 1 up.
        if (pageCount > current_page) {
            canLoadMore = true;
        } else {
            this.canLoadMore = false;
            // With showNoMore, the footer shows noMoreText and the adapter is told loading has
            // ended; otherwise the footer text is blank but the recycler view is still marked as
            // having no more.
            if (isShowNoMore()) {
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.loadMoreEnd();
                }
                if (xRecyclerView!=null) {
                    xRecyclerView.setFootNoMoreText(this.getNoMoreText() );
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
    public void setBaseDataStatus(BasePageResponse metaData) {
        if (autoSwipeRefreshLayout!=null) {
            autoSwipeRefreshLayout.refreshComplete();
        }
        if (xRecyclerView != null) {
            xRecyclerView.refreshComplete();
            xRecyclerView.loadMoreComplete();
        }
        // Rows and page state change only when an adapter is set; without one, just the indicators
        // are stopped.
        if (baseQuickAdapter!=null) {
            baseQuickAdapter.loadMoreComplete();
            if (metaData!=null){
                if (metaData.getList()!=null&&metaData.getList().size()>0) {
                    isEmptyList = false;
                    if (current_page == 1) {
                        baseQuickAdapter.setNewData(metaData.getList());
                    } else {
                        baseQuickAdapter.addData(metaData.getList());
                    }
                }else {
                    isEmptyList = true;
                    // Page 1 clears the rows shown before, so isEmptyList() reports true and the
                    // empty view replaces them.
                    if (current_page == 1) {
                        baseQuickAdapter.setNewData(new ArrayList());
                    }
                    // On pages after 1 this is false, so an empty later page shows no empty view
                    // and goes straight to loadMoreStatus.
                    if (isEmptyList()){
                        showEmpty(this.getmEmptyTips(), resBg);
                    }
                }
                // A missing page object counts as 0 pages, which ends loading more.
                loadMoreStatus(metaData.getPage() != null ? metaData.getPage().getPageCount() : 0, 0);
            }else {
                // A null response only marks the list empty and ends loading; no empty view is
                // shown.
                isEmptyList = true;
                loadMoreStatus(0, 0);
            }
        }
    }

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
