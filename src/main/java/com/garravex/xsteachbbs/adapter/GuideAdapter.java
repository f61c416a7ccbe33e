/*
 * Supplies a fixed three-page guide pager, creating a new GuideItemFragment for each position with
 * its index passed as the "page" argument.
 */
package com.garravex.xsteachbbs.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.xsteachbbs.ui.fragment.GuideItemFragment;

import java.util.List;

/**
 * 新手引导适配器
 *
 */
public class GuideAdapter extends FragmentStatePagerAdapter {
     
    private GuideAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
     
    public GuideAdapter(FragmentManager fragmentManager, List<Fragment> imageFragments) {
         this(fragmentManager);
    }
     
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new GuideItemFragment();
        Bundle args = new Bundle();
        // Since getCount returns 3, the fragments receive page values 0, 1 and 2.
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }
     
    @Override
    public int getCount() {
        return 3;
    }

}
