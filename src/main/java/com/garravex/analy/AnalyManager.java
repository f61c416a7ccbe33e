/*
 * Routes page and event analytics to the Umeng and Baidu mobstat libraries through one lazily
 * created shared instance. initAnaly sets session and debug options for both libraries. The
 * resume/pause pair opens and closes a page named after the activity class, and event calls go to
 * UmengAnalysisTools only. Two private flags gate each library; no method here changes them, so
 * both stay on.
 */
package com.garravex.analy;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.garravex.app.entity.Constants;

import java.util.Map;

public class AnalyManager {
	
	
	private static AnalyManager instance;
	
	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static AnalyManager getInstance(){
		if(instance == null)
			instance = new AnalyManager();
		return instance;
	}
	private boolean enable_umeng_statistics = true;
	private boolean enable_baidu_statistics = true;
	
	public void initAnaly(Context context) {

		// 设置按照activity头尾页的统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// 设置会话延续时间为60s
		MobclickAgent.setSessionContinueMillis(60000);

		// 设置是否调试
		StatService.setForTv(context, false);
		// Baidu debug logging follows the app-wide Constants.LOG_DEBUG switch.
		StatService.setDebugOn(Constants.LOG_DEBUG);
		// 设置启动任务延迟的时间
		StatService.setLogSenderDelayed(10);
		// 设置 session（标识一次应用从启动到停止的过程）超时时间
		StatService.setSessionTimeOut(30);
	}
	
	// ------------------ 页面统计-----------------------------
	// Activity
	public void onAnalyResume(Activity activity) {
		// Page start uses the activity's simple class name, the same name onAnalyPause ends, so
		// each start pairs with its end.
		if(enable_umeng_statistics){
			UmengAnalysisTools.onResume(activity);
			UmengAnalysisTools.onPageStart(activity.getClass().getSimpleName());
		}
		if(enable_baidu_statistics)
			StatService.onResume(activity);
	}

	public void onAnalyPause(Activity activity) {
		if(enable_umeng_statistics){
			UmengAnalysisTools.onPause(activity);
			UmengAnalysisTools.onPageEnd(activity.getClass().getSimpleName());
		}
		if(enable_baidu_statistics)
			StatService.onPause(activity);
	}
	
	  // 手动调用页面的
	   public void onAnalyPageStart(String MediaName) {
		   // Manual page calls go only to Umeng; Baidu has no counterpart here.
		   if(enable_umeng_statistics)
	          UmengAnalysisTools.onPageStart(MediaName);
	    }
	    
	    public void onAnalyPageEnd(String MediaName) {
	    	if(enable_umeng_statistics)
	    		UmengAnalysisTools.onPageEnd(MediaName);
	   }
	    


	// ------------------ 事件统计-----------------------------
	public void EventThird(Context context, String event_id) {
		if(enable_umeng_statistics){
			UmengAnalysisTools.onEvent(context, event_id);
		}
	}

	public void EventThird(Context context, String event_id, Map<String, String> map) {
		if(enable_umeng_statistics)
			UmengAnalysisTools.onEvent(context, event_id, map);
	}

	public void EventThird(Context context, String event_id, String label) {
		if(enable_umeng_statistics)
			UmengAnalysisTools.onEvent(context, event_id, label);
	}
	
	public void EventThird(Context context, String event_id, long du) {
		// The long duration is narrowed to int, which keeps the low 32 bits: 5000 stays 5000,
		// while 2^32 + 5 becomes 5.
		if(enable_umeng_statistics)
			UmengAnalysisTools.onEvent(context, event_id, (int) du);
	}
}
