/*
 * Drags its target vertically by half the finger's travel when the target can't scroll further
 * that way, and on release turns a drag past the trigger into a refresh or a load of more.
 * onInterceptTouchEvent takes the gesture from the target once the pull passes the touch slop;
 * onTouchEvent then moves the target and decides on release. Refreshing and loading more exclude
 * each other, and while either is set, touches go to FrameLayout's own handling.
 */
package com.garravex.widget.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.garravex.appedu.R;

/**
 * Holds a scrolling target (the child with id swipe_target, else the first child). A pull down
 * at the top of the target further than the trigger distance starts a refresh, a push up at its
 * bottom a load of more; setRefreshing(true) and setLoadingMore(true) start them from code too.
 * Each calls its listener once, until it is set back to false.
 */
public class SwipeToLoadLayout extends FrameLayout {

    /**
     * The target moves half the finger's travel: 160 px down shows as 80 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnDropDownListener mDropDownListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private final int mTriggerOffset;
    private float mInitialY;
    private float mOffset;
    private boolean mDragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels; at density 3 that is 192 px of target offset, which takes 384 px of
        // finger travel.
        mTriggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = findViewById(R.id.swipe_target);
        // The target is looked up once, after inflation.
        if (mTarget == null && getChildCount() > 0)
            mTarget = getChildAt(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mDropDownListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // Repeating the current state, or starting one state while the other runs, does nothing,
        // so each listener fires once per start.
        if (refreshing == mRefreshing || (refreshing && mLoadingMore))
            return;
        mRefreshing = refreshing;
        // Setting either state also snaps the target back to its resting position.
        resetTarget();
        if (refreshing && mRefreshListener != null)
            mRefreshListener.onRefresh();
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || (loadingMore && mRefreshing))
            return;
        mLoadingMore = loadingMore;
        resetTarget();
        if (loadingMore && mLoadMoreListener != null)
            mLoadMoreListener.onLoadMore();
    }

    private void resetTarget() {
        mOffset = 0;
        if (mTarget != null)
            mTarget.setTranslationY(0);
    }

    private boolean canPull() {
        // canScrollVertically(-1) is false only at the target's top, so a pull down may start
        // there; canPush checks the bottom in the same way.
        return mRefreshListener != null && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    private boolean canPush() {
        return mLoadMoreListener != null && mTarget != null && !mTarget.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore)
            return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mInitialY);
                break;
        }
        // Once dragging starts, the rest of the gesture stays with this layout, and the target
        // receives a cancel.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    private void startDragIfPulled(float dy) {
        // Direction picks the check: with a slop of 16, a move of +20 px starts a pull only at the
        // top, and -20 starts a push only at the bottom.
        if (!mDragging && ((dy > mTouchSlop && canPull()) || (dy < -mTouchSlop && canPush()))) {
            mDragging = true;
            if (dy > 0 && mDropDownListener != null)
                mDropDownListener.onDropDown(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore)
            return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a target that takes no touches leaves the gesture to this layout
                mInitialY = ev.getY();
                mDragging = false;
                return canPull() || canPush();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mInitialY);
                if (mDragging) {
                    mOffset = (ev.getY() - mInitialY) * DRAG_RATE;
                    mTarget.setTranslationY(mOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging)
                    return true;
                mDragging = false;
                // Saved before resetTarget clears it, because the decision below needs the
                // released offset.
                float offset = mOffset;
                resetTarget();
                // Only a lift triggers; a cancel past the trigger just resets. With a 192 px
                // trigger, an offset of 200 refreshes, -200 loads more, and 100 reports that the
                // drop-down ended.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= mTriggerOffset) {
                    setRefreshing(true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -mTriggerOffset) {
                    setLoadingMore(true);
                } else if (offset > 0 && mDropDownListener != null) {
                    mDropDownListener.onDropDown(false);
                }
                return true;
        }
        return true;
    }
}
