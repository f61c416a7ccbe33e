package com.garravex.widget.recycler;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * A list that refreshes on pull and asks for more at its end.
 */
public interface ISuperRefreshView {

    void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void setupMoreListener(OnMoreListener onMoreListener, int max);

    /**
     * Ends a refresh or a load; true when nothing more is left to load.
     */
    void setLoadComplete(boolean loadComplete);

    void setRefreshing(boolean refreshing);

    View getEmptyView();
}
