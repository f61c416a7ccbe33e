package com.garravex.app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperRecyclerView;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

/**
 * A fragment around one pull-to-refresh list of groups that open and close: the subclass's
 * expandable adapter is wrapped by an expandable item manager, all groups open when
 * needExpandleAll says so, and pulls and scrolls to the end call onRefresh and onMoreAsked.
 */
public abstract class BaseSuperExpandableRefreshFragment extends XSBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    protected static final int ITEMS_BEFORE_MORE = 1;
    private RecyclerViewExpandableItemManager mExpandableItemManager;

    public abstract void onActivityCreated(XSBaseActivity activity);

    public abstract AbstractExpandableItemAdapter getExpandableAdapter();

    public abstract SuperRecyclerView getRecyclerView();

    /**
     * Whether every group opens after the list is set up.
     */
    protected boolean needExpandleAll() {
        return false;
    }

    public RecyclerViewExpandableItemManager getRecyclerViewExpandableItemManager() {
        return mExpandableItemManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, @Nullable XSBaseActivity activity) {
        onActivityCreated(activity);
        SuperRecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null || getExpandableAdapter() == null) return;
        mExpandableItemManager = new RecyclerViewExpandableItemManager(savedInstanceState);
        recyclerView.setAdapter(mExpandableItemManager.createWrappedAdapter(getExpandableAdapter()));
        mExpandableItemManager.attachRecyclerView(recyclerView.getRecyclerView());
        if (needExpandleAll()) {
            mExpandableItemManager.expandAll();
        }
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(this, ITEMS_BEFORE_MORE);
    }
}
