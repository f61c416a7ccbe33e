/*
 * Callbacks for up, down, left and right movement, plus reaching the top and refreshing.
 */
package com.garravex.xsteachbbs.impl;

/**
 * 方向监听器
 * 
 */
public interface OnScrollDirecationListener {
	void onUP();

	void onDown();

	void onLeft();

	void onRight();

	/**
	 * 至顶部
	 */
	void isToTop();
	
	void onRefresh();
}
