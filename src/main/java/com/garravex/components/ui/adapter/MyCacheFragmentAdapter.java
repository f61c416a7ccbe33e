/*
 * Supplies a fixed list of fragments to a ViewPager, one page per fragment, with tab titles taken
 * from the given array.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class MyCacheFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList = null;

    String[] titles;

    public MyCacheFragmentAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm);
        mList = list;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {

        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged, so it
     * rebuilds the pages instead of keeping the old ones.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page 0 takes titles[0] and every other page takes titles[1], so the array needs at least
        // two entries.
        return position == 0 ? titles[0] : titles[1];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        throw new NullPointerException();
    }
}
