/*
 * Keeps a context; the constructor creates a PopupWindow but stores no reference to it.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.content.Context;
import android.widget.PopupWindow;

public class SetPostWindow {

	private Context mContext;

	public SetPostWindow(Context mContext) {
		this.mContext = mContext;
		new PopupWindow(mContext);
	}
}
