/*
 * Provides an abstract frame-layout base for media controllers that implements IMediaController
 * and keeps one player listener supplied through setVideoListener. Subclasses decide how live
 * mode, playing the next item, the hint, the loading bar, next-button visibility and the
 * pause/play state are shown.
 */
package com.garravex.widget.video.Player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garravex.widget.video.controller.IMediaController;
import com.garravex.widget.video.frame.MediaPlayerListener;

public abstract class AbstractMediaController extends FrameLayout implements IMediaController
{
    
    /**
     * Holds the most recent listener passed to setVideoListener; each call replaces the previous
     * one, and null is accepted as is.
     */
    private MediaPlayerListener mListener;
    
    public AbstractMediaController(Context context)
    {
        // Delegates with no attribute set, so only defaults apply when the view is built in code.
        this(context, null);
        
    }
    
    public AbstractMediaController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
    }
    
    public void setVideoListener(MediaPlayerListener listener)
    {
        mListener = listener;
    }
    
    /**
     * The live flag set here is what isLiving is expected to report back.
     */
    public abstract void setLiving(boolean isLiving);
    
    public abstract boolean isLiving();
    
    public abstract void playNext();
    
    public abstract void showHint();
    
    public abstract void hideHint();
    
    public abstract void setUI(boolean nextEnable);
    
    public abstract void showBar();
    
    public abstract void hideBar();
    
    public abstract void updatePausePlay();
    
}
