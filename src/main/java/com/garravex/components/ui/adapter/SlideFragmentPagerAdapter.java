/*
 * Supplies pager pages from a list of fragments, with each page's title taken from a parallel list
 * of strings at the same index. Both lists can be replaced together through
 * setmFragmentsAndChannels, which triggers a refresh. Because getItemPosition reports every page
 * as gone, the pager rebuilds its pages on each refresh. setPrimaryItem records the view of the
 * page the pager marks as current, so that getPrimaryItem can hand it out.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideFragmentPagerAdapter extends DragDetailFragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mChannels;

    private View mCurrentView;

    public SlideFragmentPagerAdapter(List<Fragment> mFragments, List<String> mChannels, FragmentManager fm) {
        super(fm);
        // Null lists are replaced with empty ones, so getCount and the getters start from a
        // non-null state.
        this.mFragments = mFragments == null ? new ArrayList<Fragment>() : mFragments;
        this.mChannels = mChannels == null ? new ArrayList<String>() : mChannels;
    }

    public List<Fragment> getmFragments() {
        return mFragments;
    }

    /**
     * Unlike setmFragmentsAndChannels, the plain setters neither skip null nor refresh the pager.
     */
    public SlideFragmentPagerAdapter setmFragments(List<Fragment> mFragments) {
        this.mFragments = mFragments;
        return this;
    }

    public List<String> getmChannels() {
        return mChannels;
    }

    public SlideFragmentPagerAdapter setmChannels(List<String> mChannels) {
        this.mChannels = mChannels;
        return this;
    }
    /**
     * A null argument keeps the current list rather than clearing it.
     */
    public void setmFragmentsAndChannels(List<Fragment> mFragments, List<String> mChannels) {
        if(mFragments!=null){
            this.mFragments = mFragments;
            LogUtil.e("--------mFragments-------"+this.mFragments.size());
        }
        if(mChannels!=null){
            this.mChannels = mChannels;
        }
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments!=null ? mFragments.size() : 0;
    }

    /**
     * Expects the channel list to be at least as long as the fragment list, since it is indexed by
     * page position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        if (object instanceof View) {
            mCurrentView = (View) object;
        } else if (object instanceof Fragment) {
            // This is null while the fragment has no view yet.
            mCurrentView = ((Fragment) object).getView();
        }
    }

    @Override
    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
        //在notifyDataSetChanged时返回None,重新创建
    }
}
