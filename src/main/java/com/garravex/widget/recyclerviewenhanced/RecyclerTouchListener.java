/*
 * Slides a RecyclerView row's foreground view left over its background view and keeps at most one
 * row open. onInterceptTouchEvent notes the down point and the touched row, and claims the gesture
 * once a move is horizontal and past the touch slop. onTouchEvent then moves the foreground and,
 * on release, snaps it open or shut. The open foreground and its adapter position are kept between
 * gestures, so the next down either fires an option or closes the row.
 */
package com.garravex.widget.recyclerviewenhanced;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the rows of a RecyclerView slide left to uncover the options behind them: the row's
 * foreground view follows a horizontal drag and stays open past half the width of its background
 * view. A tap on an option view of an open row calls the listener with the option's id and the
 * row's position, and closes the row; a tap elsewhere closes it.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    private final RecyclerView mRecyclerView;
    private final int mTouchSlop;
    /**
     * Starts empty, so the option loop on a down finds nothing until setSwipeOptionViews is
     * called.
     */
    private int[] mOptionViewIds = new int[0];
    private int mFgViewId;
    private int mBgViewId;
    private OnSwipeOptionsClickListener mListener;

    private View mTouchedRow;
    /**
     * The foreground left translated open, paired with its row's adapter position; close() clears
     * both together.
     */
    private View mOpenFg;
    private int mOpenPosition = RecyclerView.NO_POSITION;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // Registers itself, so constructing the listener is enough to start receiving touches.
        recyclerView.addOnItemTouchListener(this);
    }

    public RecyclerTouchListener setSwipeOptionViews(int... viewIds) {
        mOptionViewIds = viewIds;
        return this;
    }

    public RecyclerTouchListener setSwipeable(int foregroundID, int backgroundID, OnSwipeOptionsClickListener listener) {
        mFgViewId = foregroundID;
        mBgViewId = backgroundID;
        mListener = listener;
        return this;
    }

    private static boolean hit(View view, MotionEvent e) {
        Rect rect = new Rect();
        // Global visible bounds are compared with the event's raw screen coordinates, so the test
        // holds however deep the option view sits in the row.
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    private void close() {
        if (mOpenFg != null)
            mOpenFg.animate().translationX(0).setDuration(150).start();
        mOpenFg = null;
        mOpenPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                mTouchedRow = rv.findChildViewUnder(e.getX(), e.getY());
                // While a row is open, every down is consumed: a hit on one of that row's option
                // views fires the listener, and any other touch only closes the row.
                if (mOpenFg != null) {
                    View row = mTouchedRow;
                    if (row != null && rv.getChildAdapterPosition(row) == mOpenPosition) {
                        for (int id : mOptionViewIds) {
                            View option = row.findViewById(id);
                            if (option != null && hit(option, e)) {
                                // Read before close() resets it to NO_POSITION, because the
                                // listener needs the old position.
                                int position = mOpenPosition;
                                close();
                                if (mListener != null)
                                    mListener.onSwipeOptionClicked(id, position);
                                return true;
                            }
                        }
                    }
                    close();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                // The row must hold a foreground view, and the move must pass the slop and be more
                // horizontal than vertical. For example, with a slop of 16, dx -30 and dy 10
                // claims the swipe, while dy 40 leaves the gesture to the list's scrolling.
                if (mTouchedRow != null && mTouchedRow.findViewById(mFgViewId) != null
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mSwiping = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mSwiping || mTouchedRow == null)
            return;
        View fg = mTouchedRow.findViewById(mFgViewId);
        View bg = mTouchedRow.findViewById(mBgViewId);
        // Without a background view the width is zero, which pins the foreground at 0 and keeps
        // the row from opening.
        int bgWidth = bg == null ? 0 : bg.getWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped between -bgWidth and 0, so only a left drag moves it: with bgWidth 200,
                // a drag of -260 sits at -200 and a drag of +50 sits at 0.
                fg.setTranslationX(Math.max(-bgWidth, Math.min(0, e.getX() - mDownX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // Opens past half the background's width: with 200, a release at -120 snaps to
                // -200 and records the row, while -80 snaps back to 0.
                if (bgWidth > 0 && fg.getTranslationX() < -bgWidth / 2f) {
                    fg.animate().translationX(-bgWidth).setDuration(150).start();
                    mOpenFg = fg;
                    mOpenPosition = rv.getChildAdapterPosition(mTouchedRow);
                } else {
                    fg.animate().translationX(0).setDuration(150).start();
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
