package com.garravex.subject.impl;

/**
 * Callbacks for the cache list's edit mode: switching it on or off, checking items and deleting.
 */
public interface MyCacheEditListener {

	/**
	 * 编辑状态开启或关闭
	 * 
	 * @param enable 开启标志
	 */
	void edit(Object o, boolean enable);

	/**
	 * 根据勾选状态删除
	 * 
	 * @param checkStatus 是否勾选
	 */
	void select(Object o, boolean checkStatus);

	/**
	 * 删除
	 * 
	 * @param o
	 */
	void delete(Object o);
	
}
