/*
 * Callback that lets a caller take over placing an emoji image over a character range of a
 * Spannable.
 */
package com.garravex.initerfaces;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
    public void onEmojiDisplay(Context context, Spannable spannable, String key, int emojiSize,
                               int start, int end);
}
