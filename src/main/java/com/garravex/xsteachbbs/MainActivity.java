/*
 * Hosts the app's main screen. On a normal create it starts MessageService and registers an exit
 * broadcast receiver. It then hooks the chat SDK's connection listener, group listener and
 * new-message receiver, schedules a daily alarm, and puts a ContentFragment into content_frame.
 * The switchContent variants later change what content_frame shows, either by hiding and showing
 * cached fragments, by replacing, or by adding onto the back stack. When the account conflicts,
 * showConflictDialog logs out, opens OfflineNotificationActivity and sends the exit broadcast,
 * which exitActivityReceiver uses to finish the activity. onDestroy undoes the registrations and
 * logs out of chat.
 */
package com.garravex.xsteachbbs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.NotificationCompat;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EasyUtils;
import com.easemob.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.RecordLoginUserTypeModel;
import com.garravex.subject.ui.ContentFragment;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.domain.InviteMessage;
import com.garravex.xshuanxinlib.chat.utils.CommonUtils;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.impl.OnCanStartLoadingListener;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.service.MessageService;
import com.garravex.components.ui.fragment.forum.OfflineNotificationActivity;
import com.garravex.xsteachbbs.ui.fragment.PostDetailFragment;
import com.garravex.xsteachbbs.utils.AlarmUtil;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.HashMap;
import java.util.UUID;

public class MainActivity extends XSBaseActivity {

    /**
     * Log tag for this activity's Log and LogUtil calls.
     */
    private static final String TAG = "MainActivity";
    private boolean isSwitchContent = false;
    /**
     * Fragment currently shown in content_frame. switchContent(String, Fragment) hides it before
     * showing the next one, and onNewIntent only switches tabs while it is a ContentFragment.
     */
    private Fragment mContent;
    /**
     * Tag passed to the most recent switch call.
     */
    private String fragmentTAG = "";
    /**
     * Gets the first chance at every key event in onKeyDown.
     */
    private OnMainListener mOnMainListener;
    private OnCanStartLoadingListener mOnCanStartLoadingListener;
    /**
     * Time in ms of the last unconsumed BACK press. It starts at 0, so the first press is never
     * within exitTime.
     */
    private long lastTime = 0;
    /**
     * Window in ms within which a second BACK press finishes the activity.
     */
    private int exitTime = 2000;

    /**
     * 环信代码
     */
    private NewMessageBroadcastReceiver msgReceiver;
    // 账号在别处登录
    public boolean isConflict = false;
    // 掉线提示是否已显示
    private boolean isConflictDialogShow;
    /**
     * Obtained only in the normal onCreate path and used by notifyNewMessage to post
     * notifications.
     */
    private NotificationManager notificationManager;
    /**
     * Kept in a field so onDestroy can remove the same instance from the chat manager.
     */
    private MyConnectionListener connectionListener;
    private MyGroupChangeListener groupChangeListener;
    /**
     * Guards destoryBroadcastReceiverExit, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered.
     */
    private boolean isExitReceiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "mobileWidth:" + ScreenSizeUtil.getMobileWidth(this) + " mobileHeight:" + ScreenSizeUtil.getMobileHeight(this));
        // A recreation with a saved conflict flag runs only the conflict path. No service,
        // receivers, alarm or content view are set up, and the null checks in onDestroy rely on
        // this.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            showConflictDialog(0);
        } else {

            // Stores the running version code under "lastAppVersionCode" on every normal create.
            PreferencesUtil.getInstance(this).setValue("lastAppVersionCode", PackageUtil.getAppVersionCode(this));

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Starts MessageService on every normal create.
            Intent intent = new Intent(this, MessageService.class);
            startService(intent);

            // 退出界面的广播接收器
            initBroadcastReceiverExit();

            //开机后提醒一次新消息
            PreferencesUtil.getInstance(this).setValue("lastRemindTime", 1l);

            // Registers the chat receivers and listeners before the layout is set. The last step
            // inside it tells the SDK the UI is ready.
            initHuanXin();
            // Schedules the daily 00:02 status-check alarm. The sign reminder alarm in
            // initSignAlarm is a separate method.
            initUpdateSign();

            Log.i(TAG, "tabhost--> mainActivity");
            setContentView(R.layout.menu_content_frame);
            // The initial fragment is added with replace and is not put into fragmentmap. The
            // first switchContent(String, Fragment) therefore hides it rather than reusing it.
            mContent = new ContentFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
            RoleUtil.setSVIP(this);

        }
    }

    /**
     * Checks the launching intent for a "conflict" extra first. The listeners are stored in fields
     * so they can be removed on destroy.
     */
    private void initHuanXin() {
        // The isConflictDialogShow check keeps the conflict screen from opening twice when
        // onNewIntent has already handled it.
        if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog(0);
        }
        // 注册一个接收消息的BroadcastReceiver
        initNewMessageBroadcaseReceiver();
        // 注册一个监听连接状态的listener
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        // 注册群聊相关的listener
        groupChangeListener = new MyGroupChangeListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

        // 通知sdk，UI 已经初始化完毕，注册了相应的receiver和listener, 可以接受broadcast了
        EMChat.getInstance().setAppInited();
    }

    // 签到提醒闹钟,默认每天12:15
    private void initSignAlarm() {
        // The reminder is on unless a stored false says otherwise.
        boolean isSignRemind = PreferencesUtil.getInstance(this).getValue("setIsSignAlarm", true);
        if (isSignRemind) {
            // If no time has been stored, the default "12:15" is used and then written back, so
            // the default becomes the saved setting.
            String alarm = PreferencesUtil.getInstance(this).getValue("setSignAlarmTime", "12:15");
            AlarmUtil.alarmRepeatNOHit(this, AlarmUtil.REQUEST_CODE_ALARM_SIGN_ALARM, alarm);
            PreferencesUtil.getInstance(this).setValue("setSignAlarmTime", alarm);
        } else {
            // When the reminder is off, any scheduled alarm is stopped and the false flag is
            // stored again.
            AlarmUtil.stop(this);
            PreferencesUtil.getInstance(this).setValue("setIsSignAlarm", false);
        }
    }

    // 定时闹钟,每天00:02
    private void initUpdateSign() {
        // Fixed daily time, independent of the user's reminder setting, under its own request
        // code.
        AlarmUtil.alarmRepeatNOHit(this, AlarmUtil.REQUEST_CODE_ALARM_CHECK_SIGN_STATUS, "00:02");
    }

    @Override
    protected void onResume() {
        super.onResume();

        //百度统计
        StatService.onResume(this);

        //友盟统计
        MobclickAgent.onResume(this);

        // While a conflict is flagged, the chat manager is not told the activity resumed.
        if (!isConflict) {
            // 在activity onResume时调用activityResumed
            // 方法为了接收新的消息，和停止接收新消息的相应处理
            EMChatManager.getInstance().activityResumed();
        }

        //记录用户的登录类型
        recordLoginUserType();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //百度统计
        StatService.onPause(this);

        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is written before super so that onCreate can read it back when the activity is
        // recreated.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Safe after the conflict-only create, because that method checks msgReceiver for null.
        destoryNewMessageBroadcaseReceiver();
        // 取消接收退出界面的广播
        destoryBroadcastReceiverExit();
        // The listeners are null when onCreate took the conflict path, so each removal is guarded.
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
        }
        // Logs out of chat whenever this activity is destroyed, not only on conflict.
        DemoApplication.getInstance().logout(null);
    }

    /**
     * Caches one fragment per tag. The first call for a tag stores `to`, and later calls with that
     * tag reuse the cached instance and ignore `to`. Example: ("a", A), then ("b", B), then ("a",
     * X) hides B and shows A again; X is never added.
     */
    public void switchContent(String fragmentTAG, Fragment to) {
        isSwitchContent = true;
        this.fragmentTAG = fragmentTAG;
        Fragment fragment = fragmentmap.get(fragmentTAG);
        if (fragment == null) {
            fragment = to;
            fragmentmap.put(fragmentTAG, fragment);
        }
        // Nothing happens when the cached fragment is already the current one.
        if (mContent != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment not yet in the manager is added. One already added is only shown, so its
            // view and state stay alive while hidden.
            if (!fragment.isAdded()) {
                transaction.hide(mContent)
                        .add(R.id.content_frame, fragment)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = fragment;
        }
    }

    /**
     * Clears one back-stack entry through popBackStack before replacing everything in
     * content_frame with shoFragment under the given tag. The transaction is begun before the pop
     * but committed after it.
     */
    public void switchContent(Fragment shoFragment, String fragmentTAG) {
        isSwitchContent = true;
        this.fragmentTAG = fragmentTAG;
        mContent = shoFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        popBackStack();
        transaction.replace(R.id.content_frame, shoFragment, fragmentTAG).commit();
    }

    /**
     * Adds showFragment on top of the current content and records the step on the back stack so
     * BACK can undo it. mContent is not changed.
     */
    public void switchContentAddToBackStack(Fragment showFragment, String fragmentTAG) {
        isSwitchContent = true;
        this.fragmentTAG = fragmentTAG;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        // Sets the enter, exit, pop-enter and pop-exit animations in that order, so popping slides
        // the fragment back out to the right.
        transaction.setCustomAnimations(R.anim.common_slide_in_right, R.anim.common_slide_out_left, R.anim.common_slide_in_left, R.anim.common_slide_out_right);
        transaction.add(R.id.content_frame, showFragment);
        transaction.commit();
    }

    /**
     * Returns true only if there was a back-stack entry. In that case it pops one entry
     * synchronously.
     */
    public boolean popBackStack() {
        boolean isRemove = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            isRemove = true;
            getSupportFragmentManager().popBackStackImmediate();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Looks up the fragment by the tag equal to PostDetailFragment's simple class name. A
            // fragment added without that tag is not found.
            PostDetailFragment postDetailFragment = (PostDetailFragment) getSupportFragmentManager().findFragmentByTag(PostDetailFragment.class.getSimpleName());
            if (postDetailFragment != null) {
                transaction.remove(postDetailFragment);
                transaction.detach(postDetailFragment);
                transaction.commit();
                // Runs the removal at once, so the fragment is gone before this method returns.
                getSupportFragmentManager().executePendingTransactions();
            }
        }
        return isRemove;
    }

    /**
     * Tag-to-fragment cache used only by switchContent(String, Fragment). Entries are only ever
     * added.
     */
    private HashMap<String, Fragment> fragmentmap = new HashMap<String, Fragment>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 先交给监听者处理，未处理时再由activity处理
        boolean onKeyDown;
        // When the listener returns true, the event is consumed and the activity's own handling is
        // skipped.
        if (mOnMainListener != null) {
            onKeyDown = mOnMainListener.onKeyDown(keyCode, event);
            if (onKeyDown) {
                return onKeyDown;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores 10000 and shows a toast. A press at 11500 ms is
            // 1500 < 2000, so the activity finishes and the event falls through to
            // super.onKeyDown.
            if (System.currentTimeMillis() - lastTime < exitTime) {
                finish();
            } else {
                lastTime = System.currentTimeMillis();
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    public void setOnMainListener(OnMainListener onMainListener) {
        this.mOnMainListener = onMainListener;
    }

    public void setOnCanStartLoadingListener(OnCanStartLoadingListener onCanStartLoadingListener) {
        this.mOnCanStartLoadingListener = onCanStartLoadingListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the fragment the manager finds for content_frame, because results do
        // not reach fragments that started activities through the activity.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
        LogUtil.i(TAG, "onActivityResult:创建群聊成功");
    }

    private void initBroadcastReceiverExit() {
        // The action string must match the one sent in showConflictDialog.
        IntentFilter intentFilter = new IntentFilter("com.garravex.xsteachbbs.action.exit.activity");
        registerReceiver(exitActivityReceiver, intentFilter);
        isExitReceiverRegistered = true;
    }

    private void destoryBroadcastReceiverExit() {
        if (isExitReceiverRegistered) {
            unregisterReceiver(exitActivityReceiver);
            isExitReceiverRegistered = false;
        }
    }

    /**
     * 退出activity的Receiver
     */
    private BroadcastReceiver exitActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only when the "receiverType" extra equals "exitActivityReceiver", ignoring
            // case. A missing or empty extra is ignored.
            String exitType = intent.getStringExtra("receiverType");
            if (!TextUtils.isEmpty(exitType)) {
                LogUtil.i("", "exitType");
                if (exitType.equalsIgnoreCase("exitActivityReceiver")) {
                    finish();
                }
            }
        }
    };

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // The disconnect callback hands its work to the UI thread, because the branches start
            // activities and show toasts.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Code -1014 goes to the conflict screen. Any other code logs out of chat
                    // while a network is available, and only shows a toast when offline.
                    if (error == -1014) {
                        showConflictDialog(0);
                    } else {
                        if (NetUtils.hasNetwork(MainActivity.this)) {
                            //环信服务器异常
                            DemoApplication.getInstance().logout(null);
                        } else {
                            ToastUtil.show(getApplicationContext(), "当前网络不可用，请检查网络设置");
                        }

                    }
                }

            });
        }
    }

    /**
     * MyGroupChangeListener
     */
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            // 接到邀请的消息
            boolean hasGroup = false;
            // Stores the notice only for a group already in the local group list. For an unknown
            // group the invitation is dropped.
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup) {
                return;
            }

            // 被邀请
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            // A random UUID gives each saved notice its own message id.
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody("您已被群主邀请加入了群聊"));
            // 保存邀请消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
        }

        @Override
        public void onUserRemoved(String groupId, final String groupName) {
            // 在主线程中提示用户被踢出群
            try {
                // Toasts must run on the UI thread. Any exception from posting the Runnable is
                // only printed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), "您已被群主移出" + groupName + "群");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGroupDestroy(String groupId, final String groupName) {
            // 在主线程中提示群组被解散
            try {
                // Same UI-thread handoff as onUserRemoved, here for a disbanded group.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), groupName + "群已被群主解散");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
            // 用户申请加入群聊
            InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            // 加群申请被对方接受
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
            // 保存同意消息
            EMChatManager.getInstance().saveMessage(msg);
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

        }
    }

    @Override
    public void initNewMessageBroadcaseReceiver() {
        // Registered with priority 3 in the SDK's new-message action, so in an ordered broadcast
        // it runs before lower-priority receivers and can abort the broadcast.
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
    }

    @Override
    public void destoryNewMessageBroadcaseReceiver() {
        // msgReceiver is null after a conflict-only create, when nothing was registered.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * Decides per broadcast whether to notify. It notifies when no ChatActivity instance exists or
     * when the open chat is a different conversation, and it aborts the broadcast so
     * lower-priority receivers do not get it. Otherwise the broadcast passes on unaborted.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息发送方和消息id
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");

            // 根据消息id获取到message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // 当前聊天界面未打开该会话时才提示

            if (ChatActivity.activityInstance == null) {
                abortBroadcast();
                notifyNewMessage(context, message);
            } else {
                // Group messages are matched by their target (the group id). Single chats are
                // matched by sender. Example: a single-chat message from "u1" while the chat with
                // "u2" is open triggers a notification.
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    if (!message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())) {
                        abortBroadcast();
                        notifyNewMessage(context, message);
                    }
                } else {
                    if (!from.equals(ChatActivity.activityInstance.getToChatUsername())) {
                        abortBroadcast();
                        notifyNewMessage(context, message);
                    }
                }
            }

        }
    }

    /**
     * 提示新消息
     *
     * @param context
     * @param message
     */
    protected void notifyNewMessage(Context context, EMMessage message) {

        // Posts a notification only while EasyUtils reports the app in the foreground. Otherwise
        // nothing is shown.
        if (EasyUtils.isAppRunningForeground(this)) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
            String ticker = CommonUtils.getMessageDigest(message, this);

            if (message.getType() == EMMessage.Type.TXT)
                ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
            // The sender name comes from the message's "sendUserName" attribute, falling back to
            // "最新消息".
            mBuilder.setTicker(message.getStringAttribute("sendUserName", "最新消息") + ": " + ticker);
            String username = message.getStringAttribute("sendUserName", "最新消息");

            // An empty name becomes a single space, so the title reads " :".
            if (TextUtils.isEmpty(username)) {
                username = " ";
            }

            CharSequence from = username + ":";
            CharSequence contentTitle = from + "";
            CharSequence contentText = ticker;
            //点击进入聊天界面
            Intent notificationIntent = onNotificationClick(message);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras with the latest message's.
            PendingIntent contentItent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentItent);
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setContentText(contentText);
            Notification notification = mBuilder.build();
            // The fixed id 11 makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(11, notification);
        }
    }

    /**
     * 消息通知框锚点返回
     *
     * @param message
     */
    private Intent onNotificationClick(EMMessage message) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Group chats get chatType 2 and the group id taken from the message target. Everything
        // else gets chatType 1.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", message.getTo());
        } else {
            intent.putExtra("chatType", 1);
        }
        // Passes the message converted by HuanXinUtils so ChatActivity can open the right
        // conversation.
        intent.putExtra("chatMsg", HuanXinUtils.getChatMsgModelFormMsg(this, message));
        return intent;
    }


    /**
     * Only type 1 adds the title and message extras. Every call in this class passes 0.
     */
    private void showConflictDialog(int type) {
        // The flag is set before anything else, so repeated conflict intents are ignored even if
        // the activity is finishing.
        isConflictDialogShow = true;
        // Chat logout happens even when the activity is already finishing.
        DemoApplication.getInstance().logout(null);

        if (!this.isFinishing()) {
            Intent intent = new Intent(this, OfflineNotificationActivity.class);
            // NEW_TASK lets the notice activity start even while this task is being torn down.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (type == 1) {
                intent.putExtra("key_title", "温馨提示");
                intent.putExtra("key_msg", "对不起！您已经掉线，请重新登录！");
            }
            startActivity(intent);
            // 发送退出界面的广播
            Intent exitActIntent = new Intent("com.garravex.xsteachbbs.action.exit.activity");
            exitActIntent.putExtra("receiverType", "exitActivityReceiver");
            sendBroadcast(exitActIntent);

            ImageLoaderUtil.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same duplicate guard as initHuanXin, applied to intents delivered to the running
        // instance.
        if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
            showConflictDialog(0);
        }

        //显示消息界面
        int messageType = intent.getIntExtra("msgType", 3);
        boolean isShowMainMsgView = intent.getBooleanExtra("showMainMsgView", false);
        // Switches to tab 2 only when asked and only while ContentFragment is the current content.
        if (isShowMainMsgView && mContent instanceof ContentFragment) {
            ((ContentFragment) mContent).setCurrentTab(2, messageType);
        }
    }

    private void recordLoginUserType() {
        // Skipped without the cookie that CommonUtil checks, or without a stored login type.
        if (!CommonUtil.isExistGarravexCookie(this)) {
            return;
        }
        String type = PreferencesUtil.getInstance(this).getValue("key_login_user_type", "");
        if (!TextUtils.isEmpty(type)) {
            // Anonymous request object. A failure is only logged, and a success with a true status
            // stores the current time in ms as a string.
            UserAPI userAPI = new UserAPI(this) {

                @Override
                protected void onFinish() {

                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    LogUtil.e(TAG, "recordLoginUserType-->statusCode:" + statusCode + " message:" + message);
                }

                @Override
                public void onSuccessRecordUserType(RecordLoginUserTypeModel recordLoginUserTypeModel) {
                    super.onSuccessRecordUserType(recordLoginUserTypeModel);
                    if (recordLoginUserTypeModel.isStatus()) {
                        String time = System.currentTimeMillis() + "";
                        PreferencesUtil.getInstance(MainActivity.this).setValue("key_record_login_user_type", time);
                    }
                }
            };

            // This local lastTime is a string timestamp and shadows the back-press field of the
            // same name. When nothing has been recorded, "0" is used.
            String lastTime = PreferencesUtil.getInstance(this).getValue("key_record_login_user_type", "0");
            String lastDate = TimeUtil.timeStampToDate(lastTime);
            String currentDate = TimeUtil.timeStampToDate(System.currentTimeMillis());
            // The login type is reported only when TimeUtil.isTomorrow accepts the stored date and
            // today's date. The stored time is updated only after a successful response.
            if (TimeUtil.isTomorrow(lastDate, currentDate)) {
                userAPI.recordLoginUserType(type);
            }
        }
    }

}
