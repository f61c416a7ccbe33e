package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.subject.ui.me.message.MsgItemFragment;
import com.garravex.subject.ui.me.message.MsgSystemFragment;

/**
 * Pages 0 and 1 are message lists, and any later page is the system page. The page count comes
 * from titleArray.length.
 */
public class MsgAdapter extends FragmentStatePagerAdapter {

	private String[] titleArray;
	/**
	 * Holds the fragment built by the most recent getItem call, which need not be the page on
	 * screen.
	 */
	Fragment fragment = null;

	public MsgAdapter(FragmentManager fm, Context context, String[] titleArray) {
		super(fm);
		this.titleArray = titleArray;
	}

	@Override
	public Fragment getItem(int arg0) {

		fragment = null;
		if (arg0 <= 1) {
			fragment = new MsgItemFragment();
			Bundle bundle = new Bundle();
			// Tells MsgItemFragment which of the two list pages it is (0 or 1).
			bundle.putInt("page", arg0);
			fragment.setArguments(bundle);
		}
		else {
			fragment = new MsgSystemFragment();
		}

		return fragment;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// Any exception is only printed. This includes a failed cast when the last page built was
		// a MsgSystemFragment.
		try {
			if (fragment != null) {
				((MsgItemFragment) fragment).hideSoftInput();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		return titleArray.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleArray[position];
	}

	/**
	 * 解决viewpager + fragment 刷新不会更新页面的问题
	 * 
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead
		// of keeping the old fragments.
		return POSITION_NONE;
	}

}
