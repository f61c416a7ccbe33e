package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list placed inside another list's header: it lays out all its rows at their full height and
 * leaves the scrolling to the outer list.
 */
public class InsertListView extends ListView {

    public InsertListView(Context context) {
        super(context);
    }

    public InsertListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
