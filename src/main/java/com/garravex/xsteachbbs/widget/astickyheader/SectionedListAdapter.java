/*
 * Wraps another adapter and puts one extra row in front of it. Position 0 is a section view, and
 * every other position p maps to the inner adapter's p - 1. The inner adapter's change and
 * invalidate notices are passed on, so the list refreshes along with it. A subclass implements
 * getSearchView to wire the section's search field and button; this happens once, the first time
 * row 0 is built.
 */
package com.garravex.xsteachbbs.widget.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.garravex.appedu.R;

/**
 * A list adapter with a search section on top: row 0 is the section, built from the given layout
 * and handed to getSearchView with its field and button; the inner adapter's rows follow.
 */
public abstract class SectionedListAdapter extends BaseAdapter {

    /**
     * The section takes view type 0, so the inner adapter's types are shifted up by one to stay
     * distinct. For example, inner type 2 becomes 3.
     */
    private static final int TYPE_SECTION = 0;

    private final Context mContext;
    private final int mSectionResourceId;
    private final ListAdapter mBaseAdapter;
    /**
     * Inflated once and returned for every row 0, ignoring convertView, so text typed into the
     * search field survives scrolling.
     */
    private View mSectionView;

    public SectionedListAdapter(Context context, int sectionResourceId, ListAdapter baseAdapter) {
        mContext = context;
        mSectionResourceId = sectionResourceId;
        mBaseAdapter = baseAdapter;
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public abstract void getSearchView(EditText searchEdit, ImageButton searchButton);

    @Override
    public int getCount() {
        // Example: an inner adapter with 4 rows gives 5. An empty one still gives 1, the section
        // alone.
        return mBaseAdapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : mBaseAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The section has no inner item, so it gets -1.
        return position == 0 ? -1 : mBaseAdapter.getItemId(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SECTION : mBaseAdapter.getItemViewType(position - 1) + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // The section row reports itself as not enabled, so it never acts as a selectable list
        // item.
        return position != 0 && mBaseAdapter.isEnabled(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position != 0)
            return mBaseAdapter.getView(position - 1, convertView, parent);
        if (mSectionView == null) {
            mSectionView = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            EditText searchEdit = (EditText) mSectionView.findViewById(R.id.searchEdit);
            ImageButton searchButton = (ImageButton) mSectionView.findViewById(R.id.searchButton);
            // getSearchView runs only if the layout holds both ids. Otherwise the section is shown
            // unwired, and since mSectionView is already set, wiring is never tried again.
            if (searchEdit != null && searchButton != null)
                getSearchView(searchEdit, searchButton);
        }
        return mSectionView;
    }
}
