/*
 * Extends ImageSpan so that an emoji drawable is vertically centred on its text line. getSize
 * reports the drawable's width and stretches the font metrics so the line is tall enough for the
 * drawable. draw then shifts the canvas so the drawable sits in the middle of the line.
 */
package com.garravex.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public class EmojiSpan extends ImageSpan{

    public EmojiSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
    public EmojiSpan(Drawable b, View v) {
        super(b);
        // Registers the view as the drawable's callback, so invalidateSelf on the drawable redraws
        // that view.
        b.setCallback(v);
    }

    public EmojiSpan(Drawable d) {
        super(d);
    }

    @Override

    public int getSize(Paint paint, CharSequence text,

                       int start, int end,

                       Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();

        Rect rect = d.getBounds();

        if (fm != null) {

            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            int fontHeight = fmPaint.bottom - fmPaint.top;

            int drHeight = rect.bottom - rect.top;

            // For a drawable 60 high and a font 40 high: top = 30 − 10 = 20 and bottom = 30 + 10 =
            // 40, so ascent = −40 and descent = 20. That makes the line span 60, the drawable's
            // height.
            int top = drHeight / 2 - fontHeight / 4;

            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;

            fm.top = -bottom;

            fm.bottom = top;

            fm.descent = top;

        }

        // Uses rect.right as the width, which equals the true width only when the bounds start at
        // left 0.
        return rect.right;

    }



    @Override

    public void draw(Canvas canvas, CharSequence text, int start, int end,

                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();

        // The save and restore pair keeps the translation from affecting whatever is drawn after
        // this span.
        canvas.save();

        // centre the drawable vertically within the line
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

        // For a line with top 0 and bottom 80 and a drawable whose bottom bound is 60, transY =
        // (80 − 0 − 60) / 2 + 0 = 10.
        canvas.translate(x, transY);

        b.draw(canvas);

        canvas.restore();

    }



}
