package com.garravex.xshuanxinlib.chat.utils;

import android.content.Context;

import com.garravex.xsteachbbs.utils.PreferencesUtil;

/**
 * The logged-in user's name, id and avatar as the forum's login keeps them in its preferences.
 */
public class PreferenceLoginMsgUtil {

	public static PreferencesUtil getInstance(Context context) {
		return PreferencesUtil.getInstance(context);
	}
}
