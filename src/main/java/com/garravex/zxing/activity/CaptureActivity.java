package com.garravex.zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garravex.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a QR code: takes a picture with the camera app and decodes it with ZXing. A code found is
 * handed back with RESULT_OK under the extra "result"; otherwise the screen closes cancelled.
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String text = picture == null ? null : decode(picture);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else if (picture != null) {
            ToastUtil.show("未识别到二维码");
        }
        finish();
    }

    /**
     * The text of the code in the picture, or null when there is none.
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), null).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
