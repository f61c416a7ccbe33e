/*
 * Lays out one view per adapter item in a single horizontal LinearLayout inside a scroll view,
 * with no recycling: every data change clears the row and asks the adapter for all views again.
 * setAdapter moves the shared data observer from the old adapter to the new one and then rebuilds
 * at once. The observer rebuilds on both change and invalidation. Each child's click listener
 * reads the item listener and the adapter at tap time, so a listener set after a rebuild still
 * receives taps.
 */
package com.garravex.subject.widget.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that scrolls sideways; it is rebuilt when the adapter's data
 * changes, and a tap on a view reaches the item click listener with its position.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's only child; rebuild adds views in adapter order, so a child's index equals
     * its adapter position.
     */
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the scroll view, which is what gives it
        // something to scroll; MATCH_PARENT height fills it vertically.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistered first so that the old adapter's changes no longer rebuild this row.
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Scrolls so that the view at the position shows.
     */
    public void setSelection(final int position) {
        // Posted so that it runs after pending layout, when the children have their left
        // positions; out-of-range positions do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < mRow.getChildCount())
                    smoothScrollTo(mRow.getChildAt(position).getLeft(), 0);
            }
        });
    }

    public void scrollTo(int x) {
        smoothScrollTo(x, 0);
    }

    private void rebuild() {
        mRow.removeAllViews();
        if (mAdapter == null)
            return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter makes every view anew on each rebuild.
            final View child = mAdapter.getView(i, null, mRow);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(child);
        }
    }
}
