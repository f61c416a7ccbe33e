/*
 * Callback with one no-argument method, onLoadComplete, for when a load finishes.
 */
package com.garravex.xsteachbbs.impl;

/**
 * 当滚动条滚动或边界变化，去加载下一页
 * 
 */
public interface OnLoadListener {
	void onLoadComplete();
}
