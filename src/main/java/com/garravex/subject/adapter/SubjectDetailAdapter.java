/*
 * Feeds a fixed list of fragments to a ViewPager as tabs, with each tab title chosen from its
 * position and from how many fragments there are.
 */
package com.garravex.subject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.garravex.xsteachbbs.ui.fragment.BaseFragment;

import java.util.List;

public class SubjectDetailAdapter extends FragmentPagerAdapter{

	private List<BaseFragment> contentFragments = null;
	private static final String TAG = "SubjectDetailAdapter";

	public SubjectDetailAdapter(FragmentManager fm, List<BaseFragment> list) {
		super(fm);
		contentFragments = list;
		
	}

	@Override
	public Fragment getItem(int position) {
		return contentFragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and re-instantiate each page
		// whenever notifyDataSetChanged is called.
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
		// Positions 0 and 1 have fixed titles; position 2 gets the replay title only when there
		// are four fragments, so with three fragments position 2, and with four position 3, gets
		// the discussion title.
		if(position == 0){
			return "简介";
		}else if(position == 1){
			return "目录";
		}else if(position == 2 && contentFragments.size() == 4){
			return "回放";
		}else{
			return "交流区";
		}
	}
}
