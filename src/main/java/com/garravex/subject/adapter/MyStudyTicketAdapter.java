/*
 * Builds a two-tab pager of StudyTicketFragment pages: position 0 gets coupon type 0 and any other
 * position gets type 1, both through the fragment's arguments. Each page is created fresh and
 * given whatever title listener is held at that moment, so pages built before
 * setUpdateTitleListener is called get none. updateTitle rewrites the titles in place.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.subject.ui.me.ticket.StudyTicketFragment;
import com.garravex.xsteachbbs.impl.UpdateViewPagerTitleListener;

public class MyStudyTicketAdapter extends FragmentStatePagerAdapter {
    private String[] titleArray = null;
    private UpdateViewPagerTitleListener updateViewPagerTitleListener;

    public MyStudyTicketAdapter(FragmentManager fm, Context context, String[] titleArray) {
        super(fm);
        this.titleArray = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        if (position == 0) {
            bundle.putInt("key_type_coupon", 0);
        } else {
            bundle.putInt("key_type_coupon", 1);
        }
        Fragment fragment = new StudyTicketFragment();
        ((StudyTicketFragment)fragment).setUpdateViewpagerTitleListener(updateViewPagerTitleListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The titles split a fixed total of 200 between the two tabs. With currentItem 0 and num 30
     * they become "已赠送(30)" and "未赠送(170)", and from any other tab the counts swap. currentItem is
     * clamped into range first, titleArray needs two entries, and nothing here redraws the tab
     * strip.
     */
    public void updateTitle(int currentItem ,int num){
        int count = 200;
        int position = currentItem >= getCount() ? getCount() -1 :currentItem;
        position = position < 0 ? 0 :position;
        if (position == 0){
            titleArray[0] = "已赠送("+num+")";
            titleArray[1] = "未赠送("+(count - num)+")";
        }else{
            titleArray[0] = "已赠送("+(count - num)+")";
            titleArray[1] = "未赠送("+num+")";
        }
    }

    public void setUpdateTitleListener(UpdateViewPagerTitleListener updateViewPagerTitleListener){
        this.updateViewPagerTitleListener = updateViewPagerTitleListener;
    }
}
