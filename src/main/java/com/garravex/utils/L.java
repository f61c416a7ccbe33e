package com.garravex.utils;

import android.util.Log;

/** 
 * 这个工具类比较简便，就是做了一下打印的封装。
 */
public class L {
	private final static String TAG = "应用打印";
	/**
	 * False by default, so nothing is logged until a caller sets it to true.
	 */
	public static boolean isDebug = false;

	private L() {
	}

	public static void i(String paramString) {
		if (isDebug)
			Log.i(TAG, paramString);
	}

	public static void d(String paramString) {
		if (isDebug) {
			Log.d(TAG, paramString);
		}
	}

	public static void e(String paramString) {
		if (isDebug) {
			Log.e(TAG, paramString);
		}
	}

	public static void v(String paramString) {
		if (isDebug) {
			Log.v(TAG, paramString);
		}
	}
	public static void i(String tag, String paramString) {
		if (isDebug)
			Log.i(tag, paramString);
	}

	/**
	 * The two-argument d, e and v methods all log at info level.
	 */
	public static void d(String tag , String paramString) {
		if (isDebug) {
			Log.i(tag, paramString);
		}
	}

	public static void e(String tag , String paramString) {
		if (isDebug) {
			Log.i(tag, paramString);
		}
	}

	public static void v(String tag , String paramString) {
		if (isDebug) {
			Log.i(tag, paramString);
		}
	}
}
