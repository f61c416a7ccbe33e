package com.garravex.widget.recycler;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A list that refreshes on pull and asks for more at its end.
 */
public interface ISuperRefreshView {

    void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void setupMoreListener(OnMoreListener onMoreListener, int max);
}
