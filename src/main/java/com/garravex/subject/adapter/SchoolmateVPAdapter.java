/*
 * Supplies a pager's fragments and titles. Position 0 builds an AttentionFragment and every other
 * position a FriendFragment, and each one receives the isFromMe flag as an argument. titleArray
 * sets both the page count and the tab titles.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.subject.ui.me.schoolmate.AttentionFragment;
import com.garravex.subject.ui.me.schoolmate.FriendFragment;

/**
 * The schoolmates' pages: the people followed, then the friends; each page is told whether the
 * list was opened from the user's own page ("isFromMe").
 */
public class SchoolmateVPAdapter extends FragmentStatePagerAdapter {
    private String[] titleArray;
    private boolean isFromMe;

    public SchoolmateVPAdapter(FragmentManager fm, Context context, String[] titleArray, boolean isFromMe) {
        super(fm);
        this.titleArray = titleArray;
        this.isFromMe = isFromMe;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 0 gets a FriendFragment, so a titleArray longer than two yields that
        // many pages, each a friend page.
        Fragment fragment = position == 0 ? new AttentionFragment() : new FriendFragment();
        Bundle bundle = new Bundle();
        // The flag goes into the fragment's arguments, which are kept when the state pager
        // recreates the fragment.
        bundle.putBoolean("isFromMe", isFromMe);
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
}
