/*
 * Handles uncaught exceptions by logging the stack trace, showing an apology toast and then
 * killing the process. The single instance comes from getInstance and needs init to supply a
 * Context before any crash, because the version lookup and the toast both use it. On a crash, a
 * separate Looper thread shows the toast while the crashing thread sleeps three seconds before
 * ending the process.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;

/**
 * java未捕获异常处理
 */
public class CrashHandlerUtil implements Thread.UncaughtExceptionHandler{
	private static final String TAG = CrashHandlerUtil.class.getSimpleName();
	private Context context;
	private static CrashHandlerUtil myCrashHandler = null;
	
	public void init(Context context) {
		this.context = context;
	}
	
	/**
	 * 单例
	 * @return
	 */
	public static synchronized CrashHandlerUtil getInstance(){
		// The instance is created lazily under the class lock, so concurrent callers share one
		// instance.
		if(myCrashHandler != null){
			return myCrashHandler;
		} else {
			myCrashHandler = new CrashHandlerUtil();
			return myCrashHandler;
		}
	}
	
	/**
	 * 获取错误信息
	 * @param throwable
	 * @return
	 */
	private String getErrorInfo(Throwable throwable){
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		throwable.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}
	
	/**
	 * 获取手机硬件信息
	 * @return
	 */
	private String getMobileInfo(){
		StringBuffer sb = new StringBuffer();
		
		try {
			// Static Build fields are read by reflection. A null value makes toString throw, and
			// the shared catch then ends the loop, keeping only the fields read so far.
			Field[] fields = Build.class.getDeclaredFields();
			for(Field field:fields)
			{
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name+"="+ value);
				sb.append("\n");
			}
		} catch (Exception e) {
			LogUtil.i(TAG, "获取手机硬件信息异常：" + e.getMessage());
			e.printStackTrace();
		}

		return sb.toString();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		
		String error = getErrorInfo(throwable);
		String mobile = getMobileInfo();
		String versionName = PackageUtil.getAppVersionName(context);
		String versionCode = PackageUtil.getAppVersionCode(context)+"";

		String errorDetail = 
			"-----再异常就没饭吃啦-----\n"+
			"时间："+TimeUtil.getDateTimeFromSystem()+"\n"+
			"版本名称："+versionName+"\n"+
			"版本号："+versionCode+"\n"+
			"手机硬件信息："+mobile+"\n"+
			"错误信息："+error+"\n\n\n";
		LogUtil.e(TAG, error);
		// 在新线程中弹出提示
		new Thread(){
			public void run() {
				// A Toast needs a Looper on the thread that posts it, which a plain new thread
				// lacks.
				Looper.prepare();
				ToastUtil.show(CrashHandlerUtil.this.context, "⊙﹏⊙‖∣so sorry,APP崩了,需要重新打开哦");
				Looper.loop();
			}
		}.start();
		try  
		{
			// Gives the toast time to appear before the process is killed.
			Thread.sleep(3000);
		} catch (InterruptedException e)  
		{
			Log.e(TAG, "error : ", e);
		}
		
		//紧急处理，杀掉该进程
		android.os.Process.killProcess(android.os.Process.myPid());
	
			
	}
	   
}
