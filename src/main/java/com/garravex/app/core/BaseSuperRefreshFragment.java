package com.garravex.app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * A fragment around one pull-to-refresh list: after the subclass's onActivityCreated has made
 * its adapter, the list gets it, and pulls and scrolls to the end call onRefresh and onMoreAsked.
 */
public abstract class BaseSuperRefreshFragment extends XSBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * How many items before the end the list asks for more.
     */
    protected static final int ITEMS_BEFORE_MORE = 1;

    public abstract void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity);

    /**
     * The list's RecyclerView.Adapter.
     */
    public abstract Object getAdapter();

    public abstract ISuperRefreshView getRefreshView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, @Nullable XSBaseActivity activity) {
        onActivityCreated(savedInstanceState, activity);
        ISuperRefreshView refreshView = getRefreshView();
        if (refreshView == null) return;
        if (refreshView instanceof SuperRecyclerView && getAdapter() instanceof RecyclerView.Adapter) {
            ((SuperRecyclerView) refreshView).setAdapter((RecyclerView.Adapter) getAdapter());
        }
        refreshView.setRefreshListener(this);
        refreshView.setupMoreListener(this, ITEMS_BEFORE_MORE);
    }
}
