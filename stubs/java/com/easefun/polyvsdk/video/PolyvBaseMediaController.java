package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Polyv's PolyvBaseMediaController: the base of a player's control panel.
 */
public abstract class PolyvBaseMediaController extends FrameLayout {

    public PolyvBaseMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setMediaPlayer(IPolyvVideoView player);

    public abstract void setAnchorView(View view);

    public abstract boolean isShowing();

    public abstract void show();

    public abstract void show(int timeout);

    public abstract void hide();

    public abstract void release();

    public abstract void destroy();
}
