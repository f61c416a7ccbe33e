/*
 * Sends plain-text feedback and crash reports by SMTP with JavaMail, each on a new background
 * thread. sendMail and both sendErrorMail overloads start a thread that calls sendTextMail1, which
 * appends app version, device model, Android release and the stored login user id and name to the
 * body. Stack traces are turned into text by getStackTrace or getExceptionStack before sending.
 */
package com.garravex.xsteachbbs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 发送邮件类
 * 
 */
public class MailUtils {

	/** 发送文本邮件 */
	private static void sendTextMail1(final Context context,
			final String subject, String content) {

		String host = "smtp.163.com";
		String from = "feedback@mail.example";
		String to = "feedback@mail.example";

		// System.getProperties() is the JVM-wide property set, so the keys put below stay set for
		// the whole process.
		Properties props = System.getProperties();
		// TLS： 传输层安全性（Transport Layer Security，缩写成TLS）
		// 及其前身安全套接层（Secure Sockets Layer，缩写作SSL）是一种安全协议，目的是为互联网通信
		// ,提供安全及数据完整性保障。TLS与SSL在传输层对网络连接进行加密
		props.put("mail.smtp.starttls.enable", "true");

		props.put("mail.smtp.host", host);
		props.put("mail.smtp.user", "android客户端");
		props.put("mail.smtp.password", "YOUR_SMTP_PASSWORD");
		// Port 25 with STARTTLS and authentication on; the credentials actually used come from the
		// Authenticator below.
		props.put("mail.smtp.port", "25");
		props.put("mail.smtp.auth", "true");

		// The subject carries the version name, which is "" if the package lookup failed.
		String finalSubject = subject + "-----软件版本:" + getVersionName(context)
				+ "-----系统:" + Build.MODEL;
		String finalContent = content;
		finalContent += "\n-----------------------------------------------------";
		finalContent += "\nProduct Model: " + Build.MODEL + ","
				+ Build.VERSION.RELEASE;
		finalContent += "\n软件版本: " + getVersionName(context);
		// getValue falls back to -1 for the user id and "无" for the user name when nothing is
		// stored.
		finalContent += "\n用户ID: "
				+ PreferencesUtil.getInstance(context).getValue(
						"loginUserId", -1);
		finalContent += "\n用户名: "
				+ PreferencesUtil.getInstance(context).getValue(
						"loginUser", "无");

		// Session.getDefaultInstance returns the process-wide default session created by the first
		// call, which later calls reuse.
		Session session = Session.getDefaultInstance(props, new Authenticator() {
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("feedback@mail.example",
						"YOUR_SMTP_PASSWORD");
			}
		});

		try {
			MimeMessage message = new MimeMessage(session);
			// encodeText leaves plain ASCII text unchanged and otherwise emits a base64 ("B")
			// encoded word in gb2312.
			message.setFrom(new InternetAddress(MimeUtility.encodeText(from,
					"gb2312", "B")));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(
					to));
			message.setSentDate(new Date());
			message.setSubject(finalSubject);
			message.setText(finalContent);
			// Transport.send connects, sends and closes while blocking the thread, so callers run
			// this on their own thread; any failure is only printed.
			Transport.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本名
	 * 
	 * @return 返回版本名字，获取失败时返回空字符串
	 */
	private static String getVersionName(Context context) {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是应用的包名，0代表是获取版本信息
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns "" when the package lookup throws NameNotFoundException.
		return version;
	}

	/**
	 * @param title
	 *            邮件标题
	 * 
	 * @param content
	 *            邮件内容
	 */
	public static void sendMail(final Context context, final String title,
			final String content) {
		// A new thread is started per call; this catch covers failures outside sendTextMail1's own
		// try, such as building the body from preferences.
		new Thread() {
			public void run() {
				try {
					MailUtils.sendTextMail1(context, title, content);
				} catch (Exception e) {
					Log.e("SendMail", e.getMessage(), e);
				}
			}
		}.start();
	}

	public static void sendErrorMail(final Context context, final String title,
			final Throwable ex) {
		new Thread() {
			public void run() {
				try {
					MailUtils.sendTextMail1(context, title,
							MailUtils.getStackTrace(ex));
				} catch (Exception e) {
					Log.e("SendMail", e.getMessage(), e);
				}
			}
		}.start();
	}

	/**
	 * When the argument's static type is Exception, Java picks this overload over the Throwable
	 * one as the more specific, so frames are formatted by getExceptionStack.
	 */
	public static void sendErrorMail(final Context context, final String title,
			final Exception ex) {
		new Thread() {
			public void run() {
				try {
					MailUtils.sendTextMail1(context, title,
							MailUtils.getExceptionStack(ex));
				} catch (Exception e) {
					Log.e("SendMail", e.getMessage(), e);
				}
			}
		}.start();
	}

	public static String getStackTrace(Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// printStackTrace writes the full standard trace, including any cause chain.
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	public static String getExceptionStack(Exception e) {
		StackTraceElement[] arr = e.getStackTrace();
		String out = e.toString() + "\n";
		// Walks frames from last to first, so the outermost caller comes first and the throw site
		// last; each line reads "at [class,file,method,line]", and causes are not included.
		for (int i = arr.length - 1; i >= 0; i--) {
			out += "at [" + arr[i].getClassName() + ",";
			out += arr[i].getFileName() + ",";
			out += arr[i].getMethodName() + ",";
			out += arr[i].getLineNumber() + "]\n";
		}
		return out;
	}
}
