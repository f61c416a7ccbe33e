/*
 * Pages through an array of image URLs, creating one ImageViewerItemFragment per URL. Each
 * fragment receives the URL argument and the click and long-click callbacks held at the moment it
 * is created. The page count comes from the URL array alone. setFragments removes the previously
 * held fragments from the FragmentManager, swaps in the new list and notifies. With POSITION_NONE
 * this rebuilds every page.
 */
package com.garravex.xsteachbbs.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.garravex.xsteachbbs.ui.fragment.ImageViewerItemFragment;

import java.util.ArrayList;

/**
 * 图片浏览器Adapter
 * 
 * 
 */

public class ImageViewerAdapter extends FragmentStatePagerAdapter {

	private FragmentManager fm;
	private ArrayList<Fragment> fragments;
	private String[] url;
	private ImageViewerItemFragment.OnClickImage onClickImage;
	private ImageViewerItemFragment.OnLongClickImage onLongClickImage;

	public ImageViewerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] url) {
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
		this.url = url;
	}

	@Override
	public Fragment getItem(int position) {
		ImageViewerItemFragment fragment = new ImageViewerItemFragment();
		// The callbacks are copied when the fragment is created, so they should be set before the
		// pager builds its pages.
		fragment.setOnClickImageListener(onClickImage);
		fragment.setOnLongClickImageListener(onLongClickImage);
		Bundle bundle = new Bundle();
		bundle.putString("url", url[position]);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return url.length;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			// Running the removal immediately ensures the old fragments are gone before
			// notifyDataSetChanged rebuilds the pages.
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every existing page is treated as gone on notify, so all pages are recreated.
		return POSITION_NONE;
	}

	public void setOnClickImage(ImageViewerItemFragment.OnClickImage onClickImage) {
		this.onClickImage = onClickImage;
	}

	public void setOnLongClickImageListener(ImageViewerItemFragment.OnLongClickImage onLongClickImage) {
		this.onLongClickImage = onLongClickImage;
	}

}
