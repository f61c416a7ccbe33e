/*
 * An ImageSpan for emoticons that makes room in the line for the drawable and draws it vertically
 * centred in the line box. getSize changes the font metrics during layout, and draw then offsets
 * the canvas into the space reserved there.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Drawable d) {
        super(d);
    }

    public EmoticonSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // 让表情相对文字垂直居中
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int fontHeight = metrics.bottom - metrics.top;
            int drHeight = rect.bottom - rect.top;

            int halfDr = drHeight / 2;
            int fontCenter = fontHeight / 4;
            // Example: a drawable 60 high with a font 40 from top to bottom gives halfDr 30 and
            // fontCenter 10, so ascent is -40 and descent is 20.
            int bottom = halfDr - fontCenter;
            fm.ascent = -(halfDr + fontCenter);
            fm.top = fm.ascent;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // With line top 0, bottom 80 and drawable bounds bottom 60, y is 10. Save and restore keep
        // the translation away from later drawing.
        canvas.translate(x, (((bottom - top) - b.getBounds().bottom) / 2) + top);
        b.draw(canvas);
        canvas.restore();
    }
}
