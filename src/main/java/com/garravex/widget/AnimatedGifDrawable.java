/*
 * Decodes a GIF into bitmap frames and keeps its own current-frame index, which AnimatedImageSpan
 * advances on a timer; each advance calls the UpdateListener so the host can redraw.
 */
package com.garravex.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AnimatedGifDrawable extends AnimationDrawable {
    private UpdateListener mListener;
    private int mCurrentIndex = 0;

    public interface UpdateListener {
        void update();
    }

    public AnimatedGifDrawable(InputStream inputStream, UpdateListener listener) {
        mListener = listener;

        GifDecoder decoder = new GifDecoder();
        decoder.read(inputStream);

        for (int i = 0; i < decoder.getFrameCount(); i++) {
            Bitmap frame = decoder.getFrame(i);
            BitmapDrawable drawable = new BitmapDrawable(frame);
            drawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());

            addFrame(drawable, decoder.getDelay(i));

            // The drawable's own bounds come from the first frame's size.
            if (i == 0) {
                setBounds(0, 0, frame.getWidth(), frame.getHeight());
            }
        }
    }

    public void nextFrame() {
        // Wraps to 0 after the last frame, e.g. with 3 frames index 2 goes to 0; with no frames,
        // the modulo by zero throws ArithmeticException.
        mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        if (mListener != null) {
            mListener.update();
        }
    }

    public int getFrameDuration() {
        // Returns the delay of the current frame in milliseconds, as it was given to addFrame.
        return getDuration(mCurrentIndex);
    }

    public Drawable getDrawable() {
        return getFrame(mCurrentIndex);
    }
}
