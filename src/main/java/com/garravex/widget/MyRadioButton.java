/*
 * Rescales the top compound drawable each time the button's size changes, keeping its aspect
 * ratio; the left, right and bottom drawables are cleared when it does.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button with its picture on top, shrunk to fit the button's width.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable top = getCompoundDrawables()[1];
        // The drawable is only shrunk, never enlarged, and this is skipped while the width is
        // still 0.
        if (top != null && top.getIntrinsicWidth() > w && w > 0) {
            // For example, a 200x100 picture in an 80px-wide button becomes 80x40.
            int height = top.getIntrinsicHeight() * w / top.getIntrinsicWidth();
            top.setBounds(0, 0, w, height);
            setCompoundDrawables(null, top, null, null);
        }
    }
}
