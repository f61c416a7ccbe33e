/*
 * Schedules and cancels wake-up alarms that broadcast to SignAlarmReceiver through AlarmManager.
 * Every public setter calls initAlarm, which moves a start time already in the past forward one
 * day, builds a PendingIntent keyed by the request code, and registers either a single alarm or a
 * daily repeating one. It can also show a success toast. The "HH:mm" variants first go through
 * parseAlarmTime, which returns the next occurrence of that time in GMT+8.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.receiver.SignAlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 签到提醒定时器
 * <p>设置一次性时间提醒</p>
 * <p>设置周期性提醒，可选择是否弹出设置成功提示</p>
 * <p>取消提醒</p>
 */
@SuppressLint("SimpleDateFormat")
public class AlarmUtil {
	private static final String TAG = AlarmUtil.class.getSimpleName();
	
	public final static String KEY_ALARM_NAME = "key_alarm_name";//意图字段，区分不同的定时器
	/**
	 * Each code is used both as the PendingIntent request code and as the value stored under
	 * KEY_ALARM_NAME, so each code owns one alarm slot. Setting the same code again replaces that
	 * alarm.
	 */
	public final static int REQUEST_CODE_ALARM_SIGN_ALARM 		= 0x01;// 签到系统记录提醒
	public final static int REQUEST_CODE_ALARM_CHECK_SIGN_STATUS = 0x02;// 检查是否可以进行签到
	/**
	 * 86,400,000 ms, which still fits in an int.
	 */
	private final static int INTERVAL_TIME = 24 * 60 * 60 * 1000;//一天的间隔时间
	private final static int ALARM_TYPE_ONE = 0;//一次性提醒
	private final static int ALARM_TYPE_REPEAT = 1;//周期性提醒
	
	/**
	 * 设置一次性定时器
	 * @param context
	 * @param requestAlarmType
	 * @param milliscond
	 */
	public static void alarmOne(Context context, int requestAlarmType, long milliscond) {
		// A start time two hours in the past is pushed forward one day by initAlarm, so the alarm
		// fires in twenty-two hours.
		initAlarm(context, requestAlarmType, milliscond, ALARM_TYPE_ONE, true);
	}

	/**
	 * 按时分设置定时器（以周期性方式设置）
	 * @param context
	 * @param requestAlarmType
	 * @param time HH:mm
	 */
	public static void alarmOne(Context context, int requestAlarmType, String time){
		// Despite its name, this registers a daily repeating alarm, exactly like alarmRepeat.
		initAlarm(context, requestAlarmType, parseAlarmTime(time), ALARM_TYPE_REPEAT, true);
	}

	/**
	 * 周期性提醒，每天同一时刻提醒
	 * @param context
	 * @param requestAlarmType
	 * @param time HH:mm
	 */
	public static void alarmRepeat(Context context, int requestAlarmType, String time){
		initAlarm(context, requestAlarmType, parseAlarmTime(time), ALARM_TYPE_REPEAT, true);
	}
	
	/**
	 * 周期性提醒，每天同一时刻提醒<p/>
	 * 但是不弹出成功提醒
	 * @param context
	 * @param requestAlarmType
	 * @param time HH:mm
	 */
	public static void alarmRepeatNOHit(Context context, int requestAlarmType, String time){
		initAlarm(context, requestAlarmType, parseAlarmTime(time), ALARM_TYPE_REPEAT, false);
	}
	
	/**
	 * 停止现有的签到提醒定时器
	 * @param context
	 */
	public static void stop(Context context) {
		
		//请求码需要与设置定时器时设置的请求码一致
		Intent intent = new Intent(context, SignAlarmReceiver.class);
		// Only the REQUEST_CODE_ALARM_SIGN_ALARM alarm is cancelled; a
		// REQUEST_CODE_ALARM_CHECK_SIGN_STATUS alarm stays set. This PendingIntent matches the
		// scheduled one because the request code and target component agree, and intent extras are
		// not compared.
		PendingIntent sender = PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM_SIGN_ALARM, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		
		ToastUtil.show(context, R.string.common_set_success);
	}

	/**
	 * 设置后台定时器
	 * @param context
	 * @param actionAlarm
	 * @param milliscond
	 * @param alarmType
	 * @param isShowSetHit 是否弹出设置成功的提醒
	 */
	private static void initAlarm(Context context, int actionAlarm, long milliscond, int alarmType, boolean isShowSetHit) {
		long currenTime = System.currentTimeMillis();
		long intervalTime = INTERVAL_TIME;
		// At most one day is added, so a value more than a day old is still in the past
		// afterwards.
		if (currenTime > milliscond) {
			milliscond += intervalTime;// 加一天的时间
		}
		
		Intent intent = new Intent(context, SignAlarmReceiver.class);
		intent.putExtra(KEY_ALARM_NAME, actionAlarm);
		// With flags 0, an existing PendingIntent with this request code is reused, and
		// AlarmManager replaces any alarm already set for it.
		PendingIntent sender = PendingIntent.getBroadcast(context, actionAlarm, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmType == ALARM_TYPE_ONE) { // 单次提醒
			am.set(AlarmManager.RTC_WAKEUP, milliscond, sender);
		} else { // 周期性提醒
			am.setRepeating(AlarmManager.RTC_WAKEUP, milliscond, INTERVAL_TIME, sender);
		}
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The log uses the device's default time zone, while parseAlarmTime works in GMT+8.
		LogUtil.i(TAG, "设置提醒时间为：" + format.format(new Date(milliscond)));
		
		//设置成功提醒
		if(isShowSetHit)ToastUtil.show(context, R.string.common_set_success);
	}

	/**
	 * 解析时间
	 * @param time HH:mm
	 * @return
	 */
	private static long parseAlarmTime(String time) {
		long millsecond = System.currentTimeMillis();
		long currentTime = millsecond;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 只解析时分
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDetail = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			//指定时区
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			sdfDate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			sdfDetail.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			Date date = sdf.parse(time);
			String currentDate = sdfDate.format(currentTime);// yyyy-MM-dd
			// The parsed hour and minute are appended to today's GMT+8 date and parsed again to
			// get an absolute instant. For "08:30" at 21:00 GMT+8, that instant has already
			// passed, so it is moved to 08:30 tomorrow.
			String chooseDate = currentDate + " " + sdf.format(date);
			millsecond = sdfDetail.parse(chooseDate).getTime();
			if (currentTime > millsecond) {
				millsecond += INTERVAL_TIME;// 第二天同一时刻
			}
			
			LogUtil.i(TAG, "时间 ："+chooseDate);
		} catch (Exception e) {
			// On a parse failure, the current time is returned unchanged.
			LogUtil.e(TAG, "setAlarmTime() is exception. ");
			e.printStackTrace();
		}
		return millsecond;
	}
	
}
