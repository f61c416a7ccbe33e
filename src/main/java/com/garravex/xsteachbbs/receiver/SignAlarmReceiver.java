/*
 * Handles alarm broadcasts that carry an alarm code in the "key_alarm_name" extra. The sign-alarm
 * code builds a status-bar notification with the app's notification_message layout, filled with a
 * hint string and the current time. The check-status code is passed on as a new "check sign
 * status" broadcast. The notification's delete and tap actions are broadcasts whose action strings
 * MessageService's receiver is registered for.
 */
package com.garravex.xsteachbbs.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garravex.appedu.R;
import com.garravex.utils.TimeUtil;
import com.garravex.xsteachbbs.utils.AlarmUtil;

/**
 * 签到发送通知广播
 * 
 */
public class SignAlarmReceiver extends BroadcastReceiver {

    private NotificationManager manager;
    private Notification notification;
    private int NOTIFICATION_ID = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which fails the positive check, so such intents are ignored.
        // Codes that match neither case fall through to default and do nothing.
        int alarmType = intent.getIntExtra("key_alarm_name", -1);
        if (alarmType > 0) {
            switch (alarmType) {
            case AlarmUtil.REQUEST_CODE_ALARM_SIGN_ALARM:
                initNotification(context);
                break;
            case AlarmUtil.REQUEST_CODE_ALARM_CHECK_SIGN_STATUS:
                // Sends an app-specific action so whichever component listens for it can run the
                // sign-status check in its own context.
                Intent intentCheckSignStatus = new Intent("com.garravex.action.check.sign.status");
                context.sendBroadcast(intentCheckSignStatus);
                break;
            default:
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initNotification(Context context) {
        notification = new Notification();
        // FLAG_AUTO_CANCEL removes the notification once it is tapped. DEFAULT_LIGHTS gives only
        // the light and no default sound or vibration.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = context.getString(R.string.app_name);
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 创建广播意图用做 取消通知
        Intent clearNotification = new Intent("com.garravex.xsteachbbs.action.clear.notification.sign.alarm");
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, clearNotification, 0);
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_message);
        // 创建广播意图用做 命中通知
        Intent hitNotification = new Intent("com.garravex.xsteachbbs.action.hit.notification.sign.alarm");
        // The tap is delivered as a broadcast rather than as an activity start. MessageService's
        // receiver, while registered, answers this action by opening MainActivity.
        notification.contentIntent = PendingIntent.getBroadcast(context, 0, hitNotification, 0);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 状态栏显示
        updateNotifyication(context);
    }

    private void updateNotifyication(Context context) {
        String time = TimeUtil.getTimeFromSystem();
        String content = context.getString(R.string.set_sign_hit);
        notification.tickerText = content;

        notification.contentView.setTextViewText(R.id.tvHint, content);
        notification.contentView.setTextViewText(R.id.tvTime, time);
        // ID 3 differs from MessageService's ID 2, so this notification and the message
        // notification do not replace each other. Repeated alarms update the same entry.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
