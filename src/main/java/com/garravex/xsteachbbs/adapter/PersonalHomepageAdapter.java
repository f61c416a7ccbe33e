/*
 * Supplies the three tab pages of a personal homepage to a ViewPager: a post list, a reply list
 * and a recent-visit list. Each page gets the user id in its arguments, plus the scroll and load
 * listeners held here. The tab count and titles come from the title array.
 */
package com.garravex.xsteachbbs.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.MyPostFragment;
import com.garravex.xsteachbbs.ui.fragment.MyReplyFragment;
import com.garravex.xsteachbbs.ui.fragment.NearVisitFragment;
import com.garravex.xsteachbbs.ui.fragment.PersonalHomepageFragment;

public class PersonalHomepageAdapter extends FragmentStatePagerAdapter {
    private String[] titleArray;
    private PersonalHomepageFragment personalHomepageFragment;
    private String uid;
    private OnScrollDirecationListener onScrollDirecationListener;
    private OnLoadListener onLoadListener;

    /**
     * The listeners are read only inside getItem, so they must be set before pages are created;
     * pages made earlier keep whatever listeners they were given.
     */
    public PersonalHomepageAdapter(PersonalHomepageFragment personalHomepageFragment, FragmentManager fm, String[] titleArray, String uid) {
        super(fm);
        this.personalHomepageFragment = personalHomepageFragment;
        this.titleArray = titleArray;
        this.uid = uid;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        // Each page gets its own Bundle carrying the uid under the key "uid".
        bundle.putString("uid", uid);
        // 0: 我的帖子, 1: 我的回复, 2: 最近访问
        if (position == 0) {
            // Only the post page is built through a factory that receives the owning homepage
            // fragment; the other two pages are built with plain constructors.
            fragment = MyPostFragment.getInstance(personalHomepageFragment);
            ((MyPostFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
            ((MyPostFragment) fragment).setOnLoadListener(onLoadListener);
        } else if (position == 1) {
            fragment = new MyReplyFragment();
            ((MyReplyFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
            ((MyReplyFragment) fragment).setOnLoadListener(onLoadListener);

        } else if (position == 2) {
            fragment = new NearVisitFragment();
            ((NearVisitFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
            ((NearVisitFragment) fragment).setOnLoadListener(onLoadListener);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        // The title array decides how many tabs show; getItem builds pages for positions 0, 1 and
        // 2.
        return titleArray.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleArray[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop every page and rebuild it through getItem
        // when notifyDataSetChanged is called, so the rebuilt pages pick up the current listeners.
        return POSITION_NONE;
    }

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }


}
