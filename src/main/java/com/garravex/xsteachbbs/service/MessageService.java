/*
 * Polls the server for new message counts every RECURSION_TIME ms (10 s) while the service exists
 * and the screen is on, and shows or cancels one status-bar notification. onCreate sets the
 * polling flag, builds the notification, registers a receiver and runs the first poll. After that,
 * each network-down check, failed request or successful response reschedules the next poll through
 * pollHandler. The receiver stops polling on screen-off and restarts it on screen-on. It also
 * handles the notification's delete and tap broadcasts; a tap opens MainActivity with the msgType
 * chosen by the last poll. isGetMessage and msgType are shared by the poll callbacks and the
 * receiver.
 */
package com.garravex.xsteachbbs.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.MessageAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.sdk.api.models.MessageNewCountModel;
import com.garravex.bean.MetaModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.TimeUtil;

/**
 * 消息监听接收
 * 
 */
@SuppressWarnings("deprecation")
public class MessageService extends Service {

    private final static String TAG = MessageService.class.getSimpleName();
    private NotificationManager manager;
    private Notification notification;
    /**
     * ID 2 differs from the sign-alarm notification's ID 3, so both can be shown at the same time.
     */
    private int NOTIFICATION_ID = 2;
    /** 是否获取消息 */
    private boolean isGetMessage = false;
    /** 递归获取消息间隔,单位:ms */
    private final static int RECURSION_TIME = 10000;
    /** 消息类型 */
    private int msgType = 0;
    /**
     * Created while the service is being constructed, so it posts to the main thread's looper,
     * where the service and its receiver run.
     */
    private final Handler pollHandler = new Handler();
    /**
     * A single Runnable instance lets removeCallbacks cancel a queued poll before another is
     * posted.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            getMessage();
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns null because the service only supports being started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be true before getMessage runs, or the first poll would do nothing.
        // initNotification must also come first, because the poll callback uses manager and
        // notification.
        isGetMessage = true;
        initNotification();
        initLockBroadcast();
        getMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A poll already queued on pollHandler still runs after this point, but getMessage returns
        // at once because the flag is false.
        destoryLockBroadcast();
        isGetMessage = false;
        LogUtil.w(TAG, "消息服务已经销毁");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "监听消息服务已启动...");
        // If the process is killed, the system restarts the service and redelivers the last
        // intent. Polling itself starts in onCreate, not here.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 初始化notification状态栏
     */
    private void initNotification() {
        notification = new Notification();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = getString(R.string.app_name);
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 创建广播意图用做 取消通知
        Intent clearNotification = new Intent("com.garravex.xsteachbbs.action.clear.notification");
        // Swiping the notification away sends this broadcast. lockScreenBroadcast then calls
        // clearNewMsgTip to reset the server-side count.
        notification.deleteIntent = PendingIntent.getBroadcast(this, 0, clearNotification, 0);
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notification_message);

        // 创建广播意图用做 命中通知
        Intent hitNotification = new Intent("com.garravex.xsteachbbs.action.hit.notification");
        // Sending a broadcast rather than starting an activity lets the receiver read msgType at
        // tap time, so the opened screen matches the latest poll.
        notification.contentIntent = PendingIntent.getBroadcast(this, 0, hitNotification, 0);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 更新通知界面
     * 
     * @param count
     *            新消息数
     * @param time
     *            显示的时间
     */
    private void updateNotifyication(String count, String time) {
        // The count string is placed inside the hint text, so count "3" gives a hint naming 3 new
        // messages. The same text is also used as the ticker.
        String content = "您有" + count + "条新信息";
        notification.tickerText = content;
        notification.contentView.setTextViewText(R.id.tvHint, content);
        notification.contentView.setTextViewText(R.id.tvTime, time);
        // The fixed ID makes each poll update one notification instead of stacking new ones.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 获取新消息
     */
    private void getMessage() {
        LogUtil.w(TAG, "监听消息中...");

        // When the flag is false (screen off or service destroyed), nothing is scheduled. Polling
        // then resumes only when a screen-on broadcast calls getMessage again.
        if (isGetMessage) {
            // 网络不存在不去监听消息
            if (!NetworkUtil.isNetworkConnected(this)) {
                LogUtil.w(TAG, "网络已断开...");
                // With no network, the server is not contacted. The next attempt is simply queued
                // RECURSION_TIME later.
                recursionGetMessage();
                return;
            }

            boolean isPushMessage = PreferencesUtil.getInstance(this).getValue("setIsMessage", true);
            PersistentCookieStore cookieStore = CommonUtil.getPersistentCookieStore(this);
            // stopSelf leads to onDestroy, and no further poll is queued. The service therefore
            // stays stopped until it is started again.
            if (null == cookieStore || !isPushMessage) {
                LogUtil.w(TAG, "cookie 或 关闭了消息监听,关闭服务中...");
                stopSelf();
                return;
            }

            // 如果cookie中不存在登录cookie，则不去获取新消息
            if (!CommonUtil.isExistGarravexCookie(this))
                return;
            // Reached only when a login cookie exists. Without one, the method has already
            // returned and queued nothing, so polling waits for the next screen-on. The request is
            // asynchronous, and one of the callbacks below schedules the next poll.
            MessageAPI messageAPI = new MessageAPI(this) {
                @Override
                protected void onFailure(int statusCode, String msg) {
                    super.onFailure(statusCode, msg);
                    LogUtil.w(TAG, "getMessage" + statusCode + " " + msg);
                    // A failed request is retried after the normal interval.
                    recursionGetMessage();
                }

                @Override
                public void onSuccess(MessageNewCountModel messageNewCount) {
                    super.onSuccess(messageNewCount);
                    String _replyCount = null;
                    String _gradeCount = null;
                    String _systemCount = null;
                    long replyTime = 0l;
                    long gradeTime = 0l;
                    long systemTime = 0l;
                    // A category's count and time are read only when its created_dt is non-null.
                    // Otherwise its count stays null and its time stays 0.
                    if (messageNewCount.getReply().getCreated_dt() != null) {
                        _replyCount = messageNewCount.getReply().getCount();
                        replyTime = Long.parseLong(messageNewCount.getReply().getCreated_dt());
                    }
                    if (messageNewCount.getSupport().getCreated_dt() != null) {
                        _gradeCount = messageNewCount.getSupport().getCount();
                        gradeTime = Long.parseLong(messageNewCount.getSupport().getCreated_dt());
                    }
                    if (messageNewCount.getSystem().getCreated_dt() != null) {
                        _systemCount = messageNewCount.getSystem().getCount();
                        systemTime = Long.parseLong(messageNewCount.getSystem().getCreated_dt());
                    }
                    // Null or empty counts become "0", so the parseInt calls below always get a
                    // number string from these defaults.
                    if (TextUtils.isEmpty(_replyCount)) {
                        _replyCount = "0";
                    }
                    if (TextUtils.isEmpty(_gradeCount)) {
                        _gradeCount = "0";
                    }
                    if (TextUtils.isEmpty(_systemCount)) {
                        _systemCount = "0";
                    }

                    int replyC = Integer.parseInt(_replyCount);
                    int gradeC = Integer.parseInt(_gradeCount);
                    int systemC = Integer.parseInt(_systemCount);
                    // For example, reply "2", support "0" and system "1" give count 3, which is
                    // shown in the notification text.
                    int count = replyC + gradeC + systemC;
                    LogUtil.i(TAG, "remindMsg-->count:" + count);
                    if (count > 0) {
                        try {
                            long lastRemindTime = PreferencesUtil.getInstance(MessageService.this).getValue(
                                    "lastRemindTime", 1l);
                            final long newestTime;
                            // 确定获取最近消息类型
                            if (replyTime >= gradeTime && replyTime >= systemTime) {
                                newestTime = replyTime;
                                // The msgType set in this block is always overwritten by the
                                // count-priority block below. Only newestTime from here is used.
                                msgType = 0;
                            } else if (gradeTime > replyTime && gradeTime > systemTime) {
                                newestTime = gradeTime;
                                msgType = 1;
                            } else {
                                newestTime = systemTime;
                                msgType = 2;
                            }
                            // 根据含有消息类型优先级确定显示什么类型消息
                            if (replyC > 0) {
                                msgType = 0;
                            } else if (gradeC > 0) {
                                msgType = 1;
                            } else if (systemC > 0) {
                                msgType = 2;
                            } else {
                                msgType = 0;
                            }
                            LogUtil.i(TAG, "remindMsg-->newMsgTime:" + newestTime + " " + " lastRemindTime:"
                                    + lastRemindTime);
                            // Notifying only when newestTime is later than the stored time stops
                            // the same messages from re-alerting every 10 s. Saving newestTime
                            // marks them as reminded.
                            if (newestTime > lastRemindTime) {
                                updateNotifyication(new StringBuilder(String.valueOf(count)).toString(), TimeUtil
                                        .getDateTimeFromSecond(new StringBuilder(String.valueOf(newestTime)).toString()));
                                PreferencesUtil.getInstance(MessageService.this).setValue("lastRemindTime",
                                        Long.valueOf(newestTime));
                            } else {
                                LogUtil.i(TAG, "remindMsg-->已经提醒过了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A zero total removes any shown notification, for example after the
                        // messages were read elsewhere.
                        manager.cancel(NOTIFICATION_ID);
                    }
                    // Every successful response, whatever its count, queues the next poll.
                    recursionGetMessage();
                };
            };
            messageAPI.getNewMessageCount();
        }
    }

    /**
     * 递归调用获取消息
     */
    private void recursionGetMessage() {
        // 延时调用
        pollHandler.removeCallbacks(pollRunnable);
        // Removing the queued poll first keeps at most one poll waiting on pollHandler.
        pollHandler.postDelayed(pollRunnable, RECURSION_TIME);
    }

    /**
     * 接收屏幕变化广播
     */
    private BroadcastReceiver lockScreenBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only clears the flag. The poll already queued runs once more, sees the flag and
            // stops the loop.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtil.w(TAG, "屏幕灯关掉了，停止获取消息");
                isGetMessage = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LogUtil.w(TAG, "屏幕灯亮了，开始获取消息");
                isGetMessage = true;
                // Dropping the queued poll prevents a second poll from running shortly after the
                // immediate one.
                pollHandler.removeCallbacks(pollRunnable);
                getMessage();
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                LogUtil.i(TAG, "解锁了");
            }
            // 点击取消通知
            else if (action.equals("com.garravex.xsteachbbs.action.clear.notification")) {
                LogUtil.i(TAG, "clear notification");
                // The server count is cleared only when a network is available. Without one, the
                // dismissal is dropped and never retried.
                if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    clearNewMsgTip();
                }
            }
            // 命中通知,跳转消息界面
            else if (action.equals("com.garravex.xsteachbbs.action.hit.notification")) {
                LogUtil.i(TAG, "hit notification");
                // msgType comes from the last poll whose total count was above zero: 0 reply, 1
                // support, 2 system. It starts at 0.
                LogUtil.i(TAG, "showTypeMessageService:" + msgType);
                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                Bundle bundle = new Bundle();
                intentMain.putExtras(bundle);
                // NEW_TASK is required because the activity is started from a non-activity
                // context.
                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentMain.putExtra("msgType", msgType);
                intentMain.putExtra("showMainMsgView", true);
                startActivity(intentMain);
            }
            // 设置签到闹铃命中通知，跳转主界面
            else if (action.equals("com.garravex.xsteachbbs.action.hit.notification.sign.alarm")) {
                // Tapping the sign-alarm notification lands here. It opens MainActivity without
                // extras, and this works only while this receiver is registered, between onCreate
                // and onDestroy.
                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                Bundle bundle = new Bundle();
                intentMain.putExtras(bundle);
                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentMain);
            } else if (action.equals("com.garravex.xsteachbbs.action.clear.notification.sign.alarm")) {
            }
        }
    };

    /**
     * 初始化屏幕灯变化，来控制停止/开始订阅 消息
     */
    private void initLockBroadcast() {
        // 灭屏/亮屏/解锁及通知操作
        IntentFilter intentFilter = new IntentFilter();
        // Screen on/off broadcasts are delivered only to receivers registered at runtime, which is
        // why this filter is built in code.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // These action strings must stay identical to the ones in the PendingIntents built by
        // initNotification and by SignAlarmReceiver.
        intentFilter.addAction("com.garravex.xsteachbbs.action.clear.notification");
        intentFilter.addAction("com.garravex.xsteachbbs.action.hit.notification");
        intentFilter.addAction("com.garravex.xsteachbbs.action.hit.notification.sign.alarm");
        intentFilter.addAction("com.garravex.xsteachbbs.action.clear.notification.sign.alarm");
        // Registered on the service context and unregistered in onDestroy, so the receiver lives
        // exactly as long as the service.
        registerReceiver(lockScreenBroadcast, intentFilter);
        LogUtil.i(TAG, "注册解锁屏广播");
    }

    /**
     * 销毁锁屏广播
     */
    private void destoryLockBroadcast() {
        // Must pair with the single registration in onCreate. Calling it without that registration
        // would throw IllegalArgumentException.
        unregisterReceiver(lockScreenBroadcast);
        LogUtil.i(TAG, "注销解锁屏广播");
    }

    /**
     * 点击取消通知,清空最新消息提示
     */
    private void clearNewMsgTip() {
        // Asks the server to reset the new-message count. Both callbacks only log, so the
        // notification and lastRemindTime are left unchanged.
        MessageAPI messageAPI = new MessageAPI(this) {
            @Override
            protected void onFailure(int statusCode, String msg) {
                super.onFailure(statusCode, msg);
                LogUtil.w(TAG, "clearNewMsgTip:" + statusCode + " " + msg);
            }

            @Override
            protected void onSuccess(
                    BaseResponse<ThreadItemModel, Link, MetaModel> baseResponse) {
                super.onSuccess(baseResponse);
                LogUtil.w(TAG, "clearNewMsgTip:" + baseResponse.toString());
            }
        };
        messageAPI.cleanNewMessageCount();
    }
}
