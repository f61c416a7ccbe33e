/*
 * Shows a full-width popup with five share targets: QQ, QZone, WeChat, WeChat Moments and Sina
 * Weibo. init inflates the layout, sets up the window, and wires each target to dismiss the popup
 * and then call its share method. initShareParamsUseImg must run with a non-null model before any
 * target is tapped, because every share method reads the image path from the stored shareParams.
 * setShareTitle supplies the text for Moments, QZone and Weibo, and setPlatformActionListener
 * supplies the callback given to each platform. Each share builds its own fresh ShareParams,
 * copying only the image path from the stored one.
 */
package com.garravex.widget.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.appedu.R;

/**
 * 封装分享View
 */
public class RecShareView extends PopupWindow {


    private View rootView;
    private TextView tvTitle;
    private TextView tvDismiss;
    private LinearLayout llWindow;
    /**
     * The five clickable share targets; each one is bound to exactly one share method in init.
     */
    private View qqFriendView, qzoneView, weichatView, weichatMomView, sinaView;

    private Context context;
    /**
     * Handed unchanged to whichever platform is used. If it was never set, it stays null, which is
     * what the platform receives.
     */
    private PlatformActionListener platformActionListener;
    /**
     * Stays null until initShareParamsUseImg receives a non-null model. The share methods
     * dereference it without a null check.
     */
    private Platform.ShareParams shareParams;
    private View viewLine;
    /**
     * Starts empty, so Moments, QZone and Weibo send empty text unless setShareTitle is called
     * first.
     */
    private String mShareTitle = "";

    public RecShareView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with a null parent because the view becomes the PopupWindow content rather than
        // part of an existing hierarchy.
        rootView = LayoutInflater.from(context).inflate(R.layout.rec_view_share_layout, null);
        llWindow = (LinearLayout) rootView.findViewById(R.id.rlwindows);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvDismiss = (TextView) rootView.findViewById(R.id.tvDismiss);

        qqFriendView = rootView.findViewById(R.id.qq_friend);
        qzoneView = rootView.findViewById(R.id.shareQzone);
        weichatView = rootView.findViewById(R.id.weichat_friend);
        weichatMomView = rootView.findViewById(R.id.weichat_moment);
        sinaView = rootView.findViewById(R.id.sina_weibo);
        viewLine = rootView.findViewById(R.id.view_line);

        //设置View
        setContentView(rootView);
        //设置宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置出入动画 ;
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置是否获得焦点;
        setFocusable(true);
        // 设置是否点击外部消失;

        setOutsideTouchable(true);



        //listner
        qqFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before sharing, so the popup is closed before the platform share
                // starts.
                dismiss();
                shareQQImg();
            }
        });

        qzoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareQZoneImg();
            }
        });

        weichatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareWeChatImg();
            }
        });

        weichatMomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareWechatMomentImg();
            }
        });

        sinaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareSinaWeiboImg();
            }
        });


    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Wraps the argument in quotes after the prefix. For example, "abc" becomes the prefix
     * followed by "abc" in quotes.
     */
    public void setText(String s) {
        String text = "分享至  \"" + s + "\"";
        tvTitle.setText(text);
    }

    /**
     * A null model leaves any earlier shareParams in place. An empty image URL leaves the image
     * path unset. The content text is stored here, but no share method copies it.
     */
    public void initShareParamsUseImg(ShareModel mShareModel) {
        if (mShareModel != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            if (!TextUtils.isEmpty(mShareModel.getImageUrl())) {
                shareParams.setImagePath(mShareModel.getImageUrl());
            }
            shareParams.setText(mShareModel.getContent());
            this.shareParams = shareParams;
        }


    }


    /**
     * Sends an image-type share with only the image path and no title.
     */
    public void shareWeChatImg() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(this.shareParams.getImagePath());
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(sp);
    }

    /**
     * Same as WeChat but sent to Moments, and it also attaches mShareTitle as text.
     */
    public void shareWechatMomentImg() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(this.shareParams.getImagePath());
        sp.setText(mShareTitle);
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.share(sp);
    }

    /**
     * Sets no share type and no text; only the image path is sent to QQ.
     */
    public void shareQQImg() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(this.shareParams.getImagePath());
        Platform q = ShareSDK.getPlatform(QQ.NAME);
        q.setPlatformActionListener(platformActionListener);
        q.share(sp);
    }

    /**
     * Private, so it is reached only from the QZone click. It sends the image path with
     * mShareTitle.
     */
    private void shareQZoneImg() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(this.shareParams.getImagePath());
        sp.setText(mShareTitle);
        Platform qZone = ShareSDK.getPlatform(QZone.NAME);
        qZone.setPlatformActionListener(platformActionListener);

        qZone.share(sp);
    }

    /**
     * Private, so it is reached only from the Weibo click. It sends the image path and
     * mShareTitle.
     */
    private void shareSinaWeiboImg() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(this.shareParams.getImagePath());
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setText(mShareTitle);
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);

        sinaWeibo.setPlatformActionListener(platformActionListener);

        sinaWeibo.share(sp);
    }


    /**
     * The view getters let callers restyle or hide parts of the popup layout after construction.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvDismiss() {
        return tvDismiss;
    }

    public LinearLayout getLlWindow() {
        return llWindow;
    }


    public View getViewLine() {
        return viewLine;
    }

    /**
     * Read when a share runs, so it can be set any time before a target is tapped.
     */
    public void setShareTitle(String shareTitle) {
        mShareTitle = shareTitle;
    }
}
