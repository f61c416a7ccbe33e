/*
 * An ImageSpan whose subclasses must supply onClick. Each constructor only passes its arguments to
 * the matching ImageSpan constructor, and the span detects no touches itself, so onClick runs only
 * when other code calls it.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 自定义span继承ImageSpan
 * 为使其内容支持点击做了额外的处理
 *
 */
public abstract class ClickableImageSpan extends ImageSpan {
	
	public ClickableImageSpan(Drawable d) {
		super(d);
	}

	public ClickableImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public ClickableImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public ClickableImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	public abstract void onClick(View widget);
	
}
