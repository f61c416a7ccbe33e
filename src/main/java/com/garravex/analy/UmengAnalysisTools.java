/*
 * Thin static wrappers that forward lifecycle, page and event calls straight to MobclickAgent,
 * holding no state of their own.
 */
package com.garravex.analy;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.garravex.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * umeng统计
 */
public class UmengAnalysisTools {

	private static final String TAG = "UMENG";
	
	/** 暂停 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/** 手动页面开始 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	/** 恢复 */
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/** 手动页面结束 */
	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	/** 事件统计 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
		// Only this overload logs, writing the event id followed by a period under the UMENG tag.
		L.d(TAG,  eventId +".");

	}

	/** 事件统计 */
	public static void onEvent(Context context, String eventId,
			Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}
	
	/** 事件统计 */
	public static void onEvent(Context context, String eventId,
			String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}
	
	/** 事件统计 */
	public static void onEvent(Context context, String eventId,
			int duration) {
		// A duration event with no attributes still needs a map, so an empty new HashMap is passed
		// along with the value.
		MobclickAgent.onEventValue(context, eventId, new HashMap<String, String>(), duration);
	}

	/** 事件统计 */
	public static void onEvent(Context context, String eventId,
			Map<String, String> map, int du) {
		// Takes caller attributes and a value together; AnalyManager has no method that reaches
		// this overload.
		MobclickAgent.onEventValue(context, eventId, map, du);

	}
}
