/*
 * An image span that also takes taps: a subclass supplies onClick, and ClickableMovementMethod
 * calls it when a finger lifts over the span. Each constructor only passes the drawable or bitmap,
 * and the vertical alignment where given, on to ImageSpan.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class ClickableImageSpan extends ImageSpan {


    public ClickableImageSpan(Drawable d) {
        super(d);
    }

    public ClickableImageSpan(Context context, Bitmap b) {
        super(context,b);
    }



    public ClickableImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    public ClickableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }


    /**
     * Called with the TextView that was tapped, only on the lift of the finger and only for the
     * first image span found at the touched offset.
     */
    public abstract void onClick(View view);
}
