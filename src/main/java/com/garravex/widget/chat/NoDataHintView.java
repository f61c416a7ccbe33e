/*
 * Shows an empty-state panel with an image and two texts inside a RelativeLayout supplied by the
 * caller. The constructor inflates the layout into this FrameLayout and binds the views. It also
 * wires the optional click listener onto the second text only. autoShow and dismiss add and remove
 * the panel in that parent, and isShowing records whether it is attached.
 */
package com.garravex.widget.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;

public class NoDataHintView extends FrameLayout {
	ImageView imageView;
	TextView tvHint;
	TextView textView;

	private RelativeLayout viewGroup;

	private int anchorId;
	private View rootView;
	/**
	 * Guards against adding this view to the parent twice.
	 */
	private boolean isShowing = false;
	private View.OnClickListener onClickListener;

	public NoDataHintView(XSBaseActivity activity, RelativeLayout viewGroup, int anchorId, View.OnClickListener onClickListener) {
		super(activity);
		this.onClickListener = onClickListener;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.nodata_hint_view, this);
		this.viewGroup = viewGroup;
		this.anchorId = anchorId;
		init();
	}

	public NoDataHintView setImage(int resId) {
		imageView.setImageResource(resId);
		return this;
	}

	public NoDataHintView setTextView1(String value) {
		tvHint.setText(value);
		return this;
	}

	public NoDataHintView setTextView2(String value) {
		textView.setText(value);
		return this;
	}

	public NoDataHintView setTextView1(CharSequence text, TextView.BufferType value) {
		tvHint.setText(text, value);
		return this;
	}

	public NoDataHintView setTextView2(CharSequence text, TextView.BufferType value) {
		textView.setText(text, value);
		return this;
	}
	
	private void init(){
		imageView = (ImageView) findViewById(R.id.ivHintImage);
		tvHint = (TextView) findViewById(R.id.tvHint);
		textView = (TextView) findViewById(R.id.tvHint2);
		if (onClickListener != null) {
			textView.setOnClickListener(onClickListener);
		}
	}

	public boolean autoShow(boolean needShow){

		if(needShow){
			if (!isShowing) {
					// The panel fills the parent. When anchorId is nonzero it sits below that
					// view, so the anchor stays visible.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					if (anchorId != 0) {
						params.addRule(RelativeLayout.BELOW, anchorId);
					}
					viewGroup.addView(this, params);
			}
			// After this, autoShow(true) always returns true and autoShow(false) returns false.
			isShowing = true;
		}else{
			// Hiding removes the view even when isShowing is false, unlike dismiss.
			viewGroup.removeView(this);
			isShowing = false;
		}
		return isShowing;
	}

	public boolean isShowing(){
		return isShowing;
	}

	public void dismiss(){
		// Only removes the view when it was added, so repeated dismiss calls do nothing.
		if (isShowing) {
			viewGroup.removeView(this);
			isShowing = false;
		}
	}

}
