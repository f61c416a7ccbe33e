package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.xsteachbbs.ui.fragment.AllPostsRecommendsItemFragment;

import java.util.List;

/**
 * The pages of the forum's recommendation strip: one picture page per entry, each told its
 * picture's address and id.
 */
public class AllPostsRecommendAdapter extends FragmentStatePagerAdapter {

    private List<AllPostsRecommendsItemFragment> mFragments;
    private int[] mIds = new int[0];
    private String[] mImageUrls = new String[0];

    public AllPostsRecommendAdapter(Context context, FragmentManager fm, List<AllPostsRecommendsItemFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    public void setFragments(List<AllPostsRecommendsItemFragment> fragments, int[] id, String[] imageUrl) {
        mFragments = fragments;
        mIds = id;
        mImageUrls = imageUrl;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // a page of its own for each position: the padded list holds the same fragment twice
        AllPostsRecommendsItemFragment fragment = new AllPostsRecommendsItemFragment();
        Bundle args = new Bundle();
        if (position < mImageUrls.length)
            args.putString("imageUrl", mImageUrls[position]);
        if (position < mIds.length)
            args.putInt("id", mIds[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
