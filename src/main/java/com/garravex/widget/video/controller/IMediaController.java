/*
 * Declares the control-bar contract: attaching to an anchor view, showing with or without a
 * timeout, hiding, and linking a media player.
 */
package com.garravex.widget.video.controller;

import android.view.ViewGroup;

import com.garravex.widget.video.frame.MediaPlayerControl;

public interface IMediaController {

   void setAnchorView(ViewGroup view);

   boolean isShowing();

   void hide();

   void show();

   void setMediaPlayer(MediaPlayerControl mPlayer);

   void show(int sDefaultTimeout);

   void setEnabled(boolean enabled);
}
