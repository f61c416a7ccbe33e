package com.garravex.widget.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures with a logo in the middle, made with ZXing.
 */
public final class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * A square QR code of the text in the given colour on white, with the logo (when given) drawn
     * over its middle fifth; null when the text can't be encoded. Call it off the main thread.
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int color, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++)
                    pixels[y * size + x] = matrix.get(x, y) ? color : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null) {
                int side = size / 5;
                int start = (size - side) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(start, start, start + side, start + side), null);
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
