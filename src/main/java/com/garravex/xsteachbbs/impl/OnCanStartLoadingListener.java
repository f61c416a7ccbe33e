/*
 * Single callback that is passed a String tag when loading may begin.
 */
package com.garravex.xsteachbbs.impl;

public interface OnCanStartLoadingListener {
	void loading(String tag);
}
