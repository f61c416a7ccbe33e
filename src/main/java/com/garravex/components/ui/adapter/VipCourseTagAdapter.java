/*
 * Builds one VipCourseFragment page per CategorTagModel.DataBean tag. getItem creates a fragment
 * through VipCourseFragment.getInstance only when the FragmentManager has none for that position.
 * instantiateItem then pushes the current tag's category id and name into the fragment on every
 * call, which also covers reused fragments. getItemPosition returns POSITION_NONE, so pages are
 * rebuilt on notifyDataSetChanged.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garravex.bean.CategorTagModel;
import com.garravex.components.ui.fragment.subject.VipCourseFragment;

import java.util.List;

public class VipCourseTagAdapter extends FragmentPagerAdapter {

    private List<CategorTagModel.DataBean> mList;
    private VipCourseFragment fragment;

    public VipCourseTagAdapter(FragmentManager fm, List<CategorTagModel.DataBean> list) {
        super(fm);
        mList = list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty list gives an empty title instead of indexing into it.
        if (mList.size() == 0) {
            return "";
        }

        return mList.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {

        CategorTagModel.DataBean model = mList.get(position);
        // Also stored in the fragment field, which is overwritten on each call.
        fragment = VipCourseFragment.getInstance(model.getCategory_id(), model.getName());
        return fragment;
    }

    // A reused fragment is updated with the current tag's category and name
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CategorTagModel.DataBean model = mList.get(position);
        // The superclass either reuses the fragment already attached for this position or gets one
        // from getItem. The cast assumes every page is a VipCourseFragment.
        VipCourseFragment fragment = (VipCourseFragment) super.instantiateItem(container, position);
        if (model != null) {
            int mCatId = model.getCategory_id();
            // A category id of -1 is passed as null. Any other id, for example 5, is passed as is.
            if (mCatId == -1) {
                fragment.setCatId(null);
            } else {
                fragment.setCatId(mCatId);
            }

            fragment.setTagName(model.getName());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged, so a changed tag
        // list is shown.
        return POSITION_NONE;
    }


}
