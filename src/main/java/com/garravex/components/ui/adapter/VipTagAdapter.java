/*
 * Backs a fragment pager with one VipSubjectFragment per tag, and uses each tag's name as the page
 * title. getItem builds a fragment from a tag. instantiateItem writes the category id and tag name
 * onto the fragment each time a page is attached, including fragments the FragmentManager already
 * held.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garravex.bean.VipTagsModel;
import com.garravex.components.ui.fragment.subject.VipSubjectFragment;

import java.util.List;

public class VipTagAdapter extends FragmentPagerAdapter {

    private List<VipTagsModel> mList;
    /**
     * Only the fragment most recently built by getItem.
     */
    private VipSubjectFragment fragment;

    public VipTagAdapter(FragmentManager fragmentManager, List<VipTagsModel> list) {
        super(fragmentManager);
        mList = list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mList.size() == 0) {
            return "";
        }
        return mList.get(position).getName();
    }

    @Override
    public Fragment getItem(int i) {
        VipTagsModel item = mList.get(i);
        fragment = VipSubjectFragment.getInstance(item.getCategory_id(),item.getName());
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        VipTagsModel item = mList.get(position);
        VipSubjectFragment fragment = null;
        // The cast holds because getItem only builds VipSubjectFragment instances.
        fragment = (VipSubjectFragment) super.instantiateItem(container, position);
        if (item != null) {
            // A category id of -1 is passed to the fragment as null.
            if (item.getCategory_id() == -1) {
                fragment.setCatId(null);
            } else {
                fragment.setCatId(item.getCategory_id());
            }
            fragment.setTagName(item.getName());
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // instantiateItem runs again and applies the current tag data.
        return POSITION_NONE;
    }
}
