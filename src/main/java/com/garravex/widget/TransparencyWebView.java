/*
 * WebView that refuses every touch. dispatchTouchEvent returns false without passing the event to
 * the WebView, so the page never scrolls or reacts to taps, and the touch goes back to the parent
 * views. The constructors only forward to WebView.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TransparencyWebView extends WebView {
	public TransparencyWebView(Context context) {
		super(context);
	}

	public TransparencyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransparencyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TransparencyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public TransparencyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Because this returns false without calling super, the two methods below are not reached
		// through normal touch dispatch.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
