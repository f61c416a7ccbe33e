/*
 * ListView that listens to its own scrolling and calls the more listener when its last visible row
 * comes within mItemsBeforeMore rows of the end. isLoadingMore blocks later calls until
 * setLoadComplete clears it, and true there stops all calls.
 */
package com.garravex.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that calls its more listener once when it scrolls to within itemsBeforeMore rows of
 * its end, and again only after setLoadComplete(false).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnMoreListener mOnMoreListener;
    /**
     * With the default of 1 the call comes only once the last row is visible.
     */
    private int mItemsBeforeMore = 1;
    private boolean isLoadingMore;
    private boolean isLoadComplete;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super, so this class is the list's scroll listener.
        super.setOnScrollListener(this);
    }

    public void setupMoreListener(OnMoreListener onMoreListener) {
        mOnMoreListener = onMoreListener;
    }

    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        mOnMoreListener = onMoreListener;
        mItemsBeforeMore = max;
    }

    public void setLoadComplete(boolean loadComplete) {
        isLoadComplete = loadComplete;
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        // Example: 20 rows with rows 15 to 19 visible gives last 19 and 20 - 1 - 19 = 0 < 1, so
        // the listener fires.
        if (mOnMoreListener != null && !isLoadingMore && !isLoadComplete && totalItemCount > 0
                && totalItemCount - 1 - last < mItemsBeforeMore) {
            isLoadingMore = true;
            mOnMoreListener.onMoreAsked(totalItemCount, mItemsBeforeMore, last);
        }
    }
}
