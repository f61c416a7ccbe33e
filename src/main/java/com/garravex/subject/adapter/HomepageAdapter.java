/*
 * Pages up to four user-homepage fragments in a FragmentStatePagerAdapter, with the page count and
 * titles taken from titleArray. getItem builds a new fragment for positions 0 to 3, passes it the
 * stored scroll and load listeners, and puts the uid into its arguments under "uid". The listeners
 * must be set through the setters before pages are created, because getItem reads the fields only
 * when it builds a fragment. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page.
 */
package com.garravex.subject.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.MyFavorPostFragment;
import com.garravex.xsteachbbs.ui.fragment.MyPostFragment;
import com.garravex.xsteachbbs.ui.fragment.MyReplyFragment;
import com.garravex.xsteachbbs.ui.fragment.NearVisitFragment;

public class HomepageAdapter extends FragmentStatePagerAdapter {

	private HomepageActivity personalHomepageFragment;
	private String[] titleArray;
	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;
	private String uid;

	public HomepageAdapter(HomepageActivity personalHomepageFragment, FragmentManager fm, String[] titleArray,
						   String uid) {
		super(fm);
		this.personalHomepageFragment = personalHomepageFragment;
		this.titleArray = titleArray;
		this.uid = uid;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment = null;

		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);

		// Position 0 gets its fragment from MyPostFragment.getInstance with the activity;
		// positions 1 to 3 are created directly.
		if (position == 0) {
			fragment = MyPostFragment.getInstance(personalHomepageFragment);
			((MyPostFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
			((MyPostFragment) fragment).setOnLoadListener(onLoadListener);
		} else if (position == 1) {
			fragment = new MyReplyFragment();
			((MyReplyFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
			((MyReplyFragment) fragment).setOnLoadListener(onLoadListener);
		} else if (position == 2) {
			fragment = new MyFavorPostFragment();
			((MyFavorPostFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
			((MyFavorPostFragment) fragment).setOnLoadListener(onLoadListener);
		} else if (position == 3) {
			fragment = new NearVisitFragment();
			((NearVisitFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
			((NearVisitFragment) fragment).setOnLoadListener(onLoadListener);
		}
		// Each fragment shares the same arguments layout, holding the uid as a string under "uid".
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// Both the page count and the titles come from titleArray, so its order must match the
		// positions handled in getItem.
		return titleArray.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleArray[position];
	}

	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every existing fragment is stale, so all pages are
		// recreated after a data change.
		return POSITION_NONE;
	}

	public void setOnScrollDircatIon(OnScrollDirecationListener listener) {
		// Only fragments created after this call receive the new listener.
		this.onScrollDirecationListener = listener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

}
