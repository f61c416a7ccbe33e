/*
 * Installs input filters on an EditText that strip spaces from typed or pasted text, with an
 * optional length cap. Each method replaces the view's whole filter array, so any filters set
 * earlier are lost.
 */
package com.garravex.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Description ：EditText限制的相关工具类
 */
public class EditTextLimitUtils {



    /**
     * 限制不能输入空格
     */
    public static void setLimitSpace(EditText editText){
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Returning "" discards the typed input and returning null accepts it unchanged.
                // Spaces in the source are removed and the remaining text is kept.
                if(source.subSequence(start, end).toString().contains(" ")){
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;
            }
        } });
    }

    /**
     * 限制不能输入空格,且有输入字符长度限制
     */
    public static void setLimitSpaceAndLength(EditText editText,int limitLength){
        editText.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if(source.subSequence(start, end).toString().contains(" ")){
                    // Filters run in array order, so spaces are stripped before LengthFilter
                    // counts. With limitLength 5, pasting "a b c d" becomes "abcd" and fits.
                    return source.subSequence(start, end).toString().replace(" ", "");
                }
                return null;
            }
        } , new InputFilter.LengthFilter(limitLength)});
    }
}
