/*
 * Reads a whole GIF stream into memory, decodes it with Glide's StandardGifDecoder and keeps each
 * frame it yields as its own bitmap. The frames and their delays sit in two lists of equal length,
 * filled in step. read clears both lists first, so one object holds only the last GIF read.
 * getFrame and getDelay take the same index, from 0 to getFrameCount minus 1.
 */
package com.garravex.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes all the frames of a GIF at once, with Glide's GIF decoder, and keeps each frame with its
 * delay in milliseconds.
 */
public class GifDecoder {

    private final List<Bitmap> mFrames = new ArrayList<>();
    private final List<Integer> mDelays = new ArrayList<>();

    /**
     * The stream is read to its end but not closed here; the caller keeps it.
     */
    public void read(InputStream inputStream) {
        mFrames.clear();
        mDelays.clear();
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = inputStream.read(buffer)) != -1)
                out.write(buffer, 0, n);
            data = out.toByteArray();
        } catch (IOException e) {
            // On a read error the method returns with both lists empty, so getFrameCount gives 0.
            return;
        }
        // The provider hands out fresh bitmaps and arrays. Its release methods do nothing, leaving
        // the buffers to the garbage collector.
        StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        decoder.read(data);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            // advance moves to the next frame before getNextFrame renders it, so the first pass of
            // the loop yields frame 0.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            // A frame that fails to render ends the loop, so getFrameCount can be smaller than the
            // decoder's frame count.
            if (frame == null)
                break;
            // Each frame is kept as an immutable ARGB_8888 copy.
            mFrames.add(frame.copy(Bitmap.Config.ARGB_8888, false));
            mDelays.add(decoder.getDelay(i));
        }
    }

    public int getFrameCount() {
        return mFrames.size();
    }

    public Bitmap getFrame(int index) {
        return mFrames.get(index);
    }

    public int getDelay(int index) {
        return mDelays.get(index);
    }
}
