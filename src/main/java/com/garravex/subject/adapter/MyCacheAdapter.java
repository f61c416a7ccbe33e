/*
 * Supplies two pages for a cache screen: position 0 is the downloading fragment and every other
 * position is the finished one, with titles and page count taken from titleArray. Each fragment is
 * created once and held in a field, so later getItem calls for the same position return the same
 * instance.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garravex.subject.ui.me.MyCacheDownloadingFragment;
import com.garravex.subject.ui.me.MyCacheSuccessFragment;

public class MyCacheAdapter extends FragmentStatePagerAdapter {
	private String[] titleArray = null;
	Fragment fragment0 = null;
	Fragment fragment1 = null;

	public MyCacheAdapter(FragmentManager fm, Context context, String[] titleArray) {
		super(fm);
		this.titleArray = titleArray;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		if (position == 0) {
			if (fragment0 == null) {
				fragment0=new MyCacheDownloadingFragment();
			}
			fragment=fragment0;
		} else {
			if (fragment1 == null) {
				fragment1=new MyCacheSuccessFragment();
			}
			fragment=fragment1;
		}
		return fragment;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleArray[position];
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged and
		// rebuild it.
		return POSITION_NONE;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver
			                                      observer) {
		// The superclass is only handed non-null observers, and a null one is ignored.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
