/*
 * Holds shared flags, intent action strings, broadcast keys and paging values for the BBS module
 * as static constants read by other classes.
 */
package com.garravex.xsteachbbs.utils;

public class Constants {
	/**
	 * 是否保存日志-保存至文件
	 */
	public static final boolean IS_SAVE_LOG = false;
	/**
	 * 发送采用的加密算法，KEY
	 */
	public static final String KEY_AES = "AES_KEY_PLACEHOLDER";
	
	public static final String RECEIVER_TYPE = "receiverType";//广播接收器类型
	//广播接收器
	public static final String RECEIVER_EXIT_ACTIVITY = "exitActivityReceiver";
	public static final String RECEIVER_EXIT_COMMON_ACTIVITY = "exitCommonActivityReceiver";
	
	public static final String COMMON_BLANK = "blank";
	
	public static final int COMMON_PAGE_COUNT = 12;
	/**
	 * 是否为调试模式
	 */
	public static final boolean IS_DEBUG = com.garravex.sdk.api.common.Constants.isRelease?false:true;
	
	public static final int FLAG_POST_DEL = 99;
	
	/**
	 * These actions carry the module's package prefix, except ACTION_CHECK_SIGN_STATUS, which uses
	 * a shorter one, so intent filters must repeat each string exactly.
	 */
	public final static String ACTION_ADD_IMAGE					= "com.garravex.xsteachbbs.action.add.image";
	public final static String ACTION_ADD_IMAGE_POST			= "com.garravex.xsteachbbs.action.add.image.post";
	public final static String ACTION_EXIT_ACTIVITY				= "com.garravex.xsteachbbs.action.exit.activity";
	public final static String ACTION_CLEAR_NOTIFICATION		= "com.garravex.xsteachbbs.action.clear.notification";
	public final static String ACTION_HIT_NOTIFICATION			= "com.garravex.xsteachbbs.action.hit.notification";
	public final static String ACTION_CLEAR_NOTIFICATION_SIGN_ALARM		= "com.garravex.xsteachbbs.action.clear.notification.sign.alarm";
	public final static String ACTION_HIT_NOTIFICATION_SIGN_ALARM		= "com.garravex.xsteachbbs.action.hit.notification.sign.alarm";

	public final static String ACTION_CHECK_SIGN_STATUS			= "com.garravex.action.check.sign.status";
}
