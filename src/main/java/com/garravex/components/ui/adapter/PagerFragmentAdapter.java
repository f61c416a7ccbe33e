/*
 * Serves a caller-supplied list of XSBaseFragment pages to a ViewPager. Position i returns the
 * i-th fragment, and the page count is the list size.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garravex.app.core.XSBaseFragment;

import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference and never copied, so changes the caller makes to this list show up as
     * pages on the next adapter query.
     */
    private List<XSBaseFragment> xsBaseFragments;


    public PagerFragmentAdapter(FragmentManager fm, List<XSBaseFragment> xsBaseFragments) {
        super(fm);
        this.xsBaseFragments = xsBaseFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return xsBaseFragments.get(position);
    }

    @Override
    public int getCount() {
        return xsBaseFragments.size();
    }


}
