/*
 * Shows a full-screen popup holding one help image, whose picture and margins callers set. The
 * constructor inflates the layout and builds the popup at once, so the setters and getters can be
 * used before show is called. A tap anywhere on the popup's content closes it. Every dismissal,
 * whether by tap, by outside touch or through dismiss(), reaches the optional OnDismisser with the
 * value 0.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garravex.appedu.R;
import com.garravex.utils.ScreenSizeUtil;

public class HelpPW {
	private PopupWindow personalHelpPW;
	
	private Context mContext;
	private ImageView ivHelp;
	
	public HelpPW(Context context){
		this.mContext = context;
		setup();
	}
	
	/**
	 * Each position setter builds fresh layout params, so a margin set by an earlier call is
	 * dropped. For example, setHelpImageLeft(40) followed by setHelpImageTop(80) leaves the left
	 * margin at 0; setHelpImagePosition sets both in one call.
	 */
	public void setHelpImageLeft(int leftMargin){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = leftMargin;
		ivHelp.setLayoutParams(params);
	}
	
	public void setHelpImageTop(int topMargin){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		ivHelp.setLayoutParams(params);
	}
	
	public void setHelpImagePosition(int leftMargin, int topMargin){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		ivHelp.setLayoutParams(params);
	}
	
	public void setHelpImage(int resId){
		ivHelp.setImageResource(resId);
	}
	
	/**
	 * Returns 0 until the image has been laid out, which for a view inside this popup means after
	 * show.
	 */
	public int getHelpImageHeight(){
		return ivHelp.getHeight();
	}
	
	public int getHelpImageWidth(){
		return ivHelp.getWidth();
	}
	
	@SuppressLint("InflateParams")
	private void setup() {
		View view = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.personal_help_pw, null);
		personalHelpPW = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow外部区域是否可触摸
		personalHelpPW.setOutsideTouchable(true);
		// 设置背景,点击外部区域时才能关闭
		personalHelpPW.setBackgroundDrawable(new ColorDrawable());
		// 设置PopupWindow可触摸
		personalHelpPW.setTouchable(true);
		// 设置PopupWindow可获得焦点
		personalHelpPW.setFocusable(true);
		ivHelp = (ImageView) view.findViewById(R.id.ivHelp);
		personalHelpPW.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(onDismisser != null){
					onDismisser.onDismiss(0);
				}
			}
		});
		
		// The root view fills the whole popup, so this handler closes it on a tap anywhere, the
		// image included.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void show(View parent){
		// Anchors the popup at the top-left of the parent's window, with a y offset of minus the
		// screen height reported by ScreenSizeUtil.
		int y = -ScreenSizeUtil.getMobileHeight(mContext);
		personalHelpPW.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,
				0, y);
	}
	
	public void dismiss(){
		personalHelpPW.dismiss();
	}
	
	public interface OnDismisser{
		public void onDismiss(int i);
	}
	
	private OnDismisser onDismisser;

	public void setOnDismisser(OnDismisser onDismisser) {
		this.onDismisser = onDismisser;
	}
	
	
}
