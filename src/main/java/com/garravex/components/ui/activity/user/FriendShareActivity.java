/*
 * Builds a share card showing a QR code for the signed-in user's invite link and their name, and
 * lets the user save it to the gallery or share it through a share sheet. onCreate builds the QR
 * code, inflates the tips and save popups, then wires listeners that use views from those popups,
 * and finally loads the score description text into both title views. Saving and sharing both go
 * through layoutToImg and bitmapToFileSave, which capture mShareRl into mBitmap and write it to a
 * timestamped PNG whose path lands in mCardPath. buldBitmap chains a delayed capture, a preview
 * scale animation and a further delay before opening the share sheet.
 */
package com.garravex.components.ui.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.ScoreDescriptionModel;
import com.garravex.bean.UserModel;
import com.garravex.service.impl.ScoreDescriptionImpl;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TaskExecutor;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.share.RecShareView;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ZXingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FriendShareActivity extends XSBaseActivity
{
    @ViewInject(id = R.id.title_back)
    private LinearLayout mTitleBack;
    @ViewInject(id = R.id.title_right)
    private LinearLayout mTitleRight;
    @ViewInject(id = R.id.qr_iv)
    private ImageView mQrIv;
    @ViewInject(id = R.id.share_rl)
    private RelativeLayout mShareRl;
    @ViewInject(id = R.id.my_name_tv)
    private TextView mShareMyNameTv;
    @ViewInject(id = R.id.use_tip_rl)
    private RelativeLayout mUseTipRl;
    @ViewInject(id = R.id.share_bg_iv)
    private ImageView mShadeIv;
    @ViewInject(id = R.id.score_desc_title_tv)
    private TextView mScoreDescTitle;
    private TextView mScoreDescTitlePop;
    private TextView mFriendShareTips;
    private ImageView mShareTipsIv;
    private RelativeLayout mSharePopRl;
    private ScoreDescriptionImpl mScoreDescriptionImpl;
    private ScoreDescriptionModel mScoreDescriptionModel;

    @ViewInject(id = R.id.make_preview_img)
    private ImageView ivPreviewImg;
    private RecShareView mShareView;
    private XSPopupWindow mShareTipsPop;
    private XSPopupWindow mSavePop;
    private TextView mCancelTv;
    private TextView mSaveTv;
    /**
     * Set to true when a share starts and back to false by every share outcome and dismissal path.
     */
    boolean mIsMakeCarding = false;
    /**
     * Stays null until a PNG write succeeds; buldBitmap and its delayed check use it to decide
     * whether to capture again and whether sharing can go ahead.
     */
    private String mCardPath = null;
    private Bitmap mBitmap = null;
    /**
     * These two flags record whether each popup was opened through its show method, and the toggle
     * listeners branch on them.
     */
    private boolean isTipsOpen = false;
    private boolean isSaveOpen = false;
    /**
     * Set only by the save button, so that the delayed write shows a toast for saves started from
     * the popup and stays silent for saves started by sharing.
     */
    private boolean mSaveFromPop = false;

    @Override
    public void onCreate(Bundle savedInstanceState, View parentView)
    {
        // The popups must be inflated before initOnClickListener, because it attaches listeners to
        // mSaveTv, mCancelTv and mSharePopRl. They must also exist before the load callback writes
        // to mScoreDescTitlePop and mFriendShareTips.
        mScoreDescriptionImpl = new ScoreDescriptionImpl();
        mScoreDescriptionModel = new ScoreDescriptionModel();
        initQRAndName();
        initShareTips();
        initSavePop();
        initOnClickListener();
        loadScoreDescriptionData();
    }

    private void loadScoreDescriptionData() {
        mScoreDescriptionImpl.loadScoreDescriptionData(FriendShareActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result is the success case here. On success the local model is replaced
                // by the one the service holds, and each text is applied only when it is
                // non-empty, so the layout defaults stay otherwise.
                if (result == null) {
                    mScoreDescriptionModel = mScoreDescriptionImpl.getmScoreDescriptionModel();
                    if (!TextUtils.isEmpty(mScoreDescriptionModel.getTitle())) {
                        mScoreDescTitle.setText(mScoreDescriptionModel.getTitle());
                        mScoreDescTitlePop.setText(mScoreDescriptionModel.getTitle());
                    }
                    if (!TextUtils.isEmpty(mScoreDescriptionModel.getDesc())){
                        mFriendShareTips.setText(mScoreDescriptionModel.getDesc());
                    }
                }

            }
        });
    }

    private void initShareTips() {
        mShareTipsPop = new XSPopupWindow(this);
        mShareTipsPop.setAnimationStyle(R.style.AnimBottom);
        View view = getLayoutInflater().inflate(R.layout.layout_share_tips, null);
        mShareTipsIv = (ImageView)view.findViewById(R.id.share_tips_iv);
        mSharePopRl = (RelativeLayout)view.findViewById(R.id.share_pop_rl);
        mFriendShareTips = (TextView) view.findViewById(R.id.friend_share_tips_tv);
        mScoreDescTitlePop = (TextView) view.findViewById(R.id.score_desc_title_pop_tv);
        // Lets a description longer than the view's height scroll inside the tips popup.
        mFriendShareTips.setMovementMethod(new ScrollingMovementMethod());
        mShareTipsPop.setContentView(view);
    }
    private void initSavePop(){
        mSavePop = new XSPopupWindow(this);
        mSavePop.setAnimationStyle(R.style.AnimBottom);
        View view = getLayoutInflater().inflate(R.layout.layout_share_save, null);
        mSaveTv = (TextView)view.findViewById(R.id.save_tv);
        mCancelTv = (TextView)view.findViewById(R.id.cancel_tv);
        mSavePop.setContentView(view);
    }

    private void initQRAndName()
    {
        // The QR content is FRIEND_SHARE_URL with the user id appended directly, with no separator
        // added.
        Bitmap bitmap = ZXingUtils.generateQRCode(ApiConstants.FRIEND_SHARE_URL + getUserModel().getId());
        mQrIv.setImageBitmap(bitmap);
        // Appending "" converts the username to a String before it is formatted into the
        // share_my_name HTML template. A null username becomes the text "null".
        mShareMyNameTv.setText(Html.fromHtml(String.format(getResources().getString(R.string.share_my_name), getUserModel().getUsername()+"")));
    }

    private UserModel getUserModel()
    {
        // Reads the account from the application singleton on every call, so the values reflect
        // the current login each time.
        return XSApplication.getInstance().getAccount().getUserModel();
    }
    private void initOnClickListener()
    {
        mTitleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mTitleRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The tapped view is passed through so initShare receives it once the animation
                // and delays finish.
                buldBitmap(v);
            }
        });

        mShareRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the save popup, or closes it if isSaveOpen says it is already
                // open. Returning false reports the long press as not consumed.
                if (!isSaveOpen){
                    showSavePop(v);
                }else {
                    hideSavePop();
                }
                return false;
            }
        });

        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before bitmapToFileSave, because the delayed write task
                // reads it and clears it about 100 ms later.
                mSaveFromPop = true;
                bitmapToFileSave(layoutToImg(R.id.share_rl), Constants.friendShareImgSavePath);
                hideSavePop();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSavePop();
            }
        });


        mUseTipRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isTipsOpen){
                    showShareTipsPop(v);
                }else {
                    hideShareTipsPop();
                }

            }
        });

        mSharePopRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideShareTipsPop();
            }
        });


    }

    private void showShareTipsPop(View view){
        mShareTipsPop.showOnBottom(view);
        // Turns the tips arrow upside down while the popup is open; hideShareTipsPop resets the
        // rotation to 0.
        mShareTipsIv.setRotation(180);
        isTipsOpen = true;
    }

    private void hideShareTipsPop(){
        mShareTipsPop.dismiss();
        mShareTipsIv.setRotation(0);
        isTipsOpen = false;
    }

    private void showSavePop(View view){
        isSaveOpen = true;
        mSavePop.showOnBottom(view);
    }

    private void hideSavePop(){
        isSaveOpen = false;
        mSavePop.dismiss();
    }

    private void buldBitmap(final View v)
    {
        // Only the first share captures and saves the card. After any successful save, from this
        // path or from the save popup, later shares reuse the existing file and mBitmap.
        if (mCardPath == null)
        {
            bitmapToFileSave(layoutToImg(R.id.share_rl), Constants.friendShareImgSavePath);
        }
        mIsMakeCarding = true;
        //镜头动画
        final ScaleAnimation mTakeShotAnim = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mTakeShotAnim.setDuration(500);
        mTakeShotAnim.setFillAfter(true);
        mTakeShotAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                //延时弹出分享框
                TaskExecutor.scheduleTaskOnUiThread(500, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This check runs about 100 + 500 + 500 ms after the tap, after the 100 ms
                        // write task has run. mCardPath is still null only when no PNG write has
                        // succeeded, and in that case a failure toast is shown and the preview is
                        // reset instead of sharing.
                        if (mCardPath == null)
                        {
                            ToastUtil.showLoadError(FriendShareActivity.this, 0, "分享失败");
                            ivPreviewImg.clearAnimation();
                            ivPreviewImg.setVisibility(View.GONE);
                            mIsMakeCarding = false;
                            return;
                        }
                        initShare(v, mCardPath, "", "");
                    }
                });
            }
        });

        //布局转换成正常比例的Bitmap后，延时做缩小效果
        TaskExecutor.scheduleTaskOnUiThread(100, new Runnable()
        {
            @Override
            public void run()
            {
                ivPreviewImg.setImageBitmap(mBitmap);
                ivPreviewImg.setVisibility(View.VISIBLE);
                ivPreviewImg.startAnimation(mTakeShotAnim);
            }
        });

    }

    private void initShare(View view, String sharePicUrl, String shareTitle, String shareContent)
    {
        // The share view is created once and reused. Its action listener, dismiss listener and
        // cancel-button listener are replaced on every share.
        if (mShareView == null)
        {
            mShareView = new RecShareView(this);
        }
        mShareView.setPlatformActionListener(new PlatformActionListener()
        {
            @Override
            public void onError(Platform platform, int action, final Throwable throwable)
            {
                // Each callback posts its work with runOnUiThread before touching views or showing
                // toasts.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.showLoadError(FriendShareActivity.this, 0, "分享失败" + throwable.getMessage());
                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });
            }

            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> result)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String name = platform.getName();
                        // WeChat friends and Moments shares finish without a success toast; every
                        // other platform shows one.
                        if (WechatMoments.NAME.equals(name) || Wechat.NAME.equals(name))
                        {
                            //微信好友和朋友圈不提示
                        }
                        else
                        {
                            ToastUtil.showLoadError(FriendShareActivity.this, 0, "分享成功");
                        }

                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });

            }

            @Override
            public void onCancel(final Platform platform, int action)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Cancelling on Weibo shows no toast; every other platform shows a cancel
                        // toast.
                        if (!platform.getName().equals(SinaWeibo.NAME))
                        {
                            ToastUtil.showLoadError(FriendShareActivity.this, 0, "取消分享");
                        }
                        ivPreviewImg.clearAnimation();
                        ivPreviewImg.setVisibility(View.GONE);
                        mIsMakeCarding = false;
                    }
                });

            }
        });
        ShareModel shareModel = new ShareModel
                (
                        shareTitle,
                        shareContent,
                        "知识改变命运，技能改善生活，一起来学习吧!",
                        shareContent,
                        shareContent,
                        shareContent,
                        sharePicUrl
                );
        // The sheet is anchored to the bottom of the screen's root view, and the share_bg_iv image
        // stays visible until the sheet is dismissed.
        View root = findViewById(R.id.activity_friend_share);
        LogUtil.e("---------share--model----------"+shareModel.toString());
        mShareView.initShareParamsUseImg(shareModel);
        mShareView.setShareTitle("知识改变命运，技能改善生活，一起来学习吧!");
        mShareView.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        mShadeIv.setVisibility(View.VISIBLE);
        // Every way of closing the sheet clears the preview animation, hides the preview and the
        // background image, and resets mIsMakeCarding.
        mShareView.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ivPreviewImg.clearAnimation();
                ivPreviewImg.setVisibility(View.GONE);
                mIsMakeCarding = false;
                mShadeIv.setVisibility(View.GONE);
            }
        });
        mShareView.getTvDismiss().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mShareView.dismiss();
                ivPreviewImg.clearAnimation();
                ivPreviewImg.setVisibility(View.GONE);
                mIsMakeCarding = false;
                mShadeIv.setVisibility(View.GONE);
            }
        });
    }

    private void bitmapToFileSave(final Bitmap bitmap, String filePath)
    {
        // An empty or null path is rejected with a NullPointerException before any file work is
        // done.
        if (TextUtils.isEmpty(filePath))
        {
            throw new NullPointerException("savePath is null");
        }
        File file = new File(filePath);
        if (!file.exists())
        {
            // The return value of mkdirs is ignored; if the folder cannot be created, the later
            // FileOutputStream throws and the save counts as failed.
            file.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String curTimeStr = format.format(new Date());
        // The file name is filePath followed directly by a 14-digit yyyyMMddHHmmss timestamp and
        // ".png", so filePath must end with a separator. Two saves within the same second produce
        // the same name and overwrite each other.
        final String photoUrl = filePath + curTimeStr + ".png";
        final File saveFile = new File(photoUrl);
        // The write runs 100 ms later on the UI thread, so mCardPath and the toast are not set
        // when this method returns.
        TaskExecutor.scheduleTaskOnUiThread(100, new Runnable()
        {
            @Override
            public void run()
            {
                boolean saved = false;
                try
                {
                    FileOutputStream out = new FileOutputStream(saveFile);
                    boolean bl;
                    try
                    {
                        // PNG is lossless, so the quality value 100 has no effect. The stream is
                        // closed in finally even if compress throws.
                        bl = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    finally
                    {
                        out.close();
                    }
                    if (bl)
                    {
                        // mCardPath and the gallery entry are set only after compress reports
                        // success. The file path is passed as both the image path and its title,
                        // with the app name as the description.
                        mCardPath = photoUrl;
                        MediaStore.Images.Media.insertImage(getContentResolver(), mCardPath, mCardPath, getString(R.string.app_name));
                        saved = true;
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if (mSaveFromPop)
                {
                    mSaveFromPop = false;
                    ToastUtil.show(saved ? "已保存到手机相册" : "保存失败");
                }
            }
        });
    }

    private Bitmap layoutToImg(@NonNull int rootViewID)
    {
        // Always captures mShareRl. createBitmap copies the drawing cache so the bitmap stays
        // valid after the cache is disabled on the next line. The copy is also kept in mBitmap for
        // the preview.
        mShareRl.setDrawingCacheEnabled(true);
        mBitmap = Bitmap.createBitmap(mShareRl.getDrawingCache());

        mShareRl.setDrawingCacheEnabled(false);
        return mBitmap;
    }
    @Override
    public int getContentViewLayoutResID()
    {
        // The root view id that initShare looks up, activity_friend_share, shares this layout's
        // name.
        return R.layout.activity_friend_share;
    }
}
