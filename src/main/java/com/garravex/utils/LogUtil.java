/*
 * Wraps android.util.Log behind the private flag showLog, which starts false; every method returns
 * without logging while it is false. The one-argument methods use a fixed tag, and a null value is
 * logged as the text null.
 */
package com.garravex.utils;

import android.util.Log;

/** 
 * 日志打印管理器
 */
public class LogUtil {
	private static boolean showLog;
	private static final String DEFAULT_TAG = "打印信息--------";

	public static void v(String value) {
		if (showLog) {
			Log.v("打印信息--------", value == null ? "null" : value);
		}
	}

	public static void v(String tag, String value) {
		if (showLog) {
			Log.v(tag, value == null ? "null" : value);
		}
	}

	public static void d(String value) {
		if (showLog) {
			Log.d("打印信息--------", value == null ? "null" : value);
		}
	}

	public static void e(String value) {
		if (showLog) {
			Log.e("打印信息--------", value == null ? "null" : value);
		}
	}

	public static void d(String tag, String value) {
		if (showLog) {
			Log.d(tag, value == null ? "null" : value);
		}
	}

	public static void i(String value) {
		if (showLog) {
			Log.i("打印信息--------", value == null ? "null" : value);
		}
	}

	public static void i(String tag, String value) {
		if (showLog) {
			Log.i(tag, value == null ? "null" : value);
		}
	}


	public static void w(String tag, String value) {
		if (showLog) {
			Log.w(tag, value == null ? "null" : value);
		}
	}
	
	public static void w(String value) {
		if (showLog) {
			Log.w("打印信息--------", value == null ? "null" : value);
		}
	}

	public static void e(String tag, String value) {
		if (showLog) {
			Log.e(tag, value == null ? "null" : value);
		}
	}

	/**
	 * Prefixes the message with the simple class name in brackets, for example [MainActivity]
	 * before desc; a null class logs nothing.
	 */
	public static void d(Class<?> clazzName, String desc) {
		if (showLog) {
			if (clazzName != null)
				Log.d("打印信息--------", "[" + clazzName.getSimpleName() + "]" + desc);

		}
	}
	public static void d(Object object, String desc) {
		if (showLog) {
			if (object != null)
				Log.d("打印信息--------", "[" + object.getClass().getSimpleName() + "]" + desc);

		}
	}
	/**
	 * 打印超长度的json文本
	 * @param TAG
	 * @param msg
	 */
	public static void ee(String TAG, String msg) {
		// Splits long text into pieces of 10240 characters, so a 25000-character message is logged
		// as 10240, 10240 and 4520.
		long MAX_LOG_SIZE = 10 * 1024;
		if (!showLog) {
			return;
		}
		// A null or empty tag or message logs nothing.
		if (TAG == null || msg == null || TAG.length() == 0 || msg.length() == 0) {
			return;
		}
		if (msg.length() <= MAX_LOG_SIZE) {
			Log.e(TAG, msg);
			return;
		}
		while (msg.length() > MAX_LOG_SIZE) {
			String logContent = msg.substring(0, (int) MAX_LOG_SIZE);
			msg = msg.substring((int) MAX_LOG_SIZE);
			Log.e(TAG, logContent);
		}
		Log.e(TAG, msg);
	}
}
