/*
 * Pages a fixed list of ready-made views in a ViewPager. The view at a position is added when the
 * pager asks for it and removed when the pager discards it. Page identity is the view object
 * itself, which lets getItemPosition find moved views and drop views no longer in the list. No
 * page state is saved or restored, and titles come from an optional string array.
 */
package com.garravex.subject.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class DefaultPagerAdapter extends PagerAdapter {

	/**
	 * Public so callers can swap views; notifyDataSetChanged then re-resolves positions through
	 * getItemPosition.
	 */
	public List<View> mListViews;
	private String[] pagerTitles;
	private boolean isLoad;
	
	public DefaultPagerAdapter(List<View> mListViews)
	{
        this.mListViews = mListViews;
    }
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewPager viewPager = (ViewPager) container;
		if(object != null){
			viewPager.removeView((View) object);
		}
	}
	
	@Override
	public int getCount() {
		
		return mListViews.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		int i=0;
		for(;i<mListViews.size();i++){
			if(mListViews.get(i) == object){
				return i;
			}
		}
		
		// Views missing from the list return POSITION_NONE, so the pager destroys them.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager vPager = (ViewPager) container;
		// The first call removes whatever children the pager already holds, and later calls only
		// add.
		if(!isLoad){
			vPager.removeAllViews();
			vPager.removeAllViewsInLayout();
			isLoad = true;
		}
		vPager.addView(mListViews.get(position));
		return mListViews.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	@Override
	public Parcelable saveState() {
		
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
		
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to the base title when no array is set or the position is past the end of the
		// array.
		if(pagerTitles !=null && pagerTitles.length > position){
			return pagerTitles[position];
		}else{
			return super.getPageTitle(position);
		}
	}

	public String[] getPagerTitles() {
		return pagerTitles;
	}

	public void setPagerTitles(String[] pagerTitles) {
		this.pagerTitles = pagerTitles;
	}

}
