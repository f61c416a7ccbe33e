/*
 * Reads dimension resources as pixel values, either as whole pixels or as a float passed on for
 * conversion.
 */
package com.garravex.utils;

import android.content.Context;

public class Dimen {

	/**	获取 dimen 资源的像素值 */
	public static int getDimen(Context context, int id) {
		// The cast truncates, so 10.7 px becomes 10.
		return (int) (context.getResources().getDimension(id));
	}

	private static float getDimenFloat(Context context, int id) {
		return context.getResources().getDimension(id);
	}

	/** 将 dimen 资源的像素值转换成 sp */
	public static float pxToSp(Context context, int id) {
		// Passes the unrounded float, avoiding the truncation in getDimen.
		return DensityUtil.px2sp(context, getDimenFloat(context, id));
	}

}
