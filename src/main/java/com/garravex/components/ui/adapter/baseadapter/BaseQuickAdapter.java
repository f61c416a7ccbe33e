/*
 * Lays positions out in three bands. First comes one header row, a LinearLayout holding every
 * header view, present only while it has children. Then come the mData rows, then one load-more
 * row when a listener is set and the data isn't empty. getItemCount, getItemViewType and
 * onBindViewHolder share this arithmetic, so headers and data must change through these methods to
 * keep the notify calls matching. Load-more state goes DEFAULT → LOADING when its row binds, back
 * to DEFAULT on loadMoreComplete or setNewData, and to END on loadMoreEnd, which only setNewData
 * undoes.
 */
package com.garravex.components.ui.adapter.baseadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout for each, bound by convert. It can show
 * header views above the items, and with a load-more listener a row under them: binding that row
 * asks for more once, until loadMoreComplete, and never after loadMoreEnd.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types returned for the header row and the load-more row; onCreateViewHolder and
     * onBindViewHolder branch on them before any data-row handling.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    private static final int LOAD_MORE_DEFAULT = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    /**
     * Set by loadMoreEnd: when true together with END, the load-more row leaves the count entirely
     * instead of showing the end text.
     */
    private boolean mLoadMoreEndGone;
    private OnItemClickListener mOnItemClickListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list is replaced by an empty one, so mData is never null; a given list is kept
        // and grown in place by addData.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Resetting to DEFAULT lets a new data set request more again, even after an earlier
        // loadMoreEnd.
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        int oldLoadMoreCount = getLoadMoreViewCount();
        mData.addAll(newData);
        // Example with a header, 10 items and a listener, adding 5: the start is 15 − 5 + 1 = 11
        // and the count is 5 + 1 − 1 = 5. From an empty list, the load-more row also appears (0 →
        // 1), so the start is 1 and the count is 6.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size() + getLoadMoreViewCount() - oldLoadMoreCount);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /* header */

    private int getHeaderLayoutCount() {
        // All header views share one row, so this is 0 or 1 regardless of how many headers there
        // are.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int addHeaderView(View header) {
        // Only the first header makes a new row at position 0; later ones go into the existing
        // layout. The return value is the header's index within that layout.
        boolean had = getHeaderLayoutCount() == 1;
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (!had)
            notifyItemInserted(0);
        return mHeaderLayout.getChildCount() - 1;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0)
            return;
        mHeaderLayout.removeView(header);
        // Removing the last header removes the header row itself; removing others only shrinks it.
        if (mHeaderLayout.getChildCount() == 0)
            notifyItemRemoved(0);
    }

    /* load more */

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(requestLoadMoreListener);
    }

    private int getLoadMoreViewCount() {
        // With no listener or no data there is no load-more row, so an empty list never triggers a
        // request.
        if (mRequestLoadMoreListener == null || mData.isEmpty())
            return 0;
        return mLoadMoreStatus == LOAD_MORE_END && mLoadMoreEndGone ? 0 : 1;
    }

    public void loadMoreComplete() {
        // After END, a late completion is ignored so the end text stays.
        if (mLoadMoreStatus == LOAD_MORE_END)
            return;
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        // The load-more row sits right after the data: with a header and 10 items it is position
        // 11.
        if (getLoadMoreViewCount() == 1)
            notifyItemChanged(getHeaderLayoutCount() + mData.size());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        // With no load-more row showing there is nothing to end or notify.
        if (getLoadMoreViewCount() == 0)
            return;
        int position = getHeaderLayoutCount() + mData.size();
        mLoadMoreStatus = LOAD_MORE_END;
        mLoadMoreEndGone = gone;
        if (gone)
            notifyItemRemoved(position);
        else
            notifyItemChanged(position);
    }

    /* rows */

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header and 10 items: position 0 is HEADER_VIEW, positions 1–10 map to
        // data indexes 0–9, and 11 is LOADING_VIEW.
        int headers = getHeaderLayoutCount();
        if (position < headers)
            return HEADER_VIEW;
        int adjPosition = position - headers;
        if (adjPosition < mData.size())
            return getDefItemViewType(adjPosition);
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The default inflates mLayoutResId, which the one-argument constructor leaves at 0, so
        // adapters built that way override this, as ChannelHomeAdapter does.
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW) {
            // The single header layout may still be attached to a previous holder's parent; it is
            // detached first so it can serve as the new holder's view.
            ViewGroup old = (ViewGroup) mHeaderLayout.getParent();
            if (old != null)
                old.removeView(mHeaderLayout);
            return createBaseViewHolder(mHeaderLayout);
        }
        if (viewType == LOADING_VIEW)
            return createBaseViewHolder(new LoadMoreView(mContext));
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout position minus the header row gives the data index; the position >= 0
                // check skips clicks that would map before the data.
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (mOnItemClickListener != null && position >= 0)
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW)
            return;
        if (viewType == LOADING_VIEW) {
            // Only DEFAULT starts a request. Binds while LOADING just show the spinner, so each
            // load asks once.
            if (mLoadMoreStatus == LOAD_MORE_DEFAULT && mRequestLoadMoreListener != null) {
                mLoadMoreStatus = LOAD_MORE_LOADING;
                // Asked after the layout that binds this row: the listener may change the rows at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            ((LoadMoreView) holder.itemView).show(mLoadMoreStatus);
            return;
        }
        // The same header offset turns the adapter position into the data index.
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    /**
     * The row under the items: a spinner while more loads, a line of text once all has come.
     */
    private static class LoadMoreView extends LinearLayout {

        private final ProgressBar progressBar;
        private final TextView endText;

        LoadMoreView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int size = (int) (30 * context.getResources().getDisplayMetrics().density);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(size, size));
            endText = new TextView(context);
            endText.setText("没有更多数据");
            addView(endText);
        }

        void show(int status) {
            // END shows only the end text; DEFAULT and LOADING show only the spinner.
            progressBar.setVisibility(status == LOAD_MORE_END ? GONE : VISIBLE);
            endText.setVisibility(status == LOAD_MORE_END ? VISIBLE : GONE);
        }
    }
}
