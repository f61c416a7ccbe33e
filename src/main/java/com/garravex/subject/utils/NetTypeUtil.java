package com.garravex.subject.utils;

import android.content.Context;

import com.garravex.utils.NetworkUtil;

/**
 * The connection's kind by name: "wifi", "mobile" or "none".
 */
public class NetTypeUtil {

	public static String getCurrentNetType(Context context) {
		switch (NetworkUtil.getNetworkType(context)) {
			case NetworkUtil.NETWORK_WIFI:
				return "wifi";
			case NetworkUtil.NETWORK_MOBILE:
				return "mobile";
			default:
				return "none";
		}
	}
}
