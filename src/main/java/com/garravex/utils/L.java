/*
 * Wraps android.util.Log so that output appears only when isDebug is set true; the one-argument
 * methods use a fixed tag. The two-argument d, e and v overloads all write at info level through
 * Log.i.
 */
package com.garravex.utils;

import android.util.Log;

/** 
 * 这个工具类比较简便，就是做了一下打印的封装。
 */
public class L {
	private final static String TAG = "应用打印";
	public static boolean isDebug = false;

	private L() {
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isDebug) {
			Log.v(TAG, msg);
		}
	}
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String tag , String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag , String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag , String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
