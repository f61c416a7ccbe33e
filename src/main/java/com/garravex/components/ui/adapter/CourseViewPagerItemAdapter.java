/*
 * Pages a list of fragments in a ViewPager with no titles. refresh swaps in a new list and calls
 * notifyDataSetChanged. The page count is 0 while the list is null.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课程 ViewPager Adapter
 */
public class CourseViewPagerItemAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public CourseViewPagerItemAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mFragments = list;
    }

    public void refresh(List<Fragment> list) {
        this.mFragments = list;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments != null ? mFragments.size() : 0;
    }

}
