/*
 * Pager adapter with one StudyTicketFragment per title. The first page is created with coupon type
 * 0 and every later page with type 1. updateTitle rewrites the first two titles from a count, and
 * because getItemPosition always returns POSITION_NONE, a notifyDataSetChanged recreates every
 * page through getItem. The title listener is handed to each fragment when getItem creates it, so
 * it must be set before pages are created.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.components.ui.fragment.user.StudyTicketFragment;
import com.garravex.listener.UpdateViewPagerTitleListener;

public class MyStudyTicketAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so updateTitle changes the caller's array; it needs at least two entries.
     */
    private String[] titleArray;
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
        StudyTicketFragment fragment = new StudyTicketFragment();
        // The listener is copied into the fragment now, so setting it later only reaches fragments
        // created after that call.
        fragment.setUpdateViewpagerTitleListener(updateViewPagerTitleListener);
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

    /**
     * A position past the end is clamped to the last page and a negative one is treated as page 0;
     * any page other than 0 takes the second branch.
     */
    public void updateTitle(int position, int size) {
        if (position >= getCount()) {
            position = getCount() - 1;

        }
        int nPosition=position;

        if (position < 0) {
            nPosition = 0;
        }
        if (nPosition == 0) {
            // Example: position 0 and size 3 give "已赠送(3)" and "未赠送(197)"; position 1 and size 3
            // swap the two counts.
            titleArray[0] = "已赠送(" + size + ")";
            titleArray[1] = "未赠送(" + (200 - size) + ")";
        } else {
            titleArray[0] = "已赠送(" + (200 - size) + ")";
            titleArray[1] = "未赠送(" + size + ")";
        }
    }

    public void setUpdateTitleListener(UpdateViewPagerTitleListener updateViewPagerTitleListener) {
        this.updateViewPagerTitleListener = updateViewPagerTitleListener;
    }
    @Override
    public int getItemPosition(Object object) {
        //该方法的返回值用于表示Fragment的位置发生了改变还是没有发生改变
        //如果Fragment的位置发生了改变则返回 POSITION_NONE，否则返回 POSITION_UNCHANGED，
        return POSITION_NONE;
    }
}
