package com.garravex.widget.video.playerpoly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The tip in the middle of a player while a gesture changes brightness, volume or position: it
 * shows the value and hides a moment after the gesture ends.
 */
class PolyvPlayerGestureTipView extends TextView {

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    PolyvPlayerGestureTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setVisibility(GONE);
    }

    void showValue(CharSequence text, boolean end) {
        removeCallbacks(mHide);
        setText(text);
        setVisibility(VISIBLE);
        if (end)
            postDelayed(mHide, 300);
    }
}
