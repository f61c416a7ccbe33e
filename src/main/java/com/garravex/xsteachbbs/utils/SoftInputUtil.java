/*
 * Shows or hides the soft keyboard for a given EditText, using the InputMethodManager taken from
 * the field's own context.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    public static void hideSoftInputAt(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED asks for the keyboard to stay open until it is hidden explicitly, for example by
     * hideSoftInputAt.
     */
    public static void showSoftInputAt(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // 显示软键盘
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
    }
}
