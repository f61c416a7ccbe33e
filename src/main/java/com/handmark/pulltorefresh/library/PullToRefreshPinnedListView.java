package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.garravex.xsteachbbs.widget.PinnedSectionListView;

/**
 * The pull-to-refresh list whose list is a {@link PinnedSectionListView}: the rows of the view
 * types that the adapter pins stay on top while their section scrolls by.
 */
public class PullToRefreshPinnedListView extends PullToRefreshListView {

	public PullToRefreshPinnedListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}
}
