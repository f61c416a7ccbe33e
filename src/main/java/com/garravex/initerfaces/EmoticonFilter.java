package com.garravex.initerfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

/**
 * Turns the codes typed into an emoticon edit text into pictures; the edit text calls each of its
 * filters on every change of its text.
 */
public abstract class EmoticonFilter {

    /**
     * @param text  the edit text's whole text
     * @param start where the change begins
     */
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    /**
     * An emoticon's picture; null when there is none.
     */
    public static Drawable getDrawable(Context context, int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            return null;
        }
    }
}
