/*
 * Holds a RecyclerView grid of four columns on a white background and starts hidden. expand shows
 * the panel and slides the grid down from just above its place over 200 ms; collapse hides it at
 * once with no animation. isExpand mirrors the last call, and the listener hears each call with
 * this view and the new state.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel with a grid of choices that drops down on expand() and folds away on collapse(), and
 * tells its listener each time.
 */
public class ExpandView extends FrameLayout {

    public interface OnExpandListener {
        void onExpand(android.view.View view, boolean isExpanded);
    }

    private final RecyclerView mRecyclerView;
    private OnExpandListener mListener;
    private boolean isExpand;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mRecyclerView.setBackgroundColor(0xFFFFFFFF);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        // The flag changes before the listener runs, so isExpand already gives the new state
        // inside onExpand.
        isExpand = true;
        setVisibility(VISIBLE);
        // Starting at minus the grid's current height puts it just above its final place, e.g.
        // -300 for a 300 px grid, and the animation then brings it to 0.
        mRecyclerView.setTranslationY(-mRecyclerView.getHeight());
        mRecyclerView.animate().translationY(0).setDuration(200).start();
        if (mListener != null)
            mListener.onExpand(this, true);
    }

    public void collapse() {
        isExpand = false;
        setVisibility(GONE);
        if (mListener != null)
            mListener.onExpand(this, false);
    }
}
