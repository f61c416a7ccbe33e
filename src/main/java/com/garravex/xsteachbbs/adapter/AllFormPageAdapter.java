/*
 * Pager adapter that shows a caller-supplied list of fragments as discussion sections, with titles
 * fixed by position.
 */
package com.garravex.xsteachbbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.garravex.xsteachbbs.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 
 *(讨论区再细分三个板块的适配器类)
 */
public class AllFormPageAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference, so the page count and pages follow later changes to the caller's list.
	 */
	private List<BaseFragment> contentFragments = null;

	public AllFormPageAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		contentFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return contentFragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged and
		// rebuild them, so list changes show up.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		 super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount() {
		return contentFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title="";
		// Positions 0 and 1 have their own titles; any other position, including those past 2,
		// gets the third.
		if(position==0){
			title="全部贴子";
		}else if(position==1){
			title="最新主贴";
		}else {
			title="社区精华";
		}
		return title;
	}
}
