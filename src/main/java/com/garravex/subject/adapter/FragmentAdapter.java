/*
 * Supplies a fixed list of fragments and their titles to a ViewPager, which destroys and recreates
 * fragment state as it scrolls. One shared Bundle, set through setBundle, is attached as arguments
 * to each fragment when the pager requests it.
 */
package com.garravex.subject.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;
	/**
	 * Titles are read by position, so this list needs at least as many entries as there are
	 * fragments.
	 */
	private List<String> titleArray;
	private Bundle bundle;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments,
			List<String> titleArray) {
		super(fm);
		this.titleArray = titleArray;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = this.fragments.get(position);
		// Attaches the same Bundle, null until setBundle is called, to whichever fragment is
		// returned, so setBundle must come before page creation to take effect.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titleArray.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = this.fragments.indexOf(object);
		// Fragments no longer in the list report POSITION_NONE, so the pager removes them after
		// notifyDataSetChanged.
		return index >= 0 ? index : POSITION_NONE;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

}
