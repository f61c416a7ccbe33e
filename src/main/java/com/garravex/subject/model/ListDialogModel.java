/*
 * Item of a list dialog for choosing a storage folder: it holds the display title, folder path,
 * selection and cache-path flags, and an int value. setTitle also derives pathName, which has no
 * public setter.
 */
package com.garravex.subject.model;

import android.text.TextUtils;

/** 列表对话框元素实体类
 * 
 */
public class ListDialogModel {
	
	private String pathName;
	// 文件夹显示名称
	private String title;
	// 文件夹路径
	private String path;
	// 选择状态
	private boolean selectStatus = false;
	// 是否为缓存地址
	private boolean isCahcePath;
	
	private int values;

	/**
	 * @return the pathName
	 */
	public String getPathName() {
		return pathName;
	}

	/**
	 * @param pathName the pathName to set
	 */
	private void setPathName(String pathName) {
		this.pathName = pathName;
	}

	/**
	 * @return the isCahcePath
	 */
	public boolean isCahcePath() {
		return isCahcePath;
	}

	/**
	 * @param isCahcePath the isCahcePath to set
	 */
	public void setCahcePath(boolean isCahcePath) {
		this.isCahcePath = isCahcePath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * A non-empty title containing 手机内存 sets pathName to 手机内存, and any other non-empty title sets
	 * it to 外置内存卡. A null or empty title leaves pathName as it was.
	 */
	public void setTitle(String title) {
		this.title = title;
		if (!TextUtils.isEmpty(title)) {
			if (title.contains("手机内存")) {
				setPathName("手机内存");
			} else {
				setPathName("外置内存卡");
			}
		}
	}

	public boolean isSelectStatus() {
		return selectStatus;
	}

	public void setSelectStatus(boolean selectStatus) {
		this.selectStatus = selectStatus;
	}
	
	public int getValues() {
		return values;
	}

	public void setValues(int values) {
		this.values = values;
	}
	
}
