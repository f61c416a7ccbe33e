package com.garravex.xsteachbbs.impl;

/**
 * Lets a page push a new count into its indicator title.
 */
public interface UpdateViewPagerTitleListener {
	/**
	 * 更新指定页面指示条的值
	 * 
	 * @param position
	 *            要更新页数
	 * @param count
	 *            更新的值
	 */
	void updateTitle(int position, int count);
}
