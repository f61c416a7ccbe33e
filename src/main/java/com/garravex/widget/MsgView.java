/*
 * Draws the badge with its own GradientDrawable whose corner radius is 100dp, far more than half a
 * typical badge's height, so the ends come out fully round. The text is centred, and the fill can
 * be changed later without losing the shape.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The round badge with the number of unread messages; its background colour keeps the round shape.
 */
public class MsgView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mBackground.setCornerRadius(100 * context.getResources().getDisplayMetrics().density);
        mBackground.setColor(0xFFFF5046);
        setBackground(mBackground);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the shared rounded drawable instead of letting TextView put in a flat colour
        // drawable, which would drop the round corners.
        mBackground.setColor(color);
        setBackground(mBackground);
    }
}
