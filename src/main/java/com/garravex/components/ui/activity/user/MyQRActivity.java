package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.widget.share.ZXingUtils;

/**
 * A user's QR card: the name and a QR code of the user's id, which the message screen's scanner
 * reads back as that user's home page.
 */
public class MyQRActivity extends XSBaseActivity {
    @ViewInject(id = R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(id = R.id.my_name_tv)
    private TextView mNameTv;
    @ViewInject(id = R.id.qr_iv)
    private ImageView mQrIv;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_my_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, View rootView) {
        initToolbar(mToolbar, "我的二维码");
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        SeekFriendsModel model = bundle == null ? null : (SeekFriendsModel) bundle.getSerializable("SeekFriendsModel");
        if (model != null) {
            mNameTv.setText(model.getName());
            mQrIv.setImageBitmap(ZXingUtils.generateQRCode(String.valueOf(model.getId())));
        }
    }
}
