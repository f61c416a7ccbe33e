/*
 * A clickable span whose click does nothing unless a subclass overrides onClick, and which draws
 * its text in the paint's link colour with no underline.
 */
package com.garravex.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableTextView extends ClickableSpan {


    public ClickableTextView(){}

    @Override
    public void onClick(View widget) {

    }


    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);	// 设置文字颜色
        ds.setUnderlineText(false);	// 去掉下划线
    }

}
