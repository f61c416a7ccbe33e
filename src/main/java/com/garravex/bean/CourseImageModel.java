/*
 * Holds three icon URLs whose field names give the platform and the pixel size, for example
 * android_icon_80_80 for the Android 80×80 icon.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 * @Title:CourseImageModel
 * @Description: 课程图标
 */
public class CourseImageModel implements Serializable{

	private String ios_icon_63_63;
	private String ios_icon_93_93;
	/**
	 * The only Android-named icon; the other two are iOS-named.
	 */
	private String android_icon_80_80;

	public String getIos_icon_63_63() {
		return ios_icon_63_63;
	}

	public void setIos_icon_63_63(String ios_icon_63_63) {
		this.ios_icon_63_63 = ios_icon_63_63;
	}
	public String getIos_icon_93_93() {
		return ios_icon_93_93;
	}

	public void setIos_icon_93_93(String ios_icon_93_93) {
		this.ios_icon_93_93 = ios_icon_93_93;
	}

	public String getAndroid_icon_80_80() {
		return android_icon_80_80;
	}

	public void setAndroid_icon_80_80(String android_icon_80_80) {
		this.android_icon_80_80 = android_icon_80_80;
	}
}
