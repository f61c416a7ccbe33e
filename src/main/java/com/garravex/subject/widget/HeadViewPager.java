package com.garravex.subject.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.garravex.widget.viewpager.CommViewPager;

/**
 * The banner at the top of the older pages: the current banner pager, started by run().
 */
public class HeadViewPager extends CommViewPager {

    public HeadViewPager(Context context) {
        super(context);
    }

    public HeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void run() {
        start();
    }

    public PagerAdapter getMyPagerAdapter() {
        return getAdapter();
    }
}
