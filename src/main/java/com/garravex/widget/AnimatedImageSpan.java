/*
 * Draws the current frame of an AnimatedGifDrawable inline in text. The constructor starts a
 * Handler loop that advances the frame and reposts itself after that frame's delay. getSize and
 * draw both ask getDrawable for the current frame, so each redraw shows the latest one.
 */
package com.garravex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {
    private Drawable mDrawable;

    public AnimatedImageSpan(Drawable drawable) {
        // The drawable must be an AnimatedGifDrawable, or the casts below throw
        // ClassCastException; new Handler() ties the loop to the constructing thread's Looper.
        mDrawable = drawable;

        final Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((AnimatedGifDrawable) mDrawable).nextFrame();
                mHandler.postDelayed(this, ((AnimatedGifDrawable) mDrawable).getFrameDuration());
            }
        });
    }

    @Override
    public Drawable getDrawable() {
        return ((AnimatedGifDrawable) mDrawable).getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            // The frame sits wholly above the baseline: e.g. a 40x30 frame sets ascent and top to
            // -30, and the method returns a width of 40.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        canvas.save();
        // Aligns the frame's bottom with the line bottom, e.g. bottom 100 and height 30 give 70;
        // for ALIGN_BASELINE, a font descent of 8 lifts it to 62.
        int transY = bottom - drawable.getBounds().bottom;

        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
