/*
 * Swaps this list and its empty view by visibility whenever the adapter's item count may have
 * changed. setAdapter moves the observer from the old adapter to the new one. Each observer
 * callback, and also setting the adapter or the empty view, runs checkIfEmpty.
 */
package com.garravex.widget.swipetoloadlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows its empty view in its place while its adapter holds no items. The
 * empty view is the one set, else, once a page asks for it, the view that follows this one in its
 * parent.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * Only change, insert and remove are watched, the callbacks through which the item count can
     * move.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter exist. With three items the list
        // shows and the empty view goes GONE; with zero items it is the reverse.
        if (mEmptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering first keeps a replaced adapter from still toggling this view.
        if (old != null)
            old.unregisterAdapterDataObserver(mObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(mObserver);
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    public View getEmptyView() {
        if (mEmptyView == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Falls back to the next sibling: if this list is child 2 of 4, child 3 becomes the
            // empty view; when this list is the last child, there is none and null is returned.
            int next = parent.indexOfChild(this) + 1;
            if (next < parent.getChildCount())
                setEmptyView(parent.getChildAt(next));
        }
        return mEmptyView;
    }
}
