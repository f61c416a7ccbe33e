/*
 * A RecyclerView that measures to its full content height and swallows drag gestures, for nesting
 * inside another scrolling parent.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Title: FixHeight
 * Description: RecyclerView高度自适应，并屏蔽滑动事件
 */
public class FixHeightRecyclerView extends RecyclerView {

    public FixHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is a large
        // size that still fits; with AT_MOST, the list takes its content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Move events are dropped so the list never scrolls, while down and up still pass through,
        // so item taps work.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }
}
