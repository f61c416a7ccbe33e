/*
 * Watches the list's scrolling and tells a listener when row 0 leaves the top and when it comes
 * back. The constructor installs its own scroll listener through super. The overridden
 * setOnScrollListener only stores the caller's listener as a delegate, which the internal listener
 * forwards every callback to. So a caller cannot replace the tracking.
 */
package com.garravex.xsteachbbs.widget.astickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose top section can be pinned: once the section (row 0) has scrolled out of sight the
 * listener is told to show its pinned copy, and to hide it when the section is back.
 */
public class PinnedSectionListView extends ListView {

    public interface onShowHeaderViewListener {
        void show();

        void hide();
    }

    private onShowHeaderViewListener mListener;
    private OnScrollListener mDelegate;
    private boolean mPinnedShown;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must go through super, because the override below only records a delegate.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mDelegate != null)
                    mDelegate.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Row 0 counts as gone only once firstVisibleItem is past it, that is, wholly
                // scrolled away. While it is partly hidden it still counts as shown.
                boolean pinned = firstVisibleItem > 0;
                // Only a change fires the listener, so show and hide alternate and are not
                // repeated on each scroll callback. The state is updated even when no listener is
                // set.
                if (pinned != mPinnedShown && mListener != null) {
                    if (pinned)
                        mListener.show();
                    else
                        mListener.hide();
                }
                mPinnedShown = pinned;
                if (mDelegate != null)
                    mDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegate = listener;
    }

    public void setonShowHeaderViewListener(onShowHeaderViewListener listener) {
        mListener = listener;
    }
}
