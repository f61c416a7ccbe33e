/*
 * Extra details attached to a play record through its format field: names, image, period order and
 * url, plus four boolean flags; it only stores values.
 */
package com.garravex.sdk.api.models;

public class VideoPlayRecordFormatModel {
	private String name;
	private String periodName;
	private String image;
	/**
	 * periodOrder defaults to 0 and periodUrl to null until set.
	 */
	private int periodOrder;
	/**
	 * These boolean fields keep the is prefix, while their accessors isX and setX expose JavaBeans
	 * properties without it (mobilePlatform, course, gkkCourse, taped), so field-based and
	 * accessor-based mapping see different names.
	 */
	private boolean isMobilePlatform;
	private boolean isCourse;
	private boolean isGkkCourse;
	private boolean isTaped;
	private String periodUrl;

	public String getPeriodUrl() {
		return periodUrl;
	}

	public void setPeriodUrl(String periodUrl) {
		this.periodUrl = periodUrl;
	}

	public boolean isMobilePlatform() {
		return isMobilePlatform;
	}

	public void setMobilePlatform(boolean isMobilePlatform) {
		this.isMobilePlatform = isMobilePlatform;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	public int getPeriodOrder() {
		return periodOrder;
	}

	public void setPeriodOrder(int periodOrder) {
		this.periodOrder = periodOrder;
	}

	public boolean isGkkCourse() {
		return isGkkCourse;
	}

	public void setGkkCourse(boolean isGkkCourse) {
		this.isGkkCourse = isGkkCourse;
	}

	public boolean isCourse() {
		return isCourse;
	}

	public void setCourse(boolean isCourse) {
		this.isCourse = isCourse;
	}

	public boolean isTaped() {
		return isTaped;
	}

	public void setTaped(boolean isTaped) {
		this.isTaped = isTaped;
	}
}
