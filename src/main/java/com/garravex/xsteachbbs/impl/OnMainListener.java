package com.garravex.xsteachbbs.impl;

import android.view.KeyEvent;

/**
 *  主界面首先执行的方法监听--> onKeydown 隐藏软键盘等
 */
public interface OnMainListener {
	/**
	 * 隐藏软键盘
	 */
	void onHideSoftInput();

	/**
	 * 在dispatchKeyEvent有些需要先执行的放在这里
	 * 
	 * @param keyCode
	 * @param event
	 * @return 是否拦截事件，继续向下传递
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);
}
