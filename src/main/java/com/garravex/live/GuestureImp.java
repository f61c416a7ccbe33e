/*
 * Turns fling gestures on a view into directional CommonView callbacks. As a GestureDetector
 * listener, it claims each down event so later events of the gesture keep arriving. It then
 * compares each fling's start and end points against a minimum distance and velocity, and calls at
 * most one direction.
 */
package com.garravex.live;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garravex.utils.LogUtil;

public class GuestureImp implements GestureDetector.OnGestureListener {
    Context mContext;
    View view;
    CommonView mCommonView;

    public GuestureImp(Context mContext, View view, CommonView commonView) {
        this.mContext = mContext;
        this.view = view;
        this.mCommonView = commonView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector can go on to report the fling.
        return true;
    }

    /*
     * 滑动距离超过 FLING_MIN_DISTANCE 时按方向回调 CommonView
     * 参数：
     * e1: DOWN触屏的位置
     * e2：UP抬起的位置
     * velocityX
     * velocityY
     * */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffXRight = e2.getX() - e1.getX();
        float diffXLeft = e1.getX() - e2.getX();

        float diffYDown = e2.getY() - e1.getY();
        float diffYUp = e1.getY() - e2.getY();
        LogUtil.e(TAG, "有滑动到------>");
        // Horizontal checks run first, so a fling 150px right and 200px down reports only right;
        // with the velocity floor at 0, only an exactly zero speed fails.
        if (diffXRight > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            mCommonView.onFlingRight();
        } else if (diffXLeft > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            mCommonView.onFlingLeft();
        } else if (diffYDown > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            mCommonView.onFlingDown();
        } else if (diffYUp > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            mCommonView.onFlingUp();
        }
        // Returns true even when no direction passed its threshold.
        return true;
    }


    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private static final String TAG = "GuestureImp";
    /**
     * Compared against MotionEvent coordinate differences in pixels.
     */
    private final int FLING_MIN_DISTANCE = 120;
    private final int FLING_MIN_VELOCITY = 0;
}
