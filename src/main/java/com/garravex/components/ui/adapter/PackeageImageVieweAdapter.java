/*
 * Fragment pager adapter built on DragDetailFragmentPagerAdapter that shows a list of fragments
 * titled by a parallel list of channel names. It records the view of the current page in
 * setPrimaryItem and hands it back through getPrimaryItem. Replacing the lists through
 * setmFragmentsAndChannels notifies the pager, and every item is then reported as changed.
 */
package com.garravex.components.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PackeageImageVieweAdapter extends DragDetailFragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mChannels;
    private View mCurrentView;

    public PackeageImageVieweAdapter(List<Fragment> fragments, List<String> channels, FragmentManager fm) {
        super(fm);
        // Null lists are swapped for empty ones so the adapter starts with zero pages instead of
        // failing.
        this.mFragments = fragments == null ? new ArrayList<>() : fragments;
        this.mChannels = channels == null ? new ArrayList<>() : channels;
    }

    public List<Fragment> getmFragments() {
        return mFragments;
    }

    /**
     * Both setters return the adapter for chaining and do not notify the pager, and they accept
     * null, unlike the constructor.
     */
    public PackeageImageVieweAdapter setmFragments(List<Fragment> mFragments) {
        this.mFragments = mFragments;
        return this;
    }

    public List<String> getmChannels() {
        return mChannels;
    }

    public PackeageImageVieweAdapter setmChannels(List<String> mChannels) {
        this.mChannels = mChannels;
        return this;
    }

    /**
     * A null argument keeps the current list for that side; the pager is notified in all cases.
     */
    public void setmFragmentsAndChannels(List<Fragment> fragments, List<String> Channels) {
        if (fragments != null) {
            this.mFragments = fragments;
            LogUtil.e("--------mFragments-------" + mFragments.size());
        }
        if (Channels != null) {
            this.mChannels = Channels;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same index as fragments, so the channel list needs at least
        // as many entries as there are fragments.
        return mChannels.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The current page may arrive as a plain view or as a fragment; a fragment whose view has
        // not been created yet yields null.
        if (object instanceof View) {
            mCurrentView = (View) object;
        } else if (object instanceof Fragment) {
            mCurrentView = ((Fragment) object).getView();
        }
    }

    @Override
    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public int getItemPosition(@Nullable Object object) {
        // Returning POSITION_NONE marks every item as changed, so the pager treats each page as
        // removed when the data set changes.
        return POSITION_NONE;
    }
}
