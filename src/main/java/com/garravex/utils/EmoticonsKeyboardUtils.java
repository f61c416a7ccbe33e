/*
 * Gives emoticons the line height of a text view's font, and hides the soft keyboard.
 */
package com.garravex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The emoticon keyboard's helpers: the text's height, so that emoticons match it, and closing the
 * soft keyboard.
 */
public final class EmoticonsKeyboardUtils {

    private EmoticonsKeyboardUtils() {
    }

    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        // top is negative and bottom is positive, so bottom - top is the whole line span; rounding
        // up keeps images from being shorter than the text.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing has focus, since any view in the window
        // supplies the token needed to hide the keyboard.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
