/*
 * Serves a fixed list of fragments to a ViewPager, titling each page with its channel number.
 * Pages are dropped and rebuilt whenever the data set changes.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.app.core.XSBaseFragment;

import java.util.List;

public class CourseTypePagerAdapter extends FragmentStatePagerAdapter {
    private List<XSBaseFragment> fragments;
    private final FragmentManager mFm;
    private boolean[] fragmentsUpdateFlag;
    private List<Integer> mChannels;

    public CourseTypePagerAdapter(FragmentManager fm, List<XSBaseFragment> fragments,List<Integer> mChannels) {
        super(fm);
        this.mFm = fm;
        this.fragments = fragments;
        this.mChannels = mChannels;
    }

    @Override
    public XSBaseFragment getItem(int py) {
        return fragments.get(py);
    }

    @Override
    public int getCount() {
        // The page count comes from mChannels, not from fragments, so fragments needs at least as
        // many entries as mChannels.
        return mChannels != null ? mChannels.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mChannels != null) {
            // The title is the channel Integer as text; a channel of 3 gives the title "3".
            return "" + String.valueOf(mChannels.get(position));
        } else {
            return "";
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every existing page as removed on
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

}
