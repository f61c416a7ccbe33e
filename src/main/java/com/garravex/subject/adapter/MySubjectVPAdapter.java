/*
 * Supplies the two pages of a course screen: a MySubjectFragment at position 0 and a
 * MyCollectFragment at position 1, each built anew on every call. Only these two positions produce
 * a fragment, and page count and titles come from titleArray.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.subject.ui.me.subject.MyCollectFragment;
import com.garravex.subject.ui.me.subject.MySubjectFragment;

public class MySubjectVPAdapter extends FragmentStatePagerAdapter {
    private String[]  titleArray;

    public MySubjectVPAdapter(FragmentManager fm, Context context, String[] titleArray) {
        super(fm);
        this.titleArray=titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position){
            case 0:
                fragment=new MySubjectFragment();
                break;
            case 1:
                fragment= new MyCollectFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position){
        return titleArray[position];
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes every page count as removed on notifyDataSetChanged, so the pager
        // recreates them.
        return POSITION_NONE;
    }

}
