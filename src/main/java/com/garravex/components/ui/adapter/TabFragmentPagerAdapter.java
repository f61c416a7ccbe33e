/*
 * Supplies a pager with MySubjectFragment pages, caching them in the list it was given and
 * creating any page that is missing or null.
 */
package com.garravex.components.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garravex.components.ui.fragment.user.MySubjectFragment;

import java.util.List;

/**
 * 我的课程切换fragment 适配器
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<MySubjectFragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fragmentManager, List<MySubjectFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }


    @Override
    public MySubjectFragment getItem(int i) {
        //判断该 position 是否已实例化，如果是在 size 范围内，那么已经实例化有了，直接返回
        if (fragments.size() > i) {
            MySubjectFragment result = fragments.get(i);
            if (result != null) {
                return result;
            }
        }

        //先填充满从 size 到 position 之间的 list
        while (i >= fragments.size()) {
            // Pads with nulls until index i exists; a size of 2 and i = 3 add two nulls for a size
            // of 4, which also raises getCount.
            fragments.add(null);
        }

        //重新实例化，并存入 list 中，返回
        MySubjectFragment result = MySubjectFragment.newInstance(0, i);
        // The new fragment is stored so that later calls for position i return the same instance.
        fragments.set(i, result);
        return result;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return fragments != null ? fragments.size() : 0;
    }
}
