/*
 * Builds a shareable poster. It shows the course image, title and lecturer from a ShareModel
 * passed in the intent bundle, plus the current username, and draws a QR code for the model's site
 * URL in a background task. Four buttons either save the poster layout as an image or share it to
 * WeChat, Moments or QQ through RecShareView. The saved file's path is kept in path. While that
 * path is missing or not a file, each button first calls saveIMG with a type code (0 save, 1
 * WeChat, 2 Moments, 3 QQ), and the completion callback puts the path into the model and finishes
 * the requested share.
 */
package com.garravex.widget.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.utils.AppUtils;
import com.garravex.utils.DensityUtil;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.MyRadioButton;

public class MakeImageActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.iv_back)
    ImageView iv_back;

    @ViewInject(id = R.id.tv_title)
    TextView tvTitile;

    @ViewInject(id = R.id.l_img)
    LinearLayout mLinearLayout;

    @ViewInject(id = R.id.iv_img_top)
    ImageView iv_img_top;

    @ViewInject(id = R.id.tv_teacher)
    TextView tv_teacher;

    @ViewInject(id = R.id.iv_img_qr)
    ImageView iv_img_qr;

    @ViewInject(id = R.id.tv_name_type)
    TextView tv_name_type;

    @ViewInject(id = R.id.tv_name)
    TextView tv_name;

    @ViewInject(id = R.id.content_rb_home)
    MyRadioButton content_rb_home;
    @ViewInject(id = R.id.content_rb_friend)
    MyRadioButton content_rb_friend;
    @ViewInject(id = R.id.content_rb_qq)
    MyRadioButton content_rb_qq;
    @ViewInject(id = R.id.content_rb_wechat)
    MyRadioButton content_rb_wechat;

    private ShareModel mModel;
    private CreateQrBitmap createQrBitmap;
    RecShareView mShareView;
    String path;

    /**
     * The share view is created before the model is read, so the listener at the end is set even
     * when no model was passed; with a null model nothing is filled in and no QR code is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, View contentView) {

        if (mShareView == null) {// 分享框
            mShareView = new RecShareView(this);
        }

        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mModel = (ShareModel) bundle.get(AppUtils.COURSE_MODEL);
        if (mModel != null) {
            LogUtil.e("--------ShareModel-----" + mModel.toString());

            ImageLoaderUtil.displayImage(this, mModel.getImageUrl(), iv_img_top);
            tvTitile.setText(mModel.getTitle());
            if (!TextUtils.isEmpty(mModel.getName())) {
                tv_teacher.setText("主讲：" + mModel.getName());
            }

            // Course type 1 swaps the header text; other types keep the layout's text.
            if (mModel.getCourse_type() == 1) {
                tv_name_type.setText("为你推荐一门套餐");
            }

            String url = mModel.getSiteUrl();
            // The username line is hidden when there is no user model or its username is empty.
            UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
            if (userModel != null && !TextUtils.isEmpty(userModel.getUsername())) {
                tv_name.setText(userModel.getUsername());
                tv_name.setVisibility(View.VISIBLE);
            } else {
                tv_name.setVisibility(View.GONE);
            }

            LogUtil.e("---------url-------" + url);
            createQrBitmap = new CreateQrBitmap(url);
            createQrBitmap.execute();
        }

        iv_back.setOnClickListener(this);
        content_rb_home.setOnClickListener(this);
        content_rb_wechat.setOnClickListener(this);
        content_rb_friend.setOnClickListener(this);
        content_rb_qq.setOnClickListener(this);
        mShareView.setPlatformActionListener(new OnShareListener(this));
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_make_image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.content_rb_home:

                // Saving is skipped once path names an existing file. On API 23 and above,
                // checkPermissions runs instead, and the havePermissions override below is what
                // calls saveIMG(0).
                if (TextUtils.isEmpty(path) || !FileUtil.isFile(path)) {
                    //保存到相册
                    if (Build.VERSION.SDK_INT>=23){
                        checkPermissions();
                    }else {
                        saveIMG(0);
                    }

                }else {
                    ToastUtil.show("图片已保存到相册");
                }
                LogUtil.e("--------path---"+path);
                break;
            case R.id.content_rb_friend:

                // Each share button reuses an existing image file; otherwise it saves first, and
                // the saveIMG completion callback carries out the share for its type code.
                if (TextUtils.isEmpty(path) || !FileUtil.isFile(path)) {
                    saveIMG(2);
                }else {
                    if (mShareView != null) {
                        mShareView.shareWechatMomentImg();
                    }
                }
                break;
            case R.id.content_rb_qq:
                if (TextUtils.isEmpty(path) || !FileUtil.isFile(path)) {
                    saveIMG(3);
                }else {
                    if (mShareView != null) {
                        mShareView.shareQQImg();
                    }
                }
                break;

            case R.id.content_rb_wechat:
                if (TextUtils.isEmpty(path) || !FileUtil.isFile(path)) {
                    saveIMG(1);
                }else {
                    if (mShareView != null) {
                        mShareView.shareWeChatImg();
                    }
                }
                break;

            default:
                break;
        }

    }


    /**
     * The type code decides the follow-up: 0 only toasts the result, and 1 to 3 share through
     * shareType. Errors are toasted only for type 0, so a failed save for sharing only hides the
     * loading indicator.
     */
    private void saveIMG(final int type) {
       // The callbacks arrive on the main thread, where runOnUiThread runs their UI work at once.
       ShareUtils.getInstance().save(MakeImageActivity.this, mLinearLayout, 0).setOnSaveImgListener(new ShareUtils.OnSaveImgListener() {
           @Override
           public void onStartSaveImg() {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       showLoading("正在生成");
                   }
               });
           }

           @Override
           public void onSaveImgError(final String msg) {
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       hideLoading();
                       if (type==0){
                           ToastUtil.show(msg);
                       }
                   }
               });
           }

           @Override
           public void onSaveImgComplete(final String msg, final String url) {
               // Storing the path lets later clicks skip regeneration. The model's image URL is
               // replaced by this local path before the share view is set up, so the shares carry
               // the saved poster.
               path = url;
               if (mModel!=null) {
                   mModel.setImageUrl(path);
                   mShareView.initShareParamsUseImg(mModel);
                   mShareView.setShareTitle("知识改变命运，技能改善生活，一起来学习吧!");
               }
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       hideLoading();
                       if (type==0){
                           ToastUtil.show(msg);
                       }else if (mShareView!=null){
                           shareType(type);
                       }

                   }
               });
           }
       });
    }

    /**
     * Maps type codes 1, 2 and 3 to WeChat, Moments and QQ; 0 and any other value do nothing.
     */
    private void shareType(int type){
        switch (type) {
            case 1:
                mShareView.shareWeChatImg();
                break;
            case 2:
                mShareView.shareWechatMomentImg();
                break;
            case 3:
                mShareView.shareQQImg();
                break;
            default:
                break;
        }
    }

    @Override
    public void havePermissions() {
        // Runs a save-only pass with type code 0.
        saveIMG(0);
    }

    /**
     * Encodes content as a QR code with the app logo in the background and shows it in iv_img_qr.
     */
    private class CreateQrBitmap extends AsyncTask<Void, Void, Bitmap> {
        private String content;

        private CreateQrBitmap(String content) {
            // A null URL becomes an empty string, so the encoder always receives a string.
            this.content = content == null ? "" : content;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap mLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_garravex_logo);
            // The size is 350 dp converted to pixels for this screen, drawn in black.
            return QRCodeUtil.syncEncodeQRCode(content, DensityUtil.dp2px(MakeImageActivity.this, 350), Color.parseColor("#000000"), mLogo);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap leaves the view as it was.
            if (bitmap != null && iv_img_qr != null) {
                iv_img_qr.setImageBitmap(bitmap);
            }
        }
    }
}
