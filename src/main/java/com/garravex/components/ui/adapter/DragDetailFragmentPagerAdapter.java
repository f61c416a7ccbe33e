package com.garravex.components.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Records the view of whichever page is primary so callers can reach it through getPrimaryItem.
 */
public abstract class DragDetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private View mCurrentView;

	public DragDetailFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Called to inform the adapter of which item is currently considered to
	 * be the "primary", that is the one show to the user as the current page.
	 *
	 * @param container The containing View.
	 * @param position  The page position that is now the primary.
	 * @param object    The same object that was returned by
	 *                  {@link #instantiateItem(ViewGroup, int)}.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The object may be a plain View or a Fragment. A fragment whose view is not created yet
		// yields null. Any other type leaves the previous value in place.
		if (object instanceof View) {
			mCurrentView = (View) object;
		} else if (object instanceof Fragment) {
			mCurrentView = ((Fragment) object).getView();
		}
	}

	/**
	 * Get the current page view
	 *
	 * @return The page View that is currently selected.
	 */
	public View getPrimaryItem() {
		// Null until setPrimaryItem has run at least once.
		return mCurrentView;
	}
}
