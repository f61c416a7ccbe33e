package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells its listener when the soft keyboard shows (KEYBOARD_STATE_SHOW, -3) or
 * hides (KEYBOARD_STATE_HIDE, -2), as seen from its height shrinking or growing back.
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface onKybdsChangeListener {
        void onKeyBoardStateChange(int state);
    }

    /**
     * True from the first layout until the write-post page first switches to its emoticons;
     * the page clears it.
     */
    public boolean mHasInitWritePost;

    private onKybdsChangeListener mListener;
    private boolean mHasInit;
    private boolean mHasKeyboard;
    private int mHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mHasInit) {
            mHasInit = true;
            mHasInitWritePost = true;
            mHeight = b;
            if (mListener != null)
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
        } else {
            mHeight = Math.max(mHeight, b);
        }
        if (mHeight > b && !mHasKeyboard) {
            mHasKeyboard = true;
            if (mListener != null)
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (mHeight == b && mHasKeyboard) {
            mHasKeyboard = false;
            if (mListener != null)
                mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
