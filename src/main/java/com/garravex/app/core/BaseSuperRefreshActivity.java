package com.garravex.app.core;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperListview;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * A screen around one pull-to-refresh list (a SuperRecyclerView or a SuperListview): after the
 * subclass's onCreate(View) has made its adapter, the list gets it, and pulls and scrolls to the
 * end call onRefresh and onMoreAsked.
 */
public abstract class BaseSuperRefreshActivity extends XSBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    protected static final int ITEMS_BEFORE_MORE = 1;

    public abstract void onCreate(View rootView);

    /**
     * A RecyclerView.Adapter for a SuperRecyclerView, a ListAdapter for a SuperListview.
     */
    public abstract Object getAdapter();

    public abstract ISuperRefreshView getRefreshView();

    @Override
    protected void onCreate(Bundle savedInstanceState, View rootView) {
        onCreate(rootView);
        ISuperRefreshView refreshView = getRefreshView();
        if (refreshView == null) return;
        Object adapter = getAdapter();
        if (refreshView instanceof SuperRecyclerView && adapter instanceof RecyclerView.Adapter) {
            ((SuperRecyclerView) refreshView).setAdapter((RecyclerView.Adapter) adapter);
        } else if (refreshView instanceof SuperListview && adapter instanceof ListAdapter) {
            ((SuperListview) refreshView).setAdapter((ListAdapter) adapter);
        }
        refreshView.setRefreshListener(this);
        refreshView.setupMoreListener(this, ITEMS_BEFORE_MORE);
    }
}
