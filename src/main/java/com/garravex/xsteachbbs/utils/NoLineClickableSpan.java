package com.garravex.xsteachbbs.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn in the given colour and without the link's underline.
 */
public abstract class NoLineClickableSpan extends ClickableSpan {

	private final int color;

	public NoLineClickableSpan(int color) {
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
