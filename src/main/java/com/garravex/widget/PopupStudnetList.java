/*
 * Shows a full-screen popup listing items in an expandable RecyclerView. The constructor only
 * inflates the layout and finds the list and the close icon. init must run next: it installs a
 * layout manager and wraps the given LiveStudentTitleAdapter in an expandable item manager with
 * every group expanded. Callers wire up the close icon through getImg_close, and clear releases
 * the manager and the wrapped adapter when the popup is no longer needed.
 */
package com.garravex.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.LiveStudentTitleAdapter;

public class PopupStudnetList extends PopupWindow {

    /**
     * Bundle key under which init looks for the expandable manager's saved state.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private ImageView img_close;


    private View content_view;
    private Activity context;

    @SuppressLint("InflateParams")
    public PopupStudnetList(final Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(R.layout.live_student_list_layout, null);
        this.setContentView(content_view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        img_close = (ImageView) getContentView().findViewById(R.id.img_close);
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);

    }

    public void init(Bundle savedInstanceState, LiveStudentTitleAdapter title_adapter) {
        mLayoutManager = new LinearLayoutManager(context);

        // expandable item manager, restored from saved state if any
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // The RecyclerView receives this wrapper, not title_adapter itself, so expansion and item
        // changes go through the manager.
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(title_adapter);
        // Every group is expanded when the list is set up.
        mRecyclerViewExpandableItemManager.expandAll();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);
        recyclerView.setHasFixedSize(false);
        // Attached once the layout manager and the wrapped adapter are in place on the
        // RecyclerView.
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);
        mWrappedAdapter.notifyDataSetChanged();
    }

    public void setShowAtLocation(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getWindow().findViewById(android.R.id.content).getTop());
    }

    public RecyclerView getListview() {
        return recyclerView;
    }

    public ImageView getImg_close() {
        return img_close;
    }

    /**
     * Releases in three steps and nulls each field, so a second call does nothing. Afterwards
     * getListview returns null and init would fail on the null recyclerView.
     */
    public void clear() {
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (recyclerView != null) {
            // Detaching the adapter first lets the RecyclerView drop its views before the wrappers
            // are released below.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;
    }
}
