/*
 * Plain mutable holder with public fields for one video item's id, title, duration, size and file
 * path; it has no behavior.
 */
package com.garravex.xshuanxinlib.chat.domain;

/**
 * 缩略图信息：id，title，duration，size，filepath
 */
public class VideoEntity {
	
	
	
	/** id */
	public int ID;
	public String title;
	/** 缩略图的显示时间（长度） */
	public int duration;
	/** 缩略图大小 */
	public int size;
	/** 缩略图路径 */
	public String filePath;

}
