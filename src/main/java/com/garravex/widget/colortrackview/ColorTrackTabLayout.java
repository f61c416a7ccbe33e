/*
 * Puts the page's left and right padding on every tab view and selects tabs by index. The padding
 * from setTabPaddingLeftAndRight is stored and applied again after each addTab, so tabs added
 * later get it too. A negative left padding, such as the initial -1, means none was set and leaves
 * the tabs untouched.
 */
package com.garravex.widget.colortrackview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A TabLayout whose tabs take the left and right padding that the page sets, and that selects a
 * tab by its index.
 */
public class ColorTrackTabLayout extends TabLayout {

    /**
     * Stays -1 until setTabPaddingLeftAndRight runs; applyTabPadding tests only this field to
     * decide whether padding was set.
     */
    private int mTabPaddingLeft = -1;
    private int mTabPaddingRight = -1;

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabPaddingLeftAndRight(int left, int right) {
        mTabPaddingLeft = left;
        mTabPaddingRight = right;
        applyTabPadding();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabPadding();
    }

    private void applyTabPadding() {
        if (mTabPaddingLeft < 0 || getChildCount() == 0)
            return;
        // TabLayout's first child is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            android.view.View tabView = strip.getChildAt(i);
            // Each tab keeps its own top and bottom padding.
            tabView.setPadding(mTabPaddingLeft, tabView.getPaddingTop(), mTabPaddingRight, tabView.getPaddingBottom());
        }
    }

    public void setCurrentItem(int position) {
        // getTabAt returns null for an index out of range, so such a call selects nothing.
        Tab tab = getTabAt(position);
        if (tab != null)
            tab.select();
    }
}
