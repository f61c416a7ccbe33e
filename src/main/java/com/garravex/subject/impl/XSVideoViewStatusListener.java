package com.garravex.subject.impl;

/** 播放状态变化接口
 * 
 */
public interface XSVideoViewStatusListener {
	
	/** 播放
	 */
	public void onPlay();
	
}
