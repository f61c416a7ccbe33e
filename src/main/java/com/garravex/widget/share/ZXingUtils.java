/*
 * Encodes text as a QR code with ZXing's QRCodeWriter and copies the resulting bit matrix into a
 * 400 px ARGB bitmap, one pixel per matrix cell.
 */
package com.garravex.widget.share;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code pictures with ZXing.
 */
public final class ZXingUtils {

    private static final int SIZE = 400;

    private ZXingUtils() {
    }

    /**
     * A black-on-white QR code of the text, 400 px square, or null when the text can't be encoded.
     */
    public static Bitmap generateQRCode(String content) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Leaves a quiet zone one module wide around the code; the character set lets
            // non-ASCII text encode as UTF-8.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                // Row-major copy: cell (x, y) lands at index y * 400 + x, with set cells opaque
                // black and the rest opaque white.
                for (int x = 0; x < SIZE; x++)
                    pixels[y * SIZE + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
