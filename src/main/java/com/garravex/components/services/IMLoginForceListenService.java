/*
 * A background service that listens on the EventBus for session and live-stream messages and opens
 * dialog activities in response. It registers in onCreate and unregisters in onDestroy, so events
 * are only handled while the service exists. A "logout" message clears cookies, stops downloads,
 * cancels the HTTP client, posts a "login" message and shows a restricted-login dialog.
 * "LiveJumpTrue" and "LiveJumpFalse" open live dialogs unless the foreground activity, taken from
 * the top running task, is one that should not be interrupted.
 */
package com.garravex.components.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garravex.app.core.AppManager;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.components.ui.activity.LiveThroughActivityDialog;
import com.garravex.components.ui.activity.LiveWatchhActivityDialog;
import com.garravex.components.ui.activity.register.RestrictionsLoginActivityDialog;
import com.garravex.components.ui.activity.subject.LiveStudioActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * IM登录,event为logout强制退出
 */
public class IMLoginForceListenService extends Service {
    private Context context;
    /**
     * The Handler is bound to the looper of the thread that creates the service and is used to
     * queue the logout steps.
     */
    private Handler handler = new Handler();
    private AccountService accountService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        accountService = new AccountServiceImpl();
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN thread mode delivers events on the main thread, where the startActivity and
     * finishActivity calls below run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (TextUtils.equals(event.getMsg(), "logout")) {
            // Posting defers the logout steps until after this event dispatch returns. Cookies are
            // removed and downloads stopped before the HTTP client is cancelled, then "login" is
            // broadcast and the alert is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    accountService.deleteUserCookies(context);
                    notifyDownloadStop();
                    OkHttpClient.getInstance(context).cancelInstance();
                    EventBus.getDefault().post(new MessageEvent("login"));
                    showHostOnlineAlert();
                }
            });
        }
        // This branch requires a logged-in user model. Any existing through-dialog is finished
        // before a new one starts, so only one is shown.
        if(TextUtils.equals(event.getMsg(),"LiveJumpTrue") && XSApplication.getInstance().getAccount().getUserModel()!=null){
                if(getActivityName()){
                    AppManager.getInstance().finishActivity(LiveThroughActivityDialog.class);
                    Intent intent = new Intent(context, LiveThroughActivityDialog.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Service context rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
        }
        if(TextUtils.equals(event.getMsg(),"LiveJumpFalse")){
            // For "LiveJumpFalse" the existing watch dialog is always finished, even when
            // getLiveActivityName blocks opening a new one. event.getT() is passed as the live id.
            AppManager.getInstance().finishActivity(LiveWatchhActivityDialog.class);
            if(getLiveActivityName(event.getT())){
                Intent intent = new Intent(context, LiveWatchhActivityDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void notifyDownloadStop() {
        // The download service may be null; in that case there is nothing to stop.
        DownloadService service = XSApplication.getInstance().getDownloadCacheService();
        if (service != null) {
            service.stopDownLoader();
        }
    }

    /**
     * 显示在线的Alert
     */
    private void showHostOnlineAlert() {
        Intent intent = new Intent(context, RestrictionsLoginActivityDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private boolean getActivityName() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. An empty list yields "", which matches none of the names
        // below, so the method returns true.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        String runningActivity = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                .getClassName();
        // Payment screens, course detail, the live screens and the watch dialog itself each block
        // the through-dialog.
        if(runningActivity.equals("com.garravex.components.ui.activity.pay.SelectOrderActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.pay.CommitOrderActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.pay.PayOrderActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.subject.NewSubjectDetailActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.subject.LiveStudioActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.live.LiveActivity")){
            return false;
        }
        if(runningActivity.equals("com.garravex.components.ui.activity.LiveWatchhActivityDialog")){
            return false;
        }
        return true;
    }

    private boolean getLiveActivityName(int liveId) {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        String runningActivity = tasks.isEmpty() ? "" : tasks.get(0).topActivity
                .getClassName();
        if(runningActivity.equals("com.garravex.components.ui.activity.subject.LiveStudioActivity")){
            // Example: with LiveStudioActivity on top showing live 12, an event for live 12
            // returns false, while an event for live 7 returns true.
            if(LiveStudioActivity.getmLiveId() != liveId){
                return true;
            }else{
                return false;
            }
        }
        // LiveActivity on top always blocks the watch dialog, whatever the id.
        if(runningActivity.equals("com.garravex.components.ui.activity.live.LiveActivity")){
            return false;
        }
        return true;
    }
}
