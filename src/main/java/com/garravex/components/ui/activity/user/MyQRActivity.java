/*
 * Screen that shows a user's name, avatar and a QR code whose text is the user's id. onCreate
 * reads a SeekFriendsModel from the inner bundle stored under FragmentFactoryUtil.FRAGMENT_BUNDLE,
 * closes the screen when it is missing, then fills the views and draws the code at a size taken
 * from a dimension resource. createQRCode turns the ZXing bit matrix into an ARGB bitmap one pixel
 * at a time.
 */
package com.garravex.components.ui.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.utils.ImageLoaderUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * A user's card with a QR code of the user's id, which the app's scanner reads to open the user's
 * home page. The user comes as the "SeekFriendsModel" of the screen's bundle.
 */
public class MyQRActivity extends XSBaseActivity {

    /**
     * Key the caller must use when putting the model into the inner bundle, not into the intent's
     * top-level extras.
     */
    public static final String KEY_SEEK_FRIENDS_MODEL = "SeekFriendsModel";

    @ViewInject(id = R.id.title_back)
    private View mTitleBack;
    @ViewInject(id = R.id.ivAvatar)
    private ImageView mIvAvatar;
    @ViewInject(id = R.id.tvName)
    private TextView mTvName;
    @ViewInject(id = R.id.ivQrCode)
    private ImageView mIvQrCode;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.user_my_qr_activity;
    }

    @Override
    public void onCreate(Bundle bundle, View contentView) {
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        Bundle extras = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        // A missing inner bundle and a missing entry both yield null, handled the same way below.
        SeekFriendsModel model = extras == null ? null : (SeekFriendsModel) extras.getSerializable(KEY_SEEK_FRIENDS_MODEL);
        if (model == null) {
            // Return right after finish so no view is filled from a null model.
            finish();
            return;
        }
        mTvName.setText(model.getName());
        ImageLoaderUtil.displayImageAvatar(this, model.getAvatar(), mIvAvatar);
        int size = getResources().getDimensionPixelSize(R.dimen.px600);
        // For a user id of 42 the code encodes the text "42"; if createQRCode returns null,
        // setImageBitmap(null) leaves the view empty.
        mIvQrCode.setImageBitmap(createQRCode(String.valueOf(model.getId()), size));
    }

    /**
     * A black on white QR code of the text, size pixels square; null when it cannot be made.
     */
    public static Bitmap createQRCode(String text, int size) {
        try {
            // Asking for size by size yields a matrix at least that large, so the loops below
            // never read past its bounds.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) lands at y * size + x; for size 600, point (2,
                    // 1) goes to index 602.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // Builds an immutable ARGB_8888 bitmap from the colour array, width and height both
            // size.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // Only a WriterException from encode is caught here.
            return null;
        }
    }
}
