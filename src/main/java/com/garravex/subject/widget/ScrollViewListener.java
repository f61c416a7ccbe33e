/*
 * Callback for a scroll view's changed position, receiving the new and the old x and y offsets.
 */
package com.garravex.subject.widget;

/**
 * 滚动监听器
 */

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
