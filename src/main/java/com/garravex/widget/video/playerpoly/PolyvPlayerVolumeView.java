/*
 * Passes the caller's volume percentage, unchanged and unchecked, after a label to the shared
 * gesture tip; slideEnd true makes the tip hide shortly after.
 */
package com.garravex.widget.video.playerpoly;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the volume in percent while a gesture changes it.
 */
public class PolyvPlayerVolumeView extends PolyvPlayerGestureTipView {

    public PolyvPlayerVolumeView(Context context) {
        this(context, null);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewVolumeValue(int volume, boolean slideEnd) {
        showValue("音量 " + volume + "%", slideEnd);
    }
}
