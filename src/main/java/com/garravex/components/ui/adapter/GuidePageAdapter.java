package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Serves a fixed array of prebuilt View pages to a ViewPager. Each page is added to the container
 * when instantiated and removed when destroyed. Each page is also returned as its own key, so
 * isViewFromObject matches by identity.
 */
public class GuidePageAdapter extends PagerAdapter {
	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private LayoutInflater layoutInflater;
	private View[] pages = null;

	/**
	 * Only the page array is stored, and it must be non-null because getCount reads its length.
	 */
	public GuidePageAdapter(Context context, View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View curPage = pages[position];

		((ViewPager) container).addView(curPage);
		return curPage;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages[position]);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
