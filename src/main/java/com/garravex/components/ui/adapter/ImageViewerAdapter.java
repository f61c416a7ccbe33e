/*
 * Supplies the pages of an image-viewer pager, one ImageViewerItemFragment per entry in the url
 * array, each given its URL as a "url" argument. Page count and page content come from the url
 * array alone.
 */
package com.garravex.components.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.garravex.components.ui.fragment.forum.ImageViewerItemFragment;

import java.util.ArrayList;

public class ImageViewerAdapter extends FragmentStatePagerAdapter
{

	private String[] url;
	private ArrayList<Fragment> fragments;
	private FragmentManager fm;
	private ImageViewerItemFragment.OnClickImage onClickImage;
	private ImageViewerItemFragment.OnLongClickImage onLongClickImage;

	public ImageViewerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] url)
	{
		super(fm);
		this.fm = fm;
		this.fragments = fragments;
		this.url = url;
	}

	@Override
	public Fragment getItem(int position)
	{
		// A new fragment is built on each request and given the listeners held at that moment. The
		// setters must run before pages are created for the pages to receive them.
		ImageViewerItemFragment fragment = new ImageViewerItemFragment();
		fragment.setOnClickImageListener(this.onClickImage);
		fragment.setOnLongClickImageListener(onLongClickImage);
		Bundle bundle = new Bundle();
		bundle.putString("url", url[position]);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return url.length;
	}

	/**
	 * Removes every fragment in the old list from the manager in one transaction and runs it at
	 * once with executePendingTransactions. Only then is the new list stored and the pager
	 * notified.
	 */
	public void setFragments(ArrayList<Fragment> fragments)
	{
		if (this.fragments != null)
		{
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.fragments)
			{
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	public void setOnClickImage(ImageViewerItemFragment.OnClickImage onClickImage)
	{
		this.onClickImage = onClickImage;

	}

	public void setOnLongClickImageListener(ImageViewerItemFragment.OnLongClickImage onLongClickImage)
	{
		this.onLongClickImage = onLongClickImage;

	}

	/**
	 * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
	 * all pages are rebuilt through getItem.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

}
