package com.garravex.widget.recycler;

/**
 * Called by {@link SuperRecyclerView}, {@link SuperListview} and {@link LoadMoreListView} when the
 * list scrolls to within itemsBeforeMore items of its end and more data may be loaded.
 */
public interface OnMoreListener {

    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
