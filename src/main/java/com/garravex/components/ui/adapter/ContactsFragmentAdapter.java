/*
 * Supplies a fixed list of fragments to a ViewPager and titles the first page "班级群" and every
 * later page "同学". Returning POSITION_NONE makes the pager drop and recreate its pages whenever
 * the data set changes.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.List;

public class ContactsFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList = null;

    public ContactsFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that every current page is gone after
        // notifyDataSetChanged, so all pages are rebuilt from getItem.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles depend only on position, not on the fragment held there.
        String title;
        if (position == 0) {
            title = "班级群";
        } else {
            title = "同学";
        }
        return title;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
