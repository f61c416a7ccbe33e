/*
 * Shows a share dialog anchored to the bottom of the screen. Its content slides up when shown and
 * slides down before the real dismiss. Static helpers adjust a ShareModel for each platform and
 * pass it to ShareSDK. The nested builder inflates the layout, fills a four-column grid of eight
 * share targets, and maps each clicked position to a share helper, a clipboard copy, ShareUtils or
 * a caller callback. The setContentView overrides record the content view so the animations have a
 * target, and build() uses one of them. The static clipboard is set in build() and read when the
 * copy-link item is clicked.
 */
package com.garravex.widget.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ScreenUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose dismiss() is deferred: it plays the slide-down animation and calls the platform
 * dismiss only when that animation ends.
 */
public class ShareBottomSheet extends Dialog {
    private static final String TAG = "ShareBottomSheet";
    private View mContentView;
    /**
     * Milliseconds used by both the slide-up and the slide-down animation sets.
     */
    private static final int mAnimationDuration = 200;
    /**
     * Set at the start and cleared at the end of the slide-down, so dismiss() ignores repeat calls
     * and does not restart the animation or post a second real dismiss.
     */
    private boolean mIsAnimating = false;

    private OnBottomSheetShowListener mOnBottomSheetShowListener;

    public void setOnBottomSheetShowListener(OnBottomSheetShowListener onBottomSheetShowListener) {
        mOnBottomSheetShowListener = onBottomSheetShowListener;
    }

    /**
     * Applies the share_BottomSheet theme; onCreate sets the window's size and position
     * afterwards.
     */
    public ShareBottomSheet(Context context) {
        super(context, R.style.share_BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the decor padding lets the content reach the window edges, so the sheet sits
        // flush at the bottom.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The height wraps the content, and the gravity below pins the window to the bottom
        // centre.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Width becomes the shorter screen side: a 1080x1920 portrait screen gives 1080, and a
        // 1920x1080 landscape screen also gives 1080.
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        //下面判断screenHeight是为了区别横竖屏
        attributes.width = screenWidth >= screenHeight ? screenHeight : screenWidth;
        getWindow().setAttributes(attributes);
        setCanceledOnTouchOutside(true);//点击外面，关闭该界面
        setCancelable(true);//是否可以点击返回键消失
    }

    /**
     * Called from show() after the window is shown and the slide-up has started.
     */
    public interface OnBottomSheetShowListener {
        void onShow();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with no parent, so the layout root's own params are not applied; the view is
        // kept for the slide animations.
        mContentView = LayoutInflater.from(this.getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        mContentView = view;
        super.setContentView(view, params);
    }

    /**
     * Returns the last view passed to or inflated by any setContentView overload, or null before
     * one is called.
     */
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setContentView(@NonNull View view) {
        mContentView = view;
        super.setContentView(view);
    }

    /**
     * 提升动画
     */
    private void animateUp() {
        // With no content view there is nothing to animate, and the dialog just appears.
        if (mContentView == null) {
            return;
        }
        // Y runs from 1.0 to 0.0 of the view's own height, so the content starts one full height
        // below its place and rises into it while fading in.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        // Passing true makes the set's decelerate interpolator apply to both child animations.
        AnimationSet animationUp = new AnimationSet(true);
        animationUp.addAnimation(translate);
        animationUp.addAnimation(alpha);
        animationUp.setInterpolator(new DecelerateInterpolator());
        animationUp.setDuration(mAnimationDuration);
        // Fill-after keeps the final state once the 200 ms are over.
        animationUp.setFillAfter(true);
        mContentView.startAnimation(animationUp);
    }

    /**
     * 下滑动画
     */
    private void animateDown() {
        // With no content view this returns before the real dismiss is scheduled, so the dialog
        // stays shown.
        if (mContentView == null) {
            return;
        }
        // The reverse of animateUp: the view slides from its place down one full height while
        // fading out.
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animationDown = new AnimationSet(true);
        animationDown.addAnimation(translate);
        animationDown.addAnimation(alpha);
        animationDown.setInterpolator(new DecelerateInterpolator());
        animationDown.setDuration(mAnimationDuration);
        // Keeps the view at its hidden end state until the window is removed.
        animationDown.setFillAfter(true);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimating = false;
                // The real dismiss is posted to the view's queue, so it runs after this callback
                // returns; ShareBottomSheet.super calls Dialog.dismiss and bypasses the override
                // that would animate again.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the platform dismiss is printed and dropped.
                        try {
                            ShareBottomSheet.super.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animationDown);
    }


    @Override
    public void show() {
        // super.show() comes first so the window and content view are attached before the
        // animation starts.
        super.show();
        animateUp();
        if (null != mOnBottomSheetShowListener) {
            mOnBottomSheetShowListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // A request during the slide-down is dropped; otherwise the slide-down starts, and
        // Dialog.dismiss, with any dismiss listener, runs only when it ends.
        if (mIsAnimating) {
            return;
        }
        animateDown();
    }

    /**
     * Replaces the model's text with the fixed slogan and cuts titles longer than 30 characters,
     * so a 45-character title keeps its first 30; the caller's model is changed in place, and
     * later shares with it see the cut title.
     */
    public static void shareQQ(ShareModel shareModel, PlatformActionListener platformActionListener) {
        //QQ 好友
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (null != shareModel) {
            shareModel.setContent("示例教育-知识改变命运");
            if (!TextUtils.isEmpty(shareModel.getTitle()) && shareModel.getTitle().length() > 30) {
                shareModel.setTitle(shareModel.getTitle().substring(0, 30));
            }
        }
        share(shareModel, qq, platformActionListener);
    }

    /**
     * Follows shareQQ, with a 200-character title limit.
     */
    public static void shareQzone(ShareModel shareModel, PlatformActionListener platformActionListener) {
        //QQ 空间
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        if (null != shareModel) {
            if (!TextUtils.isEmpty(shareModel.getTitle()) && shareModel.getTitle().length() > 200) {
                shareModel.setTitle(shareModel.getTitle().substring(0, 200));
            }
            shareModel.setContent("示例教育-知识改变命运");
        }
        share(shareModel, qzone, platformActionListener);
    }

    /**
     * Follows shareQQ, with a 512-character title limit.
     */
    public static void shareWeChat(ShareModel shareModel, PlatformActionListener platformActionListener) {
        //微信好友
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (null != shareModel) {
            shareModel.setContent("示例教育-知识改变命运");
            if (!TextUtils.isEmpty(shareModel.getTitle()) && shareModel.getTitle().length() > 512) {
                shareModel.setTitle(shareModel.getTitle().substring(0, 512));
            }
        }
        share(shareModel, wechat, platformActionListener);
    }

    /**
     * Passes the model through unchanged, so its current title and text, including any a previous
     * share rewrote, go out as they are.
     */
    public static void shareWechatMoment(ShareModel shareModel, PlatformActionListener platformActionListener) {
        //微信朋友圈
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        share(shareModel, wechatMoments, platformActionListener);
    }

    /**
     * Builds the post text as the title followed by the link, within 192 characters, because
     * share() leaves the link out of the URL field for this platform.
     */
    public static void shareSinaWeibo(ShareModel shareModel, PlatformActionListener platformActionListener) {

        //新浪微博
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (null != shareModel) {
            String url;
            // An empty URL falls back to a fixed app page link.
            if (TextUtils.isEmpty(shareModel.getUrl())) {
                url = "http://sj.qq.com/myapp/detail.htm?apkName=com.garravex.appedu";
            } else {
                url = shareModel.getUrl();
            }
            String title;
            // The title is chosen from the title, then the existing text, then the fixed slogan.
            if (!TextUtils.isEmpty(shareModel.getTitle())) {
                title = shareModel.getTitle();
            } else if (!TextUtils.isEmpty(shareModel.getContent())) {
                title = shareModel.getContent();
            } else {
                title = "示例教育-知识改变命运";
            }
            // Gives the room left for the title. With a 40-character URL, length is 152, so a
            // 200-character title is cut to 152 and the text is 192 long. A URL longer than 192
            // makes length negative; Math.max then cuts the title to empty, and the text is the
            // URL alone.
            int length = 192 - url.length();
            if (title.length() > length) {
                title = title.substring(0, Math.max(0, length));
            }
            String content = title + url;
            // Only the content is rewritten; the model's title stays as it was, and share() still
            // sends it as the title.
            shareModel.setContent(content);
        }
        share(shareModel, weibo, platformActionListener);
    }


    /**
     * Copies the model's fields into ShareSDK share params as a web-page share and starts the
     * share on the platform; with a null model or platform nothing is sent and no listener is
     * notified.
     */
    private static void share(ShareModel shareModel, Platform platform, PlatformActionListener platformActionListener) {

        Platform.ShareParams sp = new Platform.ShareParams();
        if (null != shareModel && null != platform) {
            sp.setTitle(shareModel.getTitle());
            sp.setTitleUrl(shareModel.getTitleUrl()); // 标题的超链接
            sp.setText(shareModel.getContent());
            sp.setSite(shareModel.getSite());
            sp.setSiteUrl(shareModel.getSiteUrl());
            // 新浪微博的链接已拼接在文本中
            if (!SinaWeibo.NAME.equals(platform.getName())) {
                sp.setUrl(shareModel.getUrl());
            }
            sp.setImageUrl(shareModel.getImageUrl());
            // SHARE_WEBPAGE is set for every platform routed through here.
            sp.setShareType(Platform.SHARE_WEBPAGE);//网页类型
            //监听分享结果
            if (null != platformActionListener) {
                // The listener is set on the platform object before share(), so the result
                // callbacks reach it.
                platform.setPlatformActionListener(platformActionListener);
                LogUtil.e("------分享监听-platformActionListener  "+platformActionListener.toString());
            }else {
                LogUtil.e("------分享监听-platformActionListener--null--");
            }
            platform.share(sp);
            LogUtil.e("------分享平台-----" + platform.getName() + "----分享类型--" + sp.getShareType());
        }

    }

    /**
     * Set in build() from the builder's context and read only when the copy-link item is clicked.
     */
    private static ClipboardManager myClipboard;

    /**
     * Builds one ShareBottomSheet and listens for grid clicks, turning each position into an
     * action on the stored model.
     */
    public static class BottomListSheetBuilder implements BaseQuickAdapter.OnItemClickListener {
        private Context mContext;
        private TextView mTitleTv;
        private String mTitle;
        private View mShareView;
        private List<ShareModel> mShareModels;
        private RecyclerView mRecyclerView;
        private ShareAdapter mShareAdapter;
        private int mCheckedIndex;
        /**
         * Created in build(); the click handlers call its dismiss(), so they need build() to have
         * run first.
         */
        private ShareBottomSheet mDialog;
        private DialogInterface.OnDismissListener mOnBottomDialogDismissListener;//当sheet消去的时候，回调
        OnShareItemClickListener mOnShareItemClickListener;
        private ImageView ivShareShade;
        private LinearLayout lb;
        /**
         * The one model that every share action reads and that several platform helpers rewrite in
         * place.
         */
        private ShareModel mShareModel;
        private String title;
        private String name;
        private String website;
        /**
         * Passed to every platform share; when it is null, share() attaches no listener.
         */
        private PlatformActionListener platformActionListener;
        private LinearLayout shareWeChatMoment;
        private LinearLayout shareWeChat;
        private LinearLayout shareQQ;
        private LinearLayout shareSinaweibo;


        /**
         * Called only for the poster item, with the view from setShareView and a fixed label.
         */
        public interface OnShareItemClickListener {
            void onShare(View view, int position, String name);
        }

        public OnShareItemClickListener getOnShareItemClickListener() {
            return mOnShareItemClickListener;
        }

        public BottomListSheetBuilder setOnShareItemClickListener(OnShareItemClickListener onShareItemClickListener) {
            mOnShareItemClickListener = onShareItemClickListener;
            return this;
        }

        public View getShareView() {
            return mShareView;
        }

        public BottomListSheetBuilder setShareView(View shareView) {
            mShareView = shareView;
            return this;
        }

        public ShareModel getShareModel() {
            return mShareModel;
        }

        public BottomListSheetBuilder setShareModel(ShareModel shareModel) {
            mShareModel = shareModel;
            return this;
        }

        public BottomListSheetBuilder(Context context) {
            this(context, false);
        }

        public BottomListSheetBuilder(Context context, boolean isNight) {
            mContext = context;
        }

        public String getName() {
            return name;
        }

        public BottomListSheetBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public String getTitle() {
            return title;
        }


        public String getWebsite() {
            return website;
        }

        public BottomListSheetBuilder setWebsite(String website) {
            this.website = website;
            return this;
        }

        public PlatformActionListener getPlatformActionListener() {
            return platformActionListener;
        }

        public BottomListSheetBuilder setPlatformActionListener(PlatformActionListener platformActionListener) {
            this.platformActionListener = platformActionListener;
            return this;
        }

        public BottomListSheetBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }


        public BottomListSheetBuilder setTitle(int titleid) {
            mTitle = mContext.getResources().getString(titleid);
            return this;
        }


        /**
         * Each call creates a new dialog and view tree and overwrites mDialog, so the click
         * handlers act on the dialog built last.
         */
        public ShareBottomSheet build() {
            mDialog = new ShareBottomSheet(mContext);
            myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            View buildView = buildViews();
            // This overload records the view as mContentView, which the slide animations need.
            mDialog.setContentView(buildView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mOnBottomDialogDismissListener != null) {
                mDialog.setOnDismissListener(mOnBottomDialogDismissListener);
            }
            return mDialog;
        }

        private View buildViews() {
            // Inflated without a parent; the lookups below find the backdrop image, the lb
            // container and the grid.
            View contentView = View.inflate(mContext, getContentViewLayoutId(), null);
            ivShareShade = contentView.findViewById(R.id.iv_bgs);
            lb = contentView.findViewById(R.id.lb);
            mRecyclerView = contentView.findViewById(R.id.recyclerView);

            // Taps on lb or on the backdrop both go through the animated dismiss.
            lb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            ivShareShade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            // The list order must match the switch in onItemClick, where position 0 is the poster
            // and 7 is more; reordering or adding items means changing the switch too.
            mShareModels = new ArrayList<>();
            mShareModels.add(new ShareModel().setType("生成海报").setImg(R.drawable.ic_share_make_img));
            mShareModels.add(new ShareModel().setType("微信").setImg(R.drawable.ic_share_wechat));
            mShareModels.add(new ShareModel().setType("朋友圈").setImg(R.drawable.login_icon_wechat_filed));
            mShareModels.add(new ShareModel().setType("QQ").setImg(R.drawable.ic_share_qq));
            mShareModels.add(new ShareModel().setType("QQ空间").setImg(R.drawable.ic_qzone));
            mShareModels.add(new ShareModel().setType("微博").setImg(R.drawable.ic_share_sina_weibo));
            mShareModels.add(new ShareModel().setType("复制链接").setImg(R.drawable.ic_share_copy_link));
            mShareModels.add(new ShareModel().setType("更多").setImg(R.drawable.ic_share_more));

            mShareAdapter = new ShareAdapter(mShareModels);
            // With four columns, the eight items lay out as two rows of four.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            mRecyclerView.setAdapter(mShareAdapter);
            mShareAdapter.setOnItemClickListener(BottomListSheetBuilder.this);
            return contentView;
        }


        private int getContentViewLayoutId() {
            return R.layout.share_view_share_layout;
        }


        /**
         * 分享点击条目
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The slide-down starts before the action runs, so the share or copy begins while the
            // sheet is closing.
            mDialog.dismiss();
            switch (position) {
                case 0://生成海报
                    // Without a listener, the poster item only closes the sheet.
                    if (null != mOnShareItemClickListener) {
                        mOnShareItemClickListener.onShare(mShareView, position, "生成海报");
                    }
                    break;

                case 1://微信
                    ShareBottomSheet.shareWeChat(mShareModel, platformActionListener);
                    break;
                case 2://微信朋友圈
                    ShareBottomSheet.shareWechatMoment(mShareModel, platformActionListener);
                    break;

                case 3://QQ
                    ShareBottomSheet.shareQQ(mShareModel, platformActionListener);
                    break;

                case 4://QQ空间
                    ShareBottomSheet.shareQzone(mShareModel, platformActionListener);
                    break;
                case 5://微博
                    ShareBottomSheet.shareSinaWeibo(mShareModel, platformActionListener);
                    break;
                case 6://复制链接
                    // Copies only when the clipboard was obtained, a model is set and its URL is
                    // not empty; otherwise the tap just closes the sheet.
                    if (null != myClipboard && null != mShareModel && !TextUtils.isEmpty(mShareModel.getUrl())) {
                        try {
                            ClipData myClip = ClipData.newPlainText("text", mShareModel.getUrl());
                            myClipboard.setPrimaryClip(myClip);
                            ToastUtil.show("已复制到剪切板");
                        } catch (Exception e) {
                            LogUtil.e("---"+e.toString());
                        }
                    }
                    break;

                case 7://更多
                    // Hands the model's title and URL to ShareUtils.
                    ShareUtils.getInstance().shareStrUrl(mContext,mShareModel.getTitle(),mShareModel.getUrl());
                    break;
            }
        }


    }
}
