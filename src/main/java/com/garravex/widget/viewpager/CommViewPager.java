/*
 * A single self-reposting Runnable on the view's message queue does the turning. mRunning decides
 * whether a tick acts, and each path that re-arms the Runnable first removes the pending one, so
 * only one chain exists.
 */
package com.garravex.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garravex.components.ui.adapter.CommMainTopBannerAdatper;
import com.garravex.components.ui.fragment.homepage.PagerAutoChangeListener;

/**
 * A banner pager: after start() it turns to the next page every few seconds, from the last back to
 * the first, until stop(); a finger on it holds it while it is touched.
 */
public class CommViewPager extends ViewPager implements PagerAutoChangeListener, CommMainTopBannerAdatper.PagerAutoChangeListener {

    private static final long INTERVAL = 4000;

    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when stop ran returns here without reposting, which ends the
            // chain.
            if (!mRunning)
                return;
            // Example: with three pages and page 2 showing, the next page is (2+1)%3 = 0. With no
            // adapter or a single page, the tick only reposts.
            if (getAdapter() != null && getAdapter().getCount() > 1)
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            postDelayed(this, INTERVAL);
        }
    };

    public CommViewPager(Context context) {
        super(context);
    }

    public CommViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Dropping the pending tick first keeps repeated start calls from running two chains.
        removeCallbacks(mNext);
        mRunning = true;
        postDelayed(mNext, INTERVAL);
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mNext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event cancels the pending tick and only lifting or cancelling re-arms it, so
        // the next turn comes a full interval after release.
        if (mRunning) {
            int action = ev.getActionMasked();
            removeCallbacks(mNext);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                postDelayed(mNext, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The chain does not resume on its own after reattaching; start or a touch release while
        // mRunning re-arms it.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
