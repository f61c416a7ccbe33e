/*
 * Builds the live-stream controller overlay by inflating a layout and caching references to its
 * header, title, zoom, share, shade, cover, hint and audio-mode views. The constructor stores the
 * audio flag, then init inflates the layout, starts two frame animations and hides the audio
 * panel, so every getter is non-null once construction returns. Callers attach getRootView to a
 * parent and then use the show, hide and trigger methods to change visibility; the header toggle
 * depends on the view being on screen.
 */
package com.garravex.widget.video.Player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.widget.CircleImageView;

public class LiveHolder
{
    
    /**
     * Root of the inflated layout; getRootView returns it for the caller to attach.
     */
    View view;
    private ImageView ivZoom, ivBack, ivImageBar, ivHintLogo;
    
    private ImageView ivShade, ivCover, ivShare;
    
    private TextView tvTitle, tvHint, tvHintMsg;
    
    private RelativeLayout rlAudio;
    
    private View rlHeader, coverHint, flCoverHint, rlHintView;
    
    View mAudioAnim;
    
    CircleImageView mAudioAvatar;
    
    /**
     * Set once from the constructor argument and never changed by the methods shown.
     */
    private boolean mIsAudio;
    
    public LiveHolder(Context ctx, boolean isAudio)
    {
        // Assigned before init so the flag is already set while the views are built.
        mIsAudio = isAudio;
        init(ctx);
    }
    
    public void showAudio()
    {
        rlAudio.setVisibility(View.VISIBLE);
    }
    
    public void hideAudio()
    {
        rlAudio.setVisibility(View.GONE);
    }
    
    private void init(Context ctx)
    {
        
        // Inflated with no parent, so the root's layout params are not applied until the caller
        // adds it to a container.
        view = LayoutInflater.from(ctx).inflate(R.layout.view_live_controller, null);
        
        // The cast requires the background to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        ivImageBar = (ImageView) view.findViewById(R.id.ivImageBar);
        ((AnimationDrawable) ivImageBar.getBackground()).start();
        
        // 直播音频模式控制
        rlAudio = (RelativeLayout) view.findViewById(R.id.rlAudio);
        mAudioAnim = view.findViewById(R.id.vAnim);
        mAudioAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
        // 声音动画
        ((AnimationDrawable) mAudioAnim.getBackground()).start();
        // The audio panel starts hidden even though its animation is already running; showAudio
        // makes it visible.
        rlAudio.setVisibility(View.GONE);
        
        rlHeader = view.findViewById(R.id.rlHeader);
        
        ivShade = (ImageView) view.findViewById(R.id.iv_shade);
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        
        ivZoom = (ImageView) view.findViewById(R.id.ivZoom);
        ivShare = (ImageView) view.findViewById(R.id.pc_live_share);
        
        ivCover = (ImageView) view.findViewById(R.id.ivCover);
        
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        
        rlHintView = view.findViewById(R.id.rlHintView);
        ivHintLogo = (ImageView) view.findViewById(R.id.ivHintLogo);
        tvHintMsg = (TextView) view.findViewById(R.id.tvHintMsg);
        
        flCoverHint = view.findViewById(R.id.flCoverHint);
    }
    
    /** 显示错误提示 */
    public void showHint(int res, String hint)
    {
        // Shows the hint container first, then fills in the logo and text.
        rlHintView.setVisibility(View.VISIBLE);
        ivHintLogo.setImageResource(res);
        tvHintMsg.setText(hint);
    }
    
    public void hideHint()
    {
        rlHintView.setVisibility(View.GONE);
    }
    
    public void triggerHeader()
    {
        // isShown is true only when the header and all its ancestors are visible and attached to a
        // window. If the root is not yet attached, this branch is skipped and the header is always
        // animated in.
        if (rlHeader.isShown())
        {
            AnimationUtil.hideUpAnimate(rlHeader);
        }
        else
        {
            showHeader();
        }
    }
    
    /**
     * Has no body, so calling it changes nothing.
     */
    public void triggerBottom()
    {
    }
    
    public void showHeader()
    {
        AnimationUtil.showUpAnimate(rlHeader);
    }
    
    /**
     * Returns the cover-hint frame, which no other method here changes.
     */
    public View getCoverHint()
    {
        return flCoverHint;
    }
    
    public View getRootView()
    {
        return view;
    }
    
    /** 缩放全屏 */
    public ImageView getIvZoom()
    {
        return ivZoom;
    }
    
    public void showBar()
    {
        // Only visibility changes here; the bar's frame animation started in init keeps running.
        ivImageBar.setVisibility(View.VISIBLE);
    }
    
    public void hideBar()
    {
        ivImageBar.setVisibility(View.GONE);
    }
    
    /** 分享按钮 */
    public ImageView getIvShare()
    {
        return ivShare;
    }
    
    /** 标题 */
    public TextView getTvTitle()
    {
        return tvTitle;
    }
    
    /** 获取阴影view */
    public ImageView getIvShade()
    {
        return ivShade;
    }
    
    /** 头部返回 */
    public View getBack()
    {
        return ivBack;
    }
}
