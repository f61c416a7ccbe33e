/*
 * Supplies the message tabs of a ViewPager, with one page per title in titleArray. Positions 0 and
 * 1 become MsgItemFragment pages that get their position as the "page" argument, and later
 * positions become MsgSystemFragment. setPrimaryItem records the fragment on screen so
 * hideSoftInput can reach it.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.garravex.subject.ui.me.message.MsgItemFragment;
import com.garravex.subject.ui.me.message.MsgSystemFragment;

public class MsgAdapter extends FragmentStatePagerAdapter {

	private String[] titleArray;
	/**
	 * Reassigned on every getItem call, so it holds only the most recently created fragment.
	 */
	Fragment fragment = null;
	/**
	 * Holds the fragment of the page currently on screen.
	 */
	private Fragment primaryFragment = null;

	public MsgAdapter(FragmentManager fm, Context context, String[] titleArray) {
		super(fm);
		this.titleArray = titleArray;
	}

	@Override
	public Fragment getItem(int position) {

		fragment = null;
		// Position 0 gives page 0 and position 1 gives page 1, so two item pages share one
		// fragment class.
		if (position <= 1) {
			fragment = new MsgItemFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("page", position);
			fragment.setArguments(bundle);
		}
		else {
			fragment = new MsgSystemFragment();
		}

		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Updated each time the pager settles on a page, so it always follows the visible tab.
		primaryFragment = (Fragment) object;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// Acts on the page on screen; the system page has no keyboard to hide. Any exception is
		// only printed.
		try {
			if (primaryFragment instanceof MsgItemFragment) {
				((MsgItemFragment) primaryFragment).hideSoftInput();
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
		// Reporting every fragment as gone makes the pager call getItem again after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

}
