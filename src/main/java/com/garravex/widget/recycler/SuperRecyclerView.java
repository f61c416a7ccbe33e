/*
 * Wraps a RecyclerView in a SwipeRefreshLayout, added as this view's first child, and watches both
 * the list's scrolling and its adapter's data. The internal scroll listener runs checkMore on
 * every scroll, then passes the event to the listener given to setOnScrollListener. The adapter
 * observer runs update on each change, insert or removal; update clears the loading flag, stops
 * the spinner and shows or hides the empty view. A load-more request is therefore closed either by
 * new data or by setLoadComplete, and until then checkMore stays silent.
 */
package com.garravex.widget.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView in a SwipeRefreshLayout: a pull calls the refresh listener, a scroll to within
 * itemsBeforeMore items of the end calls the more listener once until setLoadComplete, and the
 * empty view shows while the adapter holds no items. The empty view is the child that the layout
 * puts inside this view, else, once a page asks for it, the view that follows this one in its
 * parent.
 */
public class SuperRecyclerView extends FrameLayout implements ISuperRefreshView {

    private RecyclerView mRecycler;
    private SwipeRefreshLayout mPtrLayout;
    private View mEmptyView;
    private OnMoreListener mOnMoreListener;
    private RecyclerView.OnScrollListener mExternalOnScrollListener;
    /**
     * Items from the end at which the listener fires; setupMoreListener replaces this default of
     * 10.
     */
    private int mItemsBeforeMore = 10;
    /**
     * Set when onMoreAsked fires and cleared by update or setLoadComplete, so each approach to the
     * end asks once.
     */
    private boolean isLoadingMore;
    private boolean isLoadComplete;

    /**
     * Only change, insert and remove notifications reach update; other notifications leave the
     * flags and empty view as they were.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrLayout = new SwipeRefreshLayout(context);
        // Pull refresh stays off until setRefreshListener turns it on.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Scroll events pass through here, so the load-more check always runs before the caller's
        // listener.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkMore();
                if (mExternalOnScrollListener != null)
                    mExternalOnScrollListener.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mExternalOnScrollListener != null)
                    mExternalOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the layout's own child, added after the list, is the empty view
        if (getChildCount() > 1) {
            // Hidden until showEmptyView finds an adapter with no items.
            mEmptyView = getChildAt(1);
            mEmptyView.setVisibility(GONE);
        }
    }

    private void checkMore() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (mOnMoreListener == null || adapter == null || isLoadingMore || isLoadComplete)
            return;
        int last = getLastVisiblePosition();
        int total = adapter.getItemCount();
        // Example: 50 items with item 40 last visible gives 50 - 40 = 10 <= 10, so the listener
        // gets 50, 10 and 40.
        if (total > 0 && total - last <= mItemsBeforeMore) {
            isLoadingMore = true;
            mOnMoreListener.onMoreAsked(total, mItemsBeforeMore, last);
        }
    }

    private int getLastVisiblePosition() {
        RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch.
        if (lm instanceof LinearLayoutManager)
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (lm instanceof StaggeredGridLayoutManager) {
            int max = -1;
            // Staggered grids report one last position per span; the largest is used, or -1 when
            // none is reported.
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null))
                max = Math.max(max, p);
            return max;
        }
        // Any other manager counts as showing every item, so its last position is itemCount - 1;
        // with no manager the result is -1.
        return lm == null ? -1 : lm.getItemCount() - 1;
    }

    private void update() {
        isLoadingMore = false;
        mPtrLayout.setRefreshing(false);
        showEmptyView();
    }

    private void showEmptyView() {
        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        if (mEmptyView != null)
            mEmptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecycler.getAdapter();
        // Unhooking the old adapter keeps its later changes from resetting this view's flags.
        if (old != null)
            old.unregisterAdapterDataObserver(mObserver);
        mRecycler.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            // Runs at once so the flags and empty view match the new adapter; a null adapter
            // leaves them as they were.
            update();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Stored rather than added to the RecyclerView, so each call replaces the previous
        // listener and the internal one stays.
        mExternalOnScrollListener = listener;
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public View getEmptyView() {
        // With no empty view yet, the first call takes the parent's next child, if there is one,
        // and sets its visibility at once.
        if (mEmptyView == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            int next = parent.indexOfChild(this) + 1;
            if (next < parent.getChildCount()) {
                mEmptyView = parent.getChildAt(next);
                showEmptyView();
            }
        }
        return mEmptyView;
    }

    @Override
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        mPtrLayout.setColorSchemeResources(colorResIds);
    }

    @Override
    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        mOnMoreListener = onMoreListener;
        mItemsBeforeMore = max;
    }

    public void setLoadComplete(boolean loadComplete) {
        // Also clears isLoadingMore, so with false the next scroll near the end asks again.
        isLoadComplete = loadComplete;
        isLoadingMore = false;
        mPtrLayout.setRefreshing(false);
    }
}
