/*
 * Wraps PopupWindow so that each show method except showAsDropDownWithNoDark dims the host window
 * to alpha 0.7. The dismiss listener set in the constructor restores alpha 1. The context must be
 * an Activity, because backgroundAlpha casts it to reach the window attributes. The defaults give
 * a popup that is full width, as tall as its content, transparent, focusable and closed by outside
 * touches.
 */
package com.garravex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garravex.widget.recycler.RecyclerViewHeader;

public class XSPopupWindow extends PopupWindow {

	private Context context;

	public XSPopupWindow(Context context) {
		this(context, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
	}

	public XSPopupWindow(Context context, int width, int height) {
		this.context = context;

		setWidth(width);
		setHeight(height);
		// Color 0 has zero alpha, so the popup background draws nothing.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		
		// Any dismissal, including one from an outside touch, runs this listener and undims the
		// window.
		setOnDismissListener(new popupDismissListener());
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// If the content view is still attached, every child of its parent is removed, which
		// detaches it before it is shown again.
		if (getContentView().getParent() != null) {
			ViewGroup parent = (ViewGroup)getContentView().getParent();
			parent.removeAllViews();
		}
		// A RecyclerViewHeader content view has its vertical offset reset to 0 before showing.
		if(getContentView() instanceof RecyclerViewHeader) {
			getContentView().setTranslationY(0F);
		}
		super.showAsDropDown(anchor);
		backgroundAlpha(0.7f);
	}

	public void showOnBottom(View parent) {
		super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.7f);
	}

	public void showOnMiddle(View parent) {
		super.showAtLocation(parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.7f);
	}

	public void showOnViewBottom(View anchor) {
		super.showAsDropDown(anchor);

		backgroundAlpha(0.7f);
	}

	public void showAsDropDownWithNoDark(View anchor) {
		super.showAsDropDown(anchor, 0, 0);
	}

	/**
	 * Alpha 0.7 dims the whole activity window behind the popup, and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	class popupDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

}
