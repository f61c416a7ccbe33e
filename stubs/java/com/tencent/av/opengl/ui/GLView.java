package com.tencent.av.opengl.ui;

import android.view.MotionEvent;

/**
 * Stand-in for Tencent AV's GLView, a part drawn inside a GLRootView. Nothing is drawn here;
 * the touch listener is kept.
 */
public class GLView {

    public interface OnTouchListener {
        boolean onTouch(GLView view, MotionEvent event);
    }

    private OnTouchListener onTouchListener;

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }
}
