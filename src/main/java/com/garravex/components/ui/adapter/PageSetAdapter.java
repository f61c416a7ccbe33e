/*
 * Flattens the page lists of all added page sets into one run of pager positions. getCount sums
 * the set sizes, and getPageEntity maps a position back to its page. add appends a set and
 * refreshes the pager. Each page entity builds its own view; this adapter only attaches and
 * detaches it.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.bean.EmoticonPageEntity;
import com.garravex.bean.EmoticonPageSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the emoticon keyboard: all pages of all page sets, one after the other. Each page
 * makes its own view.
 */
public class PageSetAdapter extends PagerAdapter {

    private final List<EmoticonPageSetEntity> mPageSetEntityList = new ArrayList<>();

    public void add(EmoticonPageSetEntity pageSetEntity) {
        if (pageSetEntity == null)
            return;
        mPageSetEntityList.add(pageSetEntity);
        notifyDataSetChanged();
    }

    /**
     * Walks the sets in order, subtracting each set's size. With sets of 3 and 2 pages, position 4
     * becomes 4 − 3 = 1, which is page 1 of the second set. Past the end it returns null.
     */
    private EmoticonPageEntity getPageEntity(int position) {
        for (EmoticonPageSetEntity set : mPageSetEntityList) {
            List pages = set.getPageEntityList();
            if (position < pages.size())
                return (EmoticonPageEntity) pages.get(position);
            position -= pages.size();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonPageSetEntity set : mPageSetEntityList)
            count += set.getPageEntityList().size();
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmoticonPageEntity page = getPageEntity(position);
        View view = page.instantiateItem(container, position, page);
        // A page may hand back a view that is still attached elsewhere; it is detached first
        // because addView throws IllegalStateException for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
