/*
 * Pages a ViewPager through a caller-supplied list of XSBaseFragment instances. Tab titles come
 * from a parallel String array at the same index, so the array needs at least as many entries as
 * the list. getItemPosition returns POSITION_NONE, so the pager treats every page as changed on
 * notifyDataSetChanged and rebuilds them.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garravex.app.core.XSBaseFragment;

import java.util.List;

public class TitleFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<XSBaseFragment> contentFragments = null;
    private String[] title;

    public TitleFragmentAdapter(Context context, FragmentManager fm, List<XSBaseFragment> contentFragments, String[] title) {
        super(fm);
        this.context = context;
        this.contentFragments = contentFragments;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance rather than creating one, so the list owns the
        // fragments. FragmentPagerAdapter calls this only when no fragment is already attached for
        // that position.
        return contentFragments.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        FragmentTransaction trans = null;
        trans.remove(contentFragments.get(position));
        trans.commitAllowingStateLoss();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return contentFragments != null ? contentFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed without a bounds check against the fragment list.
        return title[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
