package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.app.core.XSBaseFragment;
import com.garravex.bean.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the chosen channels, each titled with its channel's title. After
 * updateAdapterDatas and notifyDataSetChanged the pager rebuilds every page, so a changed order
 * of channels shows at once.
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<XSBaseFragment> mFragments = new ArrayList<>();
    private List<Channel> mChannels = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateAdapterDatas(List<XSBaseFragment> fragments, List<Channel> channels) {
        mFragments = fragments;
        mChannels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mChannels.size() ? mChannels.get(position).Title : "";
    }
}
