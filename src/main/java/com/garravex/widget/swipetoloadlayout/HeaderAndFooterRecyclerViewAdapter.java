/*
 * Presents one flat list of headers, then the inner adapter's items, then footers, and maps each
 * outer position to one of the three. Each header and footer gets its own view type from a range
 * based at Integer.MIN_VALUE or at 1000 above it, so onCreateViewHolder can pick the view back out
 * of its list. The observer forwards inner changes shifted by the header count. A grid layout gets
 * a span lookup that stretches headers and footers across the full row.
 */
package com.garravex.widget.swipetoloadlayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items and footer views after them. The
 * inner adapter's view types stay as they are; headers and footers take types of their own.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types run up from MIN_VALUE and footer types from 1000 above it. The inner adapter's
     * types must stay outside these ranges, and the two ranges stay apart only while there are at
     * most 1000 headers.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner position 0 is outer position headerCount; with two headers, a change at inner
            // 3 is reported at outer 5.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are not remapped; the whole list is refreshed instead.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setAdapter(innerAdapter);
    }

    @SuppressWarnings("unchecked")
    private void setAdapter(RecyclerView.Adapter adapter) {
        if (mInnerAdapter != null)
            mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
        mInnerAdapter = adapter;
        if (mInnerAdapter != null)
            mInnerAdapter.registerAdapterDataObserver(mDataObserver);
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    private int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    private int getInnerCount() {
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    private boolean isHeader(int position) {
        return position < mHeaderViews.size();
    }

    private boolean isFooter(int position) {
        // Everything past the headers and the inner items is a footer. With 2 headers and 5 items,
        // positions 0–1 are headers, 2–6 are items, and 7 onward are footers.
        return position >= mHeaderViews.size() + getInnerCount();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getInnerCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position))
            return TYPE_HEADER_VIEW + position;
        if (isFooter(position))
            return TYPE_FOOTER_VIEW + position - mHeaderViews.size() - getInnerCount();
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The types were built from list indexes, so subtracting the base gives back the header or
        // footer view to wrap.
        if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + mHeaderViews.size())
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
        if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + mFooterViews.size())
            return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders need no binding, since their views are the ones that were
        // added.
        if (!isHeader(position) && !isFooter(position))
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeader(position) || isFooter(position))
                        return grid.getSpanCount();
                    // Inner items keep the span sizes of the grid's previous lookup, which is
                    // asked with inner positions.
                    return inner.getSpanSize(position - mHeaderViews.size());
                }
            });
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A view added without layout params gets full width and its own height as a list row.
            if (itemView.getLayoutParams() == null)
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
