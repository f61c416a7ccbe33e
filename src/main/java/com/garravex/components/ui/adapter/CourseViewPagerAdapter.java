/*
 * Pages a list of fragments for the third-level categories and takes each tab title from the entry
 * at the same index. refresh replaces both lists together and redraws.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garravex.bean.CourseClassThirdLevel;

import java.util.List;

/**
 * 分类三级分类 adapter
 */
public class CourseViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    private List<CourseClassThirdLevel> mTitles;

    public CourseViewPagerAdapter(FragmentManager fm, List<Fragment> list, List<CourseClassThirdLevel> titles) {
        super(fm);
        this.mFragments = list;
        this.mTitles = titles;
    }

    public void refresh(List<Fragment> list, List<CourseClassThirdLevel> titles) {
        this.mFragments = list;
        this.mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows mFragments only, so mTitles needs at least as many entries for
        // getPageTitle to work.
        return mFragments != null ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched by index; position 2 shows the name of the third entry in mTitles.
        return mTitles != null ? mTitles.get(position).getName() : "";
    }
}
