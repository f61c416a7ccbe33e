/*
 * Wraps android.util.Log with a fixed "xsteachbbs-->" prefix and writes only when
 * Constants.IS_DEBUG is true. Empty or null messages are replaced by a single full-width space so
 * the logged text is never blank.
 */
package com.garravex.xsteachbbs.utils;

import android.text.TextUtils;
import android.util.Log;

import com.garravex.utils.L;

/**
 * 日志
 * 
 */
public class LogUtil {

	private final static String FLAG = "xsteachbbs-->";
	private static final boolean IS_DEBUG = Constants.IS_DEBUG;

	public static void d(String TAG, String msg) {
		if (IS_DEBUG) {
			msg = TextUtils.isEmpty(msg) ? "　" : msg;
			android.util.Log.d(TAG, FLAG + msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (IS_DEBUG) {
			msg = TextUtils.isEmpty(msg) ? "　" : msg;
			Log.i(TAG, FLAG + msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (IS_DEBUG) {
			msg = TextUtils.isEmpty(msg) ? "　" : msg;
			Log.w(TAG, L.oO0o + FLAG + msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (IS_DEBUG) {
			msg = TextUtils.isEmpty(msg) ? "　" : msg;
			Log.e(TAG, FLAG + msg);
		}
	}

	/**
	 * Passes msg through unchanged, even when empty, and logs the throwable's stack trace with it.
	 */
	public static void e(String TAG, String msg, Throwable e) {
		if (IS_DEBUG) {
			android.util.Log.e(TAG, FLAG + msg, e);
		}
	}

	/** 输出到标准输出 */
	public static void println(String TAG, String msg) {
		if (IS_DEBUG) {
			msg = TextUtils.isEmpty(msg) ? "　" : msg;
			// Goes to System.out rather than the Android log, formatted as tag, " : ", prefix and
			// message.
			System.out.println(TAG + " : " + FLAG + msg);
		}
	}
}
