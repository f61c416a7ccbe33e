/*
 * Fragment pager adapter filled through addFragment, which stores each fragment and its tab title
 * at the same index. setPrimaryItem records the page currently shown in the public field
 * currentFragment before passing the call on to the base class. Every item is reported as changed
 * when the data set changes.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {

    public Fragment currentFragment;
    /**
     * Kept in step with mTitles because addFragment is the only place that adds to either list.
     */
    private List<Fragment> mListFragment = new ArrayList<Fragment>();

    public PageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    private List<String> mTitles = new ArrayList<String>();

    public void addFragment(Fragment fragment, String title) {
        mListFragment.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment == null ? 0 : mListFragment.size();
    }

    /**
     * 得到标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The page object is cast to Fragment and saved before the base class runs its own
        // primary-item handling.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public List<Fragment> getmListFragment() {
        return mListFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE makes the pager treat every page as removed on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
