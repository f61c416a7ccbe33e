package com.garravex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.garravex.bean.EmojiSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the emoji characters of a text as the app's pictures, named emoji_0x plus the code point
 * in hex (e.g. emoji_0x1f600); an emoji without a picture stays text.
 */
public final class EmojiDisplay {

    private static final Pattern EMOJI_RANGE = Pattern.compile("[\\x{1F300}-\\x{1FAFF}\\x{2600}-\\x{27BF}]");

    private EmojiDisplay() {
    }

    public static Matcher getMatcher(CharSequence text) {
        return EMOJI_RANGE.matcher(text);
    }

    public static void emojiDisplay(Context context, Spannable spannable, String key, int size, int start, int end) {
        int resId = context.getResources().getIdentifier("emoji_0x" + key, "drawable", context.getPackageName());
        if (resId == 0) return;
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable == null) return;
        int width = size == -1 ? drawable.getIntrinsicWidth() : size;
        int height = size == -1 ? drawable.getIntrinsicHeight() : size;
        drawable.setBounds(0, 0, width, height);
        spannable.setSpan(new EmojiSpan(drawable), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
