/*
 * Backs the three fixed main board tabs: all posts, newest posts and quality posts. getItem only
 * creates the fragment for each position. instantiateItem attaches the scroll and load listeners
 * every time a page is instantiated. This also covers fragments that FragmentStatePagerAdapter
 * restores from saved state without calling getItem. Tab titles come from the same position
 * mapping.
 */
package com.garravex.xsteachbbs.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.AllPostFragment_stackoverflowerror;
import com.garravex.xsteachbbs.ui.fragment.NewPostFragment;
import com.garravex.xsteachbbs.ui.fragment.QualityPostFragment;

public class MainBBSViewPagerAdapter extends FragmentStatePagerAdapter {
	
	private static final String TAG = "SubjectDetailAdapter";
	private int requestType;

	private OnScrollDirecationListener onScrollDirecationListener;
	private OnLoadListener onLoadListener;

	public MainBBSViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if(position == 0){
			fragment = new AllPostFragment_stackoverflowerror();
		}else if(position == 1){
			fragment = new NewPostFragment();
		}else if(position == 2){
			fragment = new QualityPostFragment();
		}else {
			// getCount is 3, so the pager never asks for this fallback.
			fragment = new Fragment();
		}
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 获取Adapter创建的Item
		Object o;
		if(position == 0){
			// The cast relies on getItem returning this fragment type for position 0; the same
			// holds for positions 1 and 2 below.
			AllPostFragment_stackoverflowerror fragment = (AllPostFragment_stackoverflowerror) super.instantiateItem(container, position);
			//公共模块初始化
			fragment.setOnScrollDircatIon(onScrollDirecationListener);
			fragment.setOnLoadListener(onLoadListener);
			o = fragment;
		}else if(position == 1){
			NewPostFragment fragment = (NewPostFragment) super.instantiateItem(container, position);
			//公共模块初始化
			fragment.setOnScrollDircatIon(onScrollDirecationListener);
			fragment.setOnLoadListener(onLoadListener);
			o = fragment;
		}else if(position == 2){
			QualityPostFragment fragment = (QualityPostFragment) super.instantiateItem(container, position);
			//公共模块初始化
			fragment.setOnScrollDircatIon(onScrollDirecationListener);
			fragment.setOnLoadListener(onLoadListener);
			
			o = fragment;
		}else{
			o = super.instantiateItem(container, position);
		}
		
		return o;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged recreate every tab, so newly set listeners
		// reach the fragments.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Any position outside 0 to 2 gets an empty title.
		String title = "";
		if(position == 0){
			title = "全部帖子";
		}else if(position == 1){
			title = "最新主贴";
		}else if(position == 2){
			title = "社区精华";
		}
		return title;
	}

	/**
	 * The listener is read when a page is instantiated, so pages already on screen keep the
	 * earlier value until they are instantiated again.
	 */
	public void setOnScrollDircatIon(
			OnScrollDirecationListener onScrollDirecationListener) {
		this.onScrollDirecationListener = onScrollDirecationListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

}
