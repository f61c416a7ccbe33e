/*
 * Formats a seek target for the shared gesture tip: an arrow for the swipe direction, then the
 * position and the duration as minutes and seconds.
 */
package com.garravex.widget.video.playerpoly;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Shows where a seek gesture will go, as position / duration, while it runs.
 */
public class PolyvPlayerProgressView extends PolyvPlayerGestureTipView {

    public PolyvPlayerProgressView(Context context) {
        this(context, null);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewProgressValue(int position, int totalTime, boolean slideEnd, boolean isRightSwipe) {
        showValue((isRightSwipe ? "» " : "« ") + time(Math.max(position, 0)) + " / " + time(totalTime), slideEnd);
    }

    /**
     * Whole seconds, with minutes not capped: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
     * Negative positions are clamped to zero before they reach this.
     */
    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
