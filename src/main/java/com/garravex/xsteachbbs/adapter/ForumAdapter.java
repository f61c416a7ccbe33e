/*
 * Backs a forum tab pager using parallel arrays indexed by position: titles, ids, Links and cache
 * names. For each position getItem builds a ForumItemFragment when that position's Link has a next
 * href, and a ForumVipHintFragment otherwise. Both get the forum id, cache name and forum name as
 * arguments. The listener fields are read only when a fragment is created, so the setters should
 * be called before pages are built.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garravex.bean.Link;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.ForumItemFragment;
import com.garravex.xsteachbbs.ui.fragment.ForumVipHintFragment;
import com.garravex.utils.LogUtil;

public class ForumAdapter extends FragmentStatePagerAdapter {

	private String[] titleArray;
	private String forumName;

	private Link[] postUrlArray;
	private String[] titleIdArray;

	private String[] cacheNameArray;

	private Context context;

	private OnScrollDirecationListener onScrollDirecationListener;

	private OnLoadListener onLoadListener;

	public ForumAdapter(FragmentManager fm, Context context, String[] titleArray, String[] titleIdArray,
			Link[] postUrlArray, String[] cacheNameArray, String forumName) {
		super(fm);
		this.titleArray = titleArray;
		this.titleIdArray = titleIdArray;
		this.postUrlArray = postUrlArray;
		this.forumName = forumName;
		this.cacheNameArray = cacheNameArray;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		LogUtil.i("", "init menu getItem");
		Bundle bundle = new Bundle();
		BaseFragment fragment;
		// Each null check guards the next call: a missing Link, a missing next Link or a null href
		// all lead to the hint fragment.
		if (postUrlArray[position] != null && postUrlArray[position].getNext() != null
				&& postUrlArray[position].getNext().getHref() != null) {
			// Only this branch receives the scroll listener and the sub-forum list URL; the hint
			// fragment receives only the load listener.
			fragment = new ForumItemFragment();
			((ForumItemFragment) fragment).setOnScrollDircatIon(onScrollDirecationListener);
			((ForumItemFragment) fragment).setOnLoadListener(onLoadListener);
			bundle.putString("subForumListUrl", postUrlArray[position].getNext()
					.getHref());
		} else {
			fragment = new ForumVipHintFragment();
			((ForumVipHintFragment) fragment).setOnLoadListener(onLoadListener);
		}
		// The page count comes from titleArray, so titleIdArray, cacheNameArray and postUrlArray
		// must each have at least as many entries.
		bundle.putString("forumId", titleIdArray[position]);
		bundle.putString("cacheName", cacheNameArray[position]);
		bundle.putString("forumName", forumName);
		fragment.setArguments(bundle);
		return fragment;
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
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so new array contents or
		// listeners take effect.
		return POSITION_NONE;
	}

	public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

}
