package com.garravex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garravex.utils.LogUtil;

/**
 * A LinearLayoutManager for lists whose data changes while a layout pass runs: the pass that finds
 * the adapter out of step with its positions is dropped, and the next one lays out the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("WrapContentLinearLayoutManager: " + e.getMessage());
        }
    }
}
