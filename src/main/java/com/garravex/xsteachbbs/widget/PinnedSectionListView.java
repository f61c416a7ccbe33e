package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned: the adapter names the view types that are sections, and
 * the section of the first visible row is drawn on top of the list until the next one pushes it
 * up.
 */
public class PinnedSectionListView extends ListView {

	/** The adapter of a pinned list names the view types whose rows are sections. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		pinnedView = null;
		pinnedPosition = -1;
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		// A pull-to-refresh list wraps the adapter with its header and footer rows.
		if (adapter instanceof HeaderViewListAdapter) {
			position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
				&& ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		int first = getFirstVisiblePosition();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// A section row still wholly in sight needs no copy on top.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = adapter.getView(section, null, this);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// The next section row pushes the pinned one up as it arrives.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(adapter, first + i)) {
				offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
