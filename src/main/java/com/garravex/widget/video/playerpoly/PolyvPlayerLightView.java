/*
 * Passes the caller's brightness percentage, unchanged and unchecked, after a label to the shared
 * gesture tip; slideEnd true makes the tip hide shortly after.
 */
package com.garravex.widget.video.playerpoly;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the brightness in percent while a gesture changes it.
 */
public class PolyvPlayerLightView extends PolyvPlayerGestureTipView {

    public PolyvPlayerLightView(Context context) {
        this(context, null);
    }

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewLightValue(int brightness, boolean slideEnd) {
        showValue("亮度 " + brightness + "%", slideEnd);
    }
}
