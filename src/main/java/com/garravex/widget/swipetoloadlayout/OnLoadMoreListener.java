package com.garravex.widget.swipetoloadlayout;

/**
 * Called by {@link SwipeToLoadLayout} when a push at the bottom of its target asks for more.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
