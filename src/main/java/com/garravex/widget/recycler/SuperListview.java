/*
 * FrameLayout that builds a SwipeRefreshLayout holding a LoadMoreListView and passes adapter,
 * refresh and load-more calls through to them. The pull gesture stays off until
 * setRefreshListener. setLoadComplete both sets whether the list may ask for more and hides the
 * refresh spinner.
 */
package com.garravex.widget.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * A {@link LoadMoreListView} in a SwipeRefreshLayout: a pull calls the refresh listener, the end
 * of the list the more listener.
 */
public class SuperListview extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final LoadMoreListView mList;

    /**
     * The only constructor takes an attribute set, so the view comes from a layout or is made with
     * a null set.
     */
    public SuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mList = new LoadMoreListView(context);
        mPtrLayout.addView(mList, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int... colorResIds) {
        mPtrLayout.setColorSchemeResources(colorResIds);
    }

    public void setupMoreListener(OnMoreListener onMoreListener, int max) {
        mList.setupMoreListener(onMoreListener, max);
    }

    public void setLoadComplete(boolean loadComplete) {
        mList.setLoadComplete(loadComplete);
        // Also ends a running pull refresh, so one call closes either kind of load.
        mPtrLayout.setRefreshing(false);
    }
}
