/*
 * Declares the views a video controller layout supplies so one controller can wire its playback
 * widgets to any layout.
 */
package com.garravex.widget.video.controller;

import android.view.View;

public interface BaseHolder {

   View getParent();

   View getZoom();

   View getPlayer();

   View getSeekBar();

   View getCurrentTimeView();

   View getTotalTimeView();

   View getTvHint();
}
