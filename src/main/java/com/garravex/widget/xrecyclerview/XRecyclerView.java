/*
 * Wraps the caller's adapter in WrapAdapter, which places the RefreshHeader at position 0, then
 * the added header views, then the caller's items, then the footer. An observer on the caller's
 * adapter shifts each change by the header count and rechecks the empty view. Touches set the
 * RefreshHeader's height and, on release, may start a refresh; a scroll coming to rest checks
 * whether the last item shows and may start a load. The flags isRefreshing, isLoadingData and
 * isNoMore stop a second refresh or load until the caller ends it with refreshComplete,
 * loadMoreComplete or setNoMore.
 */
package com.garravex.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with a pull-to-refresh header, header views and a load-more footer around the
 * adapter's items. A pull at the top further than the trigger distance, or refresh(), calls
 * onRefresh; coming to rest on the last item calls onLoadMore, until loadMoreComplete, and not at
 * all while setNoMore(true). The empty view shows in place of the list while the adapter holds no
 * items.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types from 10000 up belong to the wrapper's own rows: 10000 for the refresh header,
     * 10001 for the footer, and 10002 plus its index for each added header view.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    /**
     * The header grows by half the finger's travel: a 100 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final RefreshHeader mRefreshHeader;
    private View mFootView;
    private View mEmptyView;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private boolean isRefreshing;
    /**
     * -1 means no reference point yet; the next touch event takes its raw Y as the starting point.
     */
    private float mLastY = -1;
    private int mLoadingMoreProgressStyle;

    /**
     * Registered on the caller's adapter, not on the wrapper, so positions it hears are shifted by
     * getHeadersCount before being passed on. Example: with two added header views the count is 3,
     * so an insert at caller position 0 becomes an insert at wrapper position 3.
     */
    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null)
                mWrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The observer is registered only while mWrapAdapter wraps the observed adapter, so it
            // is not null here.
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
            // Inserts and removals can change whether the caller's list is empty, so the empty
            // view is rechecked; changes and moves cannot.
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
            checkEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.getHeadersCount(), toPosition + mWrapAdapter.getHeadersCount());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingMoreFooter(context);
        // GridLayoutManager extends LinearLayoutManager, so checkLoadMore covers linear, grid and
        // staggered managers; any other kind never starts a load.
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Hides the footer at once; a load already running still ends through loadMoreComplete.
        if (!enabled)
            setFooterState(LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * Kept for the callers that choose a spinner; the footer shows the platform's spinner.
     */
    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setFootNoMoreText(String noMoreText) {
        if (mFootView instanceof LoadingMoreFooter)
            ((LoadingMoreFooter) mFootView).setNoMoreHint(noMoreText);
    }

    public void setFootView(View view) {
        mFootView = view;
        // A pool size of 0 for the footer type keeps no spare footer holder, so the footer is
        // built again around the new view instead of reusing a holder that wraps the old one.
        getRecycledViewPool().setMaxRecycledViews(TYPE_FOOTER, 0);
        if (mWrapAdapter != null)
            mWrapAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        // Each header view's view type comes from its index, so the order of adding fixes its
        // place above the items.
        mHeaderViews.add(view);
        if (mWrapAdapter != null)
            mWrapAdapter.notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setLoading(boolean loading) {
        // Sets only the flag that blocks checkLoadMore; the footer's state is left as it is.
        isLoadingData = loading;
    }

    /**
     * Starts a refresh from code, as a pull does.
     */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null && !isRefreshing) {
            // The header is set to its trigger height before the listener runs, the same state a
            // pull released past the trigger leaves.
            isRefreshing = true;
            mRefreshHeader.setRefreshing(true);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        mRefreshHeader.setRefreshing(false);
        // Through setNoMore(false) this also clears the loading and no-more flags and hides the
        // footer, so load more can fire again for the new data.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // Keeps the no-more text if setNoMore(true) came first; otherwise the footer hides.
        setFooterState(isNoMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        // Also ends any load in progress, so it can be called in place of loadMoreComplete.
        isLoadingData = false;
        isNoMore = noMore;
        setFooterState(noMore ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    private void setFooterState(int state) {
        // A LoadingMoreFooter takes the state itself; a custom footer view is only hidden for
        // COMPLETE and shown for LOADING and NOMORE.
        if (mFootView instanceof LoadingMoreFooter)
            ((LoadingMoreFooter) mFootView).setState(state);
        else if (mFootView != null)
            mFootView.setVisibility(state == LoadingMoreFooter.STATE_COMPLETE ? GONE : VISIBLE);
    }

    private void checkEmpty() {
        if (mEmptyView == null || mWrapAdapter == null)
            return;
        // Counts the caller's items, not the wrapper's, which always holds at least the refresh
        // header and the footer. An empty list hides this view itself and shows the empty view in
        // its place.
        boolean empty = mWrapAdapter.adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old caller adapter to the new one, so the old adapter's
        // changes no longer reach the wrapper.
        if (mWrapAdapter != null)
            mWrapAdapter.adapter.unregisterAdapterDataObserver(mDataObserver);
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(mDataObserver);
        // Runs after the wrapper is set, because checkEmpty does nothing while mWrapAdapter is
        // null.
        checkEmpty();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load more is tested only when scrolling comes to rest, not while the list is moving.
        if (state == SCROLL_STATE_IDLE)
            checkLoadMore();
    }

    private void checkLoadMore() {
        if (mLoadingListener == null || isLoadingData || isNoMore || isRefreshing || !loadingMoreEnabled
                || mWrapAdapter == null)
            return;
        LayoutManager layoutManager = getLayoutManager();
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span; the largest of them counts.
            last = -1;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null))
                last = Math.max(last, p);
        } else {
            return;
        }
        // the last row of the list is the footer
        if (mWrapAdapter.adapter.getItemCount() > 0 && last >= mWrapAdapter.getItemCount() - 2) {
            // Example: the refresh header, one header view, five items and the footer make eight
            // rows, 0 to 7, and the check passes once row 6, the last item, is visible. An empty
            // caller list never starts a load.
            isLoadingData = true;
            setFooterState(LoadingMoreFooter.STATE_LOADING);
            // isLoadingData stays true until loadMoreComplete or setNoMore, so later idle scrolls
            // do not call the listener again.
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch stream whose down was not seen here starts from its first event, which gives a
        // zero delta instead of a jump.
        if (mLastY == -1)
            mLastY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the very top of the list: a downward move grows the header, and while
                // the header is open an upward move shrinks it again.
                if (pullRefreshEnabled && !isRefreshing && !canScrollVertically(-1)
                        && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY * DRAG_RATE);
                    // Skipping super here keeps the list from also scrolling by the same move.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger resets the reference, so the next event starts a new delta from
                // zero instead of jumping between the fingers' positions.
                mLastY = -1;
                break;
            // Covers up, cancel and any other action: releaseAction leaves the header at its
            // trigger height when it was pulled far enough, otherwise it collapses to zero.
            default:
                mLastY = -1;
                if (pullRefreshEnabled && !isRefreshing && mRefreshHeader.releaseAction()
                        && mLoadingListener != null) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The header that grows while the list is pulled down; past its trigger height a release
     * starts the refresh and it shows a spinner until refreshComplete.
     */
    static class RefreshHeader extends LinearLayout {

        private final int mTriggerHeight;
        private boolean mRefreshing;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 60 dp: at density 2 that is 120 px, which takes a 240 px drag at DRAG_RATE.
            mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            addView(new ProgressBar(context), new LayoutParams(mTriggerHeight / 2, mTriggerHeight / 2));
            // Starts collapsed at height 0; the visible height is read from these layout params,
            // so they must stay set.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Negative heights clamp to 0, so an upward move can close the header but never invert
            // it.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // The cast truncates: a 1 px move at DRAG_RATE gives 0.5, which adds nothing.
            setVisibleHeight(getVisibleHeight() + (int) delta);
        }

        boolean releaseAction() {
            boolean trigger = getVisibleHeight() >= mTriggerHeight;
            setRefreshing(trigger);
            return trigger;
        }

        void setRefreshing(boolean refreshing) {
            mRefreshing = refreshing;
            setVisibleHeight(refreshing ? mTriggerHeight : 0);
        }
    }

    /**
     * Reads the outer view's header list, footer and refresh header directly, so a new header or
     * footer shows once notifyDataSetChanged runs.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        int getHeadersCount() {
            // The added header views plus one for the refresh header.
            return mHeaderViews.size() + 1;
        }

        /**
         * Fixed rows are the refresh header, the added header views and the footer; only the rows
         * between them belong to the caller's adapter.
         */
        boolean isFixed(int position) {
            return position < getHeadersCount() || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty caller list still yields the refresh
            // header, the header views and the footer.
            return getHeadersCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return TYPE_REFRESH_HEADER;
            if (position < getHeadersCount())
                return TYPE_HEADER_BASE + position - 1;
            if (position == getItemCount() - 1)
                return TYPE_FOOTER;
            // A caller position is the wrapper position minus the header count.
            int type = adapter.getItemViewType(position - getHeadersCount());
            if (type >= TYPE_REFRESH_HEADER)
                throw new IllegalStateException("XRecyclerView keeps view types from 10000 up for its own rows");
            return type;
        }

        @Override
        public long getItemId(int position) {
            // -1 is RecyclerView.NO_ID, so fixed rows carry no stable id.
            if (isFixed(position))
                return -1;
            return adapter.getItemId(position - getHeadersCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER)
                return new SimpleViewHolder(mRefreshHeader);
            if (viewType == TYPE_FOOTER)
                return new SimpleViewHolder(mFootView);
            // Types in this range come only from getItemViewType, and subtracting 10002 gives the
            // header view's index.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size())
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows are already built from their own views and need no binding.
            if (!isFixed(position))
                adapter.onBindViewHolder(holder, position - getHeadersCount());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!isFixed(position))
                adapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Fixed rows stretch over the whole grid row; items take one span each.
                        return isFixed(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The staggered-grid counterpart of the span lookup: fixed rows span every column.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFixed(holder.getLayoutPosition()))
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            // Holders of the wrapper's own types never reach the caller's adapter, which did not
            // create them.
            if (!isFixedHolder(holder))
                adapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (!isFixedHolder(holder))
                adapter.onViewDetachedFromWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            super.onViewRecycled(holder);
            if (!isFixedHolder(holder))
                adapter.onViewRecycled(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (isFixedHolder(holder))
                return super.onFailedToRecycleView(holder);
            return adapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        private boolean isFixedHolder(ViewHolder holder) {
            // Depends on caller types staying below 10000, which getItemViewType enforces by
            // throwing.
            return holder.getItemViewType() >= TYPE_REFRESH_HEADER;
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
            // Header and footer views added without params get full width and their own height, so
            // the list can lay them out.
            if (itemView.getLayoutParams() == null)
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
