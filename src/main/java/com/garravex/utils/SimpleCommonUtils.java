package com.garravex.utils;

import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The emoticon keyboard's delete key.
 */
public class SimpleCommonUtils {

    /**
     * Deletes before the cursor as the keyboard's delete key does.
     */
    public static void delClick(EditText editText) {
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
