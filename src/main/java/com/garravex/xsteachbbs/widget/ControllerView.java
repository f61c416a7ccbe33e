/*
 * Floats its child as a draggable button in a window of its own, of the application-panel type.
 * addToWindow fills one set of window params and adds the view. onInterceptTouchEvent records
 * where a press began, and once the finger passes the touch slop it takes the gesture from the
 * child. From then on onTouchEvent moves the window with the finger. Both methods share mParams: a
 * press reads its x and y, and each move writes new ones back through updateViewLayout. The top
 * limit stays 0 until initStatusBaHeight has run.
 */
package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A button that floats over the app's windows: added to the window at a place, it can be dragged
 * about, below the status bar, and a tap still reaches the button inside it.
 */
public class ControllerView extends FrameLayout {

    private final WindowManager mWindowManager;
    /**
     * One params object serves the window's whole life: addToWindow fills it, and each drag edits
     * its x and y in place.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * This is the distance in pixels a finger may travel before a press counts as a drag, scaled
     * for the screen density.
     */
    private final int mTouchSlop;
    private int mStatusBarHeight;
    private boolean isShow;
    /**
     * The finger's position at the press is kept in raw screen coordinates, so the window moving
     * under the finger does not shift this reference point.
     */
    private float mDownRawX, mDownRawY;
    /**
     * The window's position at the press. Each move adds the finger's total travel to these
     * values, not to the current position, so truncation errors do not build up.
     */
    private int mDownX, mDownY;
    private boolean mDragging;

    public ControllerView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addView(android.view.View child, int width, int height) {
        addView(child, new LayoutParams(width, height));
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Looks up the platform's status bar height by resource name. If the identifier is not found,
     * the limit stays 0 and the button can be dragged to the very top.
     */
    public void initStatusBaHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void addToWindow(int x, int y) {
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With left-top gravity, x and y are offsets from the screen's top-left corner.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = x;
        mParams.y = y;
        mWindowManager.addView(this, mParams);
        isShow = true;
    }

    public void removeControllerView() {
        // getParent is non-null only while the view is attached. Removing twice, or before adding,
        // therefore only clears the flag.
        if (getParent() != null)
            mWindowManager.removeView(this);
        isShow = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past the slop on either axis starts a drag. mDragging then stays true
                // until the next ACTION_DOWN, so the child gets no more events from this gesture.
                if (Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop)
                    mDragging = true;
                break;
        }
        // Returning true takes the gesture from the child. A tap that never leaves the slop
        // returns false throughout and reaches the button.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Example: pressed at raw (100, 300) with the window at (10, 80), a finger at (130,
            // 250) puts the window at (40, 30). With a 60 px status bar, y is held at 60.
            mParams.x = mDownX + (int) (ev.getRawX() - mDownRawX);
            mParams.y = Math.max(mStatusBarHeight, mDownY + (int) (ev.getRawY() - mDownRawY));
            mWindowManager.updateViewLayout(this, mParams);
        }
        // Every event is consumed, so the MOVE events of an intercepted gesture keep arriving
        // here.
        return true;
    }
}
