package com.garravex.widget.swipetoloadlayout;

/**
 * Called by {@link SwipeToLoadLayout} when a pull at the top of its target asks for a refresh.
 */
public interface OnRefreshListener {

    void onRefresh();
}
