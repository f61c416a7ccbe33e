/*
 * Pages a ViewPager through a caller-supplied list of XSBaseFragment instances. The tab titles are
 * the names of a parallel SubjectCategory list at the same position. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt on notifyDataSetChanged. This lets callers replace the
 * contents of both lists and refresh.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garravex.app.core.XSBaseFragment;
import com.garravex.bean.SubjectCategory;

import java.util.List;

public class TitleViewPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<XSBaseFragment> contentFragments = null;
    private List<SubjectCategory> subjectCategories;

    public TitleViewPagerAdapter(Context context, FragmentManager fm, List<XSBaseFragment> contentFragments, List<SubjectCategory> subjectCategories) {
        super(fm);
        this.context = context;
        this.contentFragments = contentFragments;
        this.subjectCategories = subjectCategories;
    }

    @Override
    public Fragment getItem(int position) {
        // The null branch is only a guard: getCount reports zero pages for a null list, so the
        // pager asks for no items then.
        return contentFragments == null ? null : contentFragments.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        FragmentTransaction trans = null;
        trans.remove(contentFragments.get(position));
        trans.commitAllowingStateLoss();
    }

    @Override
    public int getCount() {
        // Zero for a null list, otherwise one page per fragment.
        return contentFragments == null ? 0 : contentFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // subjectCategories needs an entry for every fragment position, and each entry is read
        // with no null check.
        return subjectCategories.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
