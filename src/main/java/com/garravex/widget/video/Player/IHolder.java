/*
 * Defines the contract for an object that owns an inflated player-controller layout. It hands out
 * its sections (header, middle, bottom, hint, brightness, content, drawer) and individual widgets,
 * and it shows or hides those sections. Callers attach getRootView to a parent and bind listeners
 * through the getters.
 */
package com.garravex.widget.video.Player;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garravex.widget.CustomDrawerLayout;

public interface IHolder
{
    public View getRootView();
    
    public View getHeader();
    
    public View getMiddle();
    
    public View getBottom();
    
    /**
     * Returns the container whose content showHint fills and whose visibility showHint and
     * hideHint change.
     */
    public View getHint();
    
    public View getBright();
    
    public View getOnceHeader();
    
    public View getOnceBack();
    
    public View getContent();
    
    public CustomDrawerLayout getDrawerLayout();
    
    public TextView getSelectMenu();
    
    public TextView getSelectDefinition();
    
    public ImageView getPlayer();
    
    public ImageView getPlayerNext();
    
    public View getBack();
    
    public TextView getTitle();
    
    public TextView getOnceTitle();
    
    /** 当前时间 */
    public TextView getCurrentTime();
    
    /** 全部时间 */
    public TextView getTotalTime();
    
    public SeekBar getSeekBar();
    
    public ImageView getIvZoom();
    
    /** 提示的logo */
    public ImageView getIvHintLogo();
    
    /** 提示的文字 */
    public TextView getTvHintMsg();
    
    /** 头部封面 */
    public ImageView getIvHeaderCover();
    
    /** 中间图片封面 */
    public ImageView getIvMiddleCover();
    
    public void showBar();
    
    public void hideBar();
    
    public void hideBottom();
    
    public void hideHeader();
    
    public void hideHint();
    
    public void hideMiddle();
    
    public void showBottom();
    
    public void showHeader();
    
    public void showMiddle();
    
    /**
     * drawableResId is a drawable resource placed in the hint logo, and msg becomes the hint text.
     */
    public void showHint(int drawableResId, String msg);
    
    /**
     * Switches which controls are visible; each implementation chooses the exact mapping of the
     * two flags.
     */
    public void setUI(boolean enable, boolean nextEnable);
    
    /**
     * Single-flag form that an implementation maps onto the two-flag setUI.
     */
    public void setUI(boolean nextEnable);
    
}
