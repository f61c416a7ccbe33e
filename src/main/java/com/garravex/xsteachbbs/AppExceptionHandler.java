/*
 * Installs a singleton as the process-wide handler for uncaught exceptions once init is called.
 * The first crash prints its stack trace, mails an error report and then exits the process after a
 * pause.
 */
package com.garravex.xsteachbbs;

import com.garravex.sdk.api.common.Constants;
import com.garravex.xsteachbbs.utils.MailUtils;

public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	// 系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static AppExceptionHandler INSTANCE = new AppExceptionHandler();

	private boolean hasSendMail;

	/*
	 * 保证只有一个CrashHandler实例
	 */
	private AppExceptionHandler() {
	}

	/* 获取CrashHandler实例 ,单例模式 */
	public static AppExceptionHandler getInstance() {
		return INSTANCE;
	}

	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The flag lets only the first uncaught exception send mail and exit. Any later one, for
		// example from another thread during the sleep, returns at once.
		if (!hasSendMail) {
			hasSendMail = true;
			ex.getLocalizedMessage();
			String trace = MailUtils.getStackTrace(ex);
			System.err.println(trace);
			// The subject prefix depends on Constants.isRelease.
			MailUtils.sendErrorMail(XSApplication.getInstance(),
					(Constants.isRelease ? "正式" : "测试")
							+ "-AndroidApp全局异常捕获", ex);
			try {
				// 若果直接退出，则异常邮件不一定发送成功，可能正在等待网络
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 退出程序
			System.exit(0);
		}
	}
}
