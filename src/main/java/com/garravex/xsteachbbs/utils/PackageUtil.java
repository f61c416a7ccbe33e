package com.garravex.xsteachbbs.utils;

import android.content.Context;

import com.garravex.utils.AndroidUtils;

/**
 * The installed app's version and the installer, as AndroidUtils gives them.
 */
public class PackageUtil {

	public static int getAppVersionCode(Context context) {
		return AndroidUtils.getAppVersionCode(context);
	}

	public static String getAppVersionName(Context context) {
		return AndroidUtils.getAppVersionName(context);
	}

	public static boolean install(Context context, String filePath) {
		return AndroidUtils.install(context, filePath);
	}
}
