/*
 * Supplies one fragment per forum tab in a ViewPager, built from parallel arrays indexed by tab
 * position. A tab whose link has a next href gets a post-list fragment given that URL; any other
 * tab gets the VIP hint fragment. Both kinds receive the tab's id and the shared forum name as
 * arguments.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.bean.Link;
import com.garravex.components.ui.fragment.forum.ForumItemRecyclerViewFragment;
import com.garravex.components.ui.fragment.forum.ForumVipHintFragment;
import com.garravex.utils.L;

/**
 * 版块适配器
 *
 */
public class ForumAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel arrays: titleIdArray and postUrlArray are indexed by the same position as
     * titleArray, so they must be at least as long, since getCount uses its length.
     */
    private String[] titleArray;
    private String[] titleIdArray;
    private Link[] postUrlArray;
    private String forumName;
    private Context context;

    public ForumAdapter(FragmentManager fm,Context context, String[] titles, String[] titleIds,Link[] postUrlArray,String forumName) {
        super(fm);
        this.titleArray = titles;
        this.titleIdArray = titleIds;
        this.postUrlArray = postUrlArray;
        this.forumName = forumName;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        L.i("", "init menu getItem");
        Fragment fragment;
        Bundle bundle = new Bundle();
        if(postUrlArray[position] != null && postUrlArray[position].getNext() != null && postUrlArray[position].getNext().getHref() != null){
            fragment = new ForumItemRecyclerViewFragment();
            bundle.putString("subForumListUrl",postUrlArray[position].getNext().getHref());
        }else{
            fragment = new ForumVipHintFragment();
        }
        bundle.putString("forumId",titleIdArray[position]);
        bundle.putString("forumName",forumName);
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
     * POSITION_NONE makes the pager drop and recreate every page fragment whenever
     * notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
