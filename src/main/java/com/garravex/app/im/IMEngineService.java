/*
 * An Android service that owns one XSIMEngine connection and keeps the local contact and message
 * store in step with the IM server. Callers get the running instance through
 * getServiceInstanceAsync, which either returns the static instance at once or starts the service
 * and hands the instance over from onCreate. Most public methods forward straight to the engine.
 * The service also registers itself as the engine's IMEventsListener, so server callbacks land
 * here, are written through IMDaoServiceImpl keyed by the logged-in account's user id, and are
 * then relayed to at most one page listener and/or EventBus. A successful login triggers the
 * contact fetches and an unread request, whose reply drives per-conversation message fetches.
 */
package com.garravex.app.im;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garravex.app.chat.model.ChatMessage;
import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.GetProhibitStatusParams;
import com.garravex.app.chat.model.ProhibitParams;
import com.garravex.app.core.XSApplication;
import com.garravex.app.im.model.GainFriendApplyModel;
import com.garravex.app.im.model.IMContactsFriendData;
import com.garravex.app.im.model.IMContactsFriendModel;
import com.garravex.app.im.model.IMContactsGroupData;
import com.garravex.app.im.model.IMContactsGroupModel;
import com.garravex.app.im.model.IMUserModel;
import com.garravex.app.im.model.SendMessageModel;
import com.garravex.bean.SeekFriendsData;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.bean.SessionMessageData;
import com.garravex.bean.SessionMessageModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.MessageRecordModel;
import com.garravex.utils.LogUtil;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEngineService extends Service implements IMEventsListener {
    /**
     * Set in onCreate and cleared in onDestroy. Null means the service is not currently created.
     */
    private static IMEngineService instance;
    /**
     * Holds only one pending requester. A second call made before onCreate overwrites the first,
     * and only the latest callback is notified.
     */
    private static ServiceInstanceCallback callback;
    /**
     * Filled by getFriendGroups with two locally built teacher groups plus the server's group
     * before they are all written to the store.
     */
    private List<IMContactsGroupModel> imContactsGroupModels=new ArrayList<>();

    /**
     * When the service exists, the callback runs synchronously with it. Otherwise the service is
     * started and the callback is kept until onCreate fires it. The parameter shadows the static
     * field, hence the class-qualified assignment below.
     */
    public static <T extends Service> void getServiceInstanceAsync(Context context, ServiceInstanceCallback<T> callback) {
        if (instance != null) {
            ((ServiceInstanceCallback) callback).onServiceCreate(instance);
        } else {
            // startService only queues creation, and onCreate runs later on the main thread. When
            // called from the main thread, the callback stored on the next line is therefore in
            // place before onCreate reads it.
            context.startService(new Intent(context, IMEngineService.class));
            IMEngineService.callback = callback;
        }
    }

    /**
     * Created in onCreate only after the pending callback has run, so it is still null while that
     * callback executes.
     */
    private IMDaoServiceImpl imDaoService;
    /**
     * IM 基础功能类
     */
    private XSIMEngine engine = new XSIMEngine() {
        @Override
        public String getServerHostUrl() {
            return IMConstants.SERVER_HOST;
        }
    };

    /**
     * 页面事件监听
     */
    private IMEventsListener imEventsListener;

    /**
     * Single listener slot. A new listener replaces the previous one, and passing null detaches
     * the page.
     */
    public void setIMStatusListener(IMEventsListener imEventsListener) {
        this.imEventsListener = null;
        this.imEventsListener = imEventsListener;
    }

    /**
     * 建立会话
     *
     * @param sessionCookie
     * @param callback
     * @param <T>
     */
    public <T> void login(Cookie sessionCookie, OnAckResultCallback<T> callback) {
        engine.login(sessionCookie, callback);
    }

    public Socket getSocket() {
        return engine.getSocket();
    }


    public void disConnect() {
        engine.disConnect();
    }


    public void logout() {
        engine.logout();
    }

    /**
     * Stores groups only when the server returns exactly one. It then adds two local groups ahead
     * of it: id -2 for the class teacher and id -1 for teachers, both owned by the current
     * account, and writes them with online and total counts of 0. Any other size stores nothing,
     * and errors are ignored.
     */
    public void getFriendGroups() {
        engine.getFriendGroups(new OnAckResultCallback<IMContactsGroupData>() {
            @Override
            public void onAckResult(IMContactsGroupData object) {
                // Example: the server returns [G]. The list becomes [-2, -1, G] and three rows are
                // written, each with 0/0 counts. getClassTeacher later refreshes the counts for
                // -2, getMyTeachers for -1, and getFriends for id 0.
                if(object.getData().size()==1) {
                    IMContactsGroupModel imContactsGroupModel_laoshi = new IMContactsGroupModel();
                    imContactsGroupModel_laoshi.setId(-2);
                    imContactsGroupModel_laoshi.setUserId(XSApplication.getInstance().getAccount().getUserModel().getId());
                    imContactsGroupModel_laoshi.setName("我的班主任");
                    IMContactsGroupModel imContactsGroupModel_jiaoshi = new IMContactsGroupModel();
                    imContactsGroupModel_jiaoshi.setId(-1);
                    imContactsGroupModel_jiaoshi.setUserId(XSApplication.getInstance().getAccount().getUserModel().getId());
                    imContactsGroupModel_jiaoshi.setName("我的老师");
                    imContactsGroupModels.add(imContactsGroupModel_laoshi);
                    imContactsGroupModels.add(imContactsGroupModel_jiaoshi);
                    imContactsGroupModels.add(object.getData().get(0));
                    // Iterates the whole field list, not just the three entries added in this
                    // call.
                    for(IMContactsGroupModel imContactsFriendModel:imContactsGroupModels) {
                        imDaoService.addOrUpdateFriendGroups(imContactsFriendModel.getId(), imContactsFriendModel.getUserId(), imContactsFriendModel.getName(), 0, 0);//本地存储群组
                    }
                }
            }

            @Override
            public void onAckResultError(String data) {

            }
        });
    }

    /**
     * Raw pass-through. The result goes only to the caller, and nothing is stored.
     */
    public void getFriends(OnAckResultCallback callback) {
        engine.getFriends(callback);
    }

    //获取班级好友列表并且本地存储
    public synchronized void getFriends() {
        engine.getFriends(new OnAckResultCallback<IMContactsFriendData>() {
            @Override
            public void onAckResult(IMContactsFriendData listIMContactsFriendData) {
                if(listIMContactsFriendData.getData().size()>0) {
                    updatePeopleNumberState(0, listIMContactsFriendData.getData());
                    for(IMContactsFriendModel imContactsFriendModel:listIMContactsFriendData.getData()) {
                        imDaoService.addOrUpdateContactPerson(imContactsFriendModel.getId(), imContactsFriendModel.getGroupId(), imContactsFriendModel.getUsername(), imContactsFriendModel.getName(), imContactsFriendModel.getNick(), imContactsFriendModel.getGender(), imContactsFriendModel.getRole(), imContactsFriendModel.getRemarkNick(), imContactsFriendModel.getAvatar(), imContactsFriendModel.getOnline(), imContactsFriendModel.getInviterId(), imContactsFriendModel.getSignature(), XSApplication.getInstance().getAccount().getUserModel().getId());
                    }
                }
            }
            @Override
            public void onAckResultError(String data) {
            }
        });
    }

    //获取我的老师列表并且本地存储
    public synchronized void getMyTeachers() {
        // Every teacher is stored under group -1 whatever group the server reports, and group -1's
        // counters are recomputed from this list. An empty reply changes nothing.
        engine.getMyTeachers(new OnAckResultCallback<IMContactsFriendData>() {
            @Override
            public void onAckResult(IMContactsFriendData listIMContactsFriendData) {
                if(listIMContactsFriendData.getData().size()>0) {
                    updatePeopleNumberState(-1, listIMContactsFriendData.getData());
                    for(IMContactsFriendModel imContactsFriendModel:listIMContactsFriendData.getData()) {
                        imDaoService.addOrUpdateContactPerson(imContactsFriendModel.getId(), -1, imContactsFriendModel.getUsername(), imContactsFriendModel.getName(), imContactsFriendModel.getNick(), imContactsFriendModel.getGender(), imContactsFriendModel.getRole(), imContactsFriendModel.getRemarkNick(), imContactsFriendModel.getAvatar(), imContactsFriendModel.getOnline(), imContactsFriendModel.getInviterId(), imContactsFriendModel.getSignature(), XSApplication.getInstance().getAccount().getUserModel().getId());
                    }
                }
            }
            @Override
            public void onAckResultError(String data) {
            }
        });
    }

    //获取我的班主任列表并且本地存储
    public void getClassTeacher(int userId) {
        if (engine!=null) {
            engine.getUserInfo(new OnAckResultCallback<SeekFriendsData>() {
                @Override
                public void onAckResult(SeekFriendsData object) {
                    if (object.getStatus() == 0) {
                        SeekFriendsModel seekFriendsData=object.getData().get(0);
                        // The online counter is the teacher's own online flag and the total is
                        // fixed at 1. For example, online 1 shows group -2 as 1 of 1, and online 0
                        // shows it as 0 of 1.
                        imDaoService.updateFriendGroupsPerson(-2, seekFriendsData.getOnline(), 1, XSApplication.getInstance().getAccount().getUserModel().getId());
                        imDaoService.addOrUpdateContactPerson(seekFriendsData.getId(), -2, seekFriendsData.getUsername(), seekFriendsData.getName(), seekFriendsData.getNick(), seekFriendsData.getGender(), seekFriendsData.getRole(), "", seekFriendsData.getAvatar(), seekFriendsData.getOnline(), seekFriendsData.getInviterId(), "", XSApplication.getInstance().getAccount().getUserModel().getId());
                    }
                }
                @Override
                public void onAckResultError(String data) {

                }
            }, userId);
        }
    }

    public <T> void applyAddFriend(OnAckResultCallback<T> callback, String username, String remark) {
        engine.applyAddFriend(callback, username, remark);
    }

    public <T> void responseApplyFriend(OnAckResultCallback<T> callback, String type, String username, String action, String remark) {
        engine.responseApplyFriend(callback, type, username, action, remark);
    }

    /**
     * 获取用户档案信息
     *
     * @param callback
     */

    public <T> void getUserInfo(OnAckResultCallback<T> callback, int uid) {
        // Logs the uid on each call. If engine were null, only a log line is produced and the
        // callback never fires.
        if (engine!=null) {
            engine.getUserInfo(callback, uid);
            LogUtil.e("--------engine---uid-------" + uid);
        } else {
            LogUtil.e("--------engine----null--");
        }
    }


    /**
     * 删除好友
     *
     * @param friendId
     * @param callback
     * @param <T>
     */
    public <T> void deleteFriend(OnAckResultCallback<T> callback, Integer friendId, boolean isOfficial) {
        engine.deleteFriend(callback, friendId, isOfficial);
    }


    /**
     * 更新好友备注
     *
     * @param callback
     * @param friendId
     * @param remark
     * @param <T>
     */
    public <T> void updateFriend(OnAckResultCallback<T> callback, int friendId, String remark) {
        engine.updateFriend(callback, friendId, remark);
    }



    /**
     * This and the following request wrappers only forward to the engine. Their results reach the
     * caller's callback alone, with no local storage.
     */
    public <T> void sendGroupMessage(int gid, ChatMessage message, OnAckResultCallback<T> callback) {
        engine.sendGroupMessage(gid, message, callback);
    }

    public <T> void sendMessage(SendMessageModel message, OnAckResultCallback<T> callback) {
        engine.sendMessage(message, callback);
    }


    //获取群组
    public <T> void getGroups(OnAckResultCallback<T> callback) {
        engine.getGroups(callback);
    }

    //成员列表
    public <T> void getGroupMembers(int gid, OnAckResultCallback<T> callback) {
        engine.getGroupMembers(gid, callback);
    }

    //获取未读消息
    public <T> void getUnReadMessage(String username, OnAckResultCallback<T> callback) {
        engine.getUnReadMessage(username, callback);
    }

    //设置禁言
    public <T> void setProhibitStatus(ProhibitParams params,
                                      OnAckResultCallback<Integer> callback) {
        engine.setProhibitStatus(params, callback);
    }

    //查禁言
    public <T> void getProhibitStatus(GetProhibitStatusParams params,
                                      OnAckResultCallback<Boolean> callback) {
        engine.getProhibitStatus(params, callback);
    }

    public void connect() {
        engine.connect();
    }

    public boolean isConnected() {
        return engine.isConnected();
    }


    /**
     * The engine listener is registered and its listeners are initialized before the instance is
     * published. The pending callback is fired once, then cleared so a later onCreate cannot call
     * it again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        engine.setIMStatusListener(this);
        engine.initListener();
        instance = this;
        if (callback != null) {
            callback.onServiceCreate(this);
            callback = null;
        }
        imDaoService = new IMDaoServiceImpl();
    }

    public void initSocket(Cookie sessionCookie) {
        engine.initSocket(sessionCookie);
    }

    /**
     * Returning null means clients cannot bind. They reach the service through
     * getServiceInstanceAsync and the static instance instead.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Logs out and destroys the socket before detaching the listener, then clears instance last.
     * The next getServiceInstanceAsync call therefore starts a fresh service.
     */
    @Override
    public void onDestroy() {
        engine.logout();
        engine.destroySocket();
        engine.setIMStatusListener(null);
        super.onDestroy();
        instance = null;
    }

    /**
     * 掉线时的回调
     *
     * @param status
     * @param message
     */
    @Override
    public void onFailed(ChatStatus status, String message) {
        if (imEventsListener != null) {
            imEventsListener.onFailed(status, message);
        }
    }

    /**
     * The mine value is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException. It fetches 20 messages starting after the highest stored message id
     * for that peer. With no stored record it starts from "0" and also posts an "unreadMessage"
     * EventBus event. Example: a stored max msgId of 157 leads to getMessage(mine, "157", "20").
     */
    @Override
    public void onCurrentMessage(String mine) {
        //取 消息最新的id
        MessageRecordModel messageRecordModel = imDaoService.queryMessageRecordMaxId(Integer.valueOf(mine), XSApplication.getInstance().getAccount().getUserModel().getId());
        if (messageRecordModel == null) {
            getMessage(mine, "0", "20");
            EventBus.getDefault().post(new MessageEvent("unreadMessage"));
        }else {
            getMessage(mine, String.valueOf(messageRecordModel.getMsgId()), "20");
        }
    }

    /**
     * Each message except type "C" is written both as a record (read flag 0) and as a
     * conversation-list entry (flag 1). The full reply, including "C" messages, is then handed to
     * the page listener. getDate is parsed with Long.valueOf, so a non-numeric date throws.
     */
    private void getMessage(String mine,String startMsgId,String count) {
        engine.getMessages(new OnAckResultCallback<SessionMessageData>() {
            @Override
            public void onAckResult(SessionMessageData sessionMessageData) {
                for (SessionMessageModel obj : sessionMessageData.getData()) {
                    if (obj.getType().equals("C")) continue;
                    imDaoService.addOrUpdateMessageRecord(obj.getId(), obj.getType(), obj.getSession().getType(), obj.getSession().getSid(), obj.getSession().getRid(), obj.getContent().getText(), obj.getContent().getDuration(), obj.getContent().getUrl(), obj.getContent().getSize(), obj.getContent().getWidth(), obj.getContent().getHeight(), 0, Long.valueOf(obj.getDate()), XSApplication.getInstance().getAccount().getUserModel().getId());
                    imDaoService.addOrUpdateMessageListItmeType(obj.getSession().getSid(), XSApplication.getInstance().getAccount().getUserModel().getId(), obj.getDate(), obj.getType(), obj.getContent().getText(), 1);
                }
                if(imEventsListener != null) {
                    imEventsListener.onReceiveMessage(sessionMessageData.getData());
                }
            }

            @Override
            public void onAckResultError(String data) {
            }
        }, mine, startMsgId, count);
    }

    /**
     * 邀请回调通知
     *
     * @param type
     * @param listIMContactsFriendData
     */
    @Override
    public void onMessageInform(String type, List<GainFriendApplyModel> listIMContactsFriendData) {
        for (GainFriendApplyModel gainFriendApplyModel:listIMContactsFriendData) {
            imDaoService.addOrUpdateFriendRequestMessage(gainFriendApplyModel.getUsername(),gainFriendApplyModel.getNick(),gainFriendApplyModel.getAvatar(),gainFriendApplyModel.getRemark(),gainFriendApplyModel.getRemark_nick(),gainFriendApplyModel.getUserId(),gainFriendApplyModel.getInviterId(),gainFriendApplyModel.getAction(),gainFriendApplyModel.getGender(),gainFriendApplyModel.getOnline(),gainFriendApplyModel.getApplyTime(),gainFriendApplyModel.getResponseTime(),type,XSApplication.getInstance().getAccount().getUserModel().getId());

        }
        if ("A".equals(type)) {//好友申请的系统消息（S）随未读消息取回
            engine.getUnreadMessage();
        }

        if (imEventsListener != null) {//通知页面刷新数据
            imEventsListener.onMessageInform(type, listIMContactsFriendData);
        }
    }

    /**
     * 登陆回调
     *
     * @param imUserModel
     */
    @Override
    public void onLoginSuccess(IMUserModel imUserModel) {
        LogUtil.e("onLoginSuccess", "loadOnce -------------------------------------->");
        if (imUserModel!=null) {
            getFriendGroups();
            getClassTeacher(imUserModel.getInviterId());
            getMyTeachers();  //登陆成功回调中
            getFriends();
        } else {
            engine.getFriends(new OnAckResultCallback<IMContactsFriendData>() {
                @Override
                public void onAckResult(IMContactsFriendData listIMContactsFriendData) {
                    if(listIMContactsFriendData.getData().size()>0) {
                        updatePeopleNumberState(0, listIMContactsFriendData.getData());
                        for(IMContactsFriendModel imContactsFriendModel:listIMContactsFriendData.getData()) {
                            imDaoService.addOrUpdateContactPerson(imContactsFriendModel.getId(), imContactsFriendModel.getGroupId(), imContactsFriendModel.getUsername(), imContactsFriendModel.getName(), imContactsFriendModel.getNick(), imContactsFriendModel.getGender(), imContactsFriendModel.getRole(), imContactsFriendModel.getRemarkNick(), imContactsFriendModel.getAvatar(), imContactsFriendModel.getOnline(), imContactsFriendModel.getInviterId(), imContactsFriendModel.getSignature(), XSApplication.getInstance().getAccount().getUserModel().getId());
                        }
                        // Posted only when the friend list is non-empty, after every friend row
                        // has been written.
                        EventBus.getDefault().post(new MessageEvent("getFriends"));
                    }
                }
                @Override
                public void onAckResultError(String data) {
                }
            });

        }
        if (imEventsListener != null) {//通知页面刷新数据
            imEventsListener.onLoginSuccess(imUserModel);
        }
        engine.getUnreadMessage();
    }

    /**
     * Removes the friend's contact row, refreshes group 0's counters, deletes the friend's "T" and
     * "I" conversation-list entries and both message tables. It then notifies the page and posts
     * "removeFriend" on EventBus.
     */
    @Override
    public void onRemoveFriend(Integer friendId) {//和我相关的删除好友通知
        imDaoService.deleteContactPerson(friendId, XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.updateDeleteFriendGroupsPerson(0, XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageListItmeType(friendId, "T", XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageListItmeType(friendId, "I", XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageRecord(friendId,XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageMyRecord(friendId,XSApplication.getInstance().getAccount().getUserModel().getId());
        if (imEventsListener != null) {
            imEventsListener.onRemoveFriend(friendId);
        }
        EventBus.getDefault().post(new MessageEvent("removeFriend"));
    }

    @Override
    public void onGetUnreadMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
            JSONObject jsonObject_p = jsonObject_data.getJSONObject("P");
            Iterator iterator = jsonObject_p.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                final String mine = String.valueOf(key);
                String count = jsonObject_p.getString(key);
                // Example: {"12":"3","15":"0"} skips peer 15 and fetches 3 messages for peer 12.
                // getString turns numeric values into text, so a numeric 0 is skipped too.
                if(TextUtils.equals(count, "0")) continue;
                //取 消息最新的id
                MessageRecordModel messageRecordModel = imDaoService.queryMessageRecordMaxId(Integer.valueOf(mine), XSApplication.getInstance().getAccount().getUserModel().getId());
                String startMsgId = "0";
                if (messageRecordModel != null) {
                    startMsgId = String.valueOf(messageRecordModel.getMsgId());
                }
                engine.getMessages(new OnAckResultCallback<SessionMessageData>() {
                    @Override
                    public void onAckResult(SessionMessageData sessionMessageData) {
                        for (SessionMessageModel obj : sessionMessageData.getData()) {
                            imDaoService.addOrUpdateMessageRecord(obj.getId(), obj.getType(), obj.getSession().getType(), obj.getSession().getSid(), obj.getSession().getRid(), obj.getContent().getText(), obj.getContent().getDuration(), obj.getContent().getUrl(), obj.getContent().getSize(), obj.getContent().getWidth(), obj.getContent().getHeight(), 0, Long.valueOf(obj.getDate()), XSApplication.getInstance().getAccount().getUserModel().getId());
                            imDaoService.addOrUpdateMessageListItmeType(obj.getSession().getSid(), XSApplication.getInstance().getAccount().getUserModel().getId(), obj.getDate(), obj.getType(), obj.getContent().getText(), 1);
                        }
                        // new Handler() binds to the Looper of the thread running this callback
                        // and throws on a thread without one. A delayed "im_message" post, the
                        // same text as IM_CHAT_MESSAGE, is queued once per conversation reply,
                        // 2000 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                EventBus.getDefault().post(new MessageEvent("im_message"));
                            }
                        }, 2000);
                    }
                    @Override
                    public void onAckResultError(String data) {
                    }
                }, mine, startMsgId, count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * socket 掉线回调
     */
    @Override
    public void onDisConnected() {
        if (imEventsListener != null) {//通知页面刷新数据
            imEventsListener.onDisConnected();
        }
    }

    /**
     * Marks the user online (1) in the store, posts "online" with the id on EventBus, then relays
     * to the page. Group counters are not recomputed here, and offLine below does the same with 0.
     */
    @Override
    public void onLine(Integer userId) {
        imDaoService.updateContactPersonOnline(userId,1, XSApplication.getInstance().getAccount().getUserModel().getId());
        EventBus.getDefault().post(new MessageEvent("online", userId));
        if (imEventsListener != null) {//通知页面刷新数据
            imEventsListener.onLine(userId);
        }
    }

    @Override
    public void offLine(Integer userId) {
        imDaoService.updateContactPersonOnline(userId,0, XSApplication.getInstance().getAccount().getUserModel().getId());
        EventBus.getDefault().post(new MessageEvent("offline", userId));
        if (imEventsListener != null) {//通知页面刷新数据
            imEventsListener.offLine(userId);
        }
    }

    @Override
    public void onReceiveMessage(List<SessionMessageModel> data) {

    }






    /**
     * Counts only contacts whose online flag is exactly 1, and uses the list size as the total.
     * Example: flags [1,0,1,0,0] give online 2 and total 5 for the given group id.
     */
    public void updatePeopleNumberState(int groupId,List<IMContactsFriendModel> data) {
        int onLineCount = 0;
        for(IMContactsFriendModel imContactsFriendModel:data) {
            if(imContactsFriendModel.getOnline() == 1) {
                onLineCount++;
            }
        }
        imDaoService.updateFriendGroupsPerson(groupId, onLineCount, data.size(), XSApplication.getInstance().getAccount().getUserModel().getId());
    }
}
