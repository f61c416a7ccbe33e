/*
 * Passes each scroll change to one optional listener after ScrollView has handled it. It answers
 * the two Pullable checks from the scroll offset and from the height of its first child.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each scroll, and can be pulled down at its top and up at
 * its bottom.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mOnScrollChangedListener;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    @Override
    public boolean canPullDown() {
        // True only at the very top, at offset 0.
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // At the bottom once the offset reaches content height minus view height: a 1500px child
        // in a 1000px view gives true from 500. An empty view, or content shorter than the view,
        // always counts as at the bottom.
        return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
