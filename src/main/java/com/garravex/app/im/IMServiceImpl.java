/*
 * Wraps a shared IM engine service: the constructor obtains it, from the application if one exists
 * or otherwise through asynchronous creation, then registers this object as its status listener,
 * initialises the socket with the cookie and connects if needed. Request methods forward to the
 * engine only when it is set, so calls made before it exists are dropped and their callbacks never
 * run. Engine events flow back through the listener methods, which keep the login flag current,
 * post some of them on the default EventBus and pass them on to the outer listener.
 */
package com.garravex.app.im;

import android.content.Context;

import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.core.XSApplication;
import com.garravex.app.im.model.GainFriendApplyModel;
import com.garravex.app.im.model.IMContactsFriendModel;
import com.garravex.app.im.model.IMUserModel;
import com.garravex.app.im.model.SendMessageModel;
import com.garravex.bean.SessionMessageModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import java.util.List;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class IMServiceImpl implements IMEventsListener {
    /**
     * Outer listener given to the constructor; it may be null, so each event method checks it
     * before forwarding.
     */
    private IMEventsListener imEventsListener;
    public static final int FROM_FRIEND = 1;
    public static final int FROM_GROUP = 2;
    public static final int GROUP = 3;
    /**
     * Set only by onLoginSuccess and cleared by onFailed and onDisConnected; volatile because
     * engine callbacks write it without taking this object's lock.
     */
    private volatile boolean login = false;

    public synchronized boolean canExecute() {
        // The order of checks matters: isConnected dereferences imEngineService without a null
        // test, so the null check must short-circuit first.
        return imEngineService != null && imEngineService.getSocket() != null && isConnected() && isLogin();
    }

    public synchronized boolean isLogin() {
        return this.login;
    }

    /**
     * Null until the engine is obtained; after asynchronous creation it is also stored in
     * XSApplication and shared by later instances.
     */
    protected IMEngineService imEngineService;
    protected IMDaoServiceImpl imDaoService;

    public IMServiceImpl(Context context, Cookie cookie, IMEventsListener imEventsListener) {
        this.imEventsListener = imEventsListener;
        imDaoService = new IMDaoServiceImpl();
        // The engine may still be pending when the constructor returns, so canExecute can be false
        // right after construction.
        initChatService(context, cookie);
    }


    protected void initChatService(Context context, final Cookie cookie) {
        imEngineService = XSApplication.getInstance().getImEngineService();
        // Reuse the application-wide engine service if one already exists
        if (imEngineService == null) {
            // Until onServiceCreate runs, the forwarding methods see a null engine and do nothing.
            IMEngineService.getServiceInstanceAsync(context.getApplicationContext(), new ServiceInstanceCallback<IMEngineService>() {
                @Override
                public void onServiceCreate(IMEngineService imEngineService) {
                    IMServiceImpl.this.imEngineService = imEngineService;
                    // Storing the engine in the application makes the next instance take the reuse
                    // branch below.
                    XSApplication.getInstance().setImEngineService(IMServiceImpl.this.imEngineService);
                    // The listener is registered before initSocket and connect, so status events
                    // raised while connecting reach this object.
                    IMServiceImpl.this.imEngineService.setIMStatusListener(IMServiceImpl.this);
                    IMServiceImpl.this.imEngineService.initSocket(cookie);
                    if (!IMServiceImpl.this.imEngineService.isConnected()) {
                        L.d("XSIMEngine", "connect");
                        IMServiceImpl.this.connect();
                    }
                }
            });
        } else {
            imEngineService.setIMStatusListener(IMServiceImpl.this);
            imEngineService.initSocket(cookie);
            if (!imEngineService.isConnected()) {
                L.d("XSIMEngine", "connect");
                IMServiceImpl.this.connect();
            }
        }
    }

    /**
     * Expects imEngineService to be set; unlike the request methods it has no null check.
     */
    public void connect() {
        imEngineService.connect();
    }

    public boolean isConnected() {
        return imEngineService.isConnected();
    }

    public <T> void login(Cookie cookie, OnAckResultCallback<T> result) {
        // The same pattern repeats below: with no engine the request is skipped and the callback
        // is never invoked.
        if (imEngineService != null) {
            imEngineService.login(cookie, result);
        }
    }


    public <T> void applyAddFriend(OnAckResultCallback<T> result, String toUserId, String remark) {
        if (imEngineService != null) {
            imEngineService.applyAddFriend(result, toUserId, remark);
        }
    }

    public <T> void responseApplyFriend(final OnAckResultCallback<T> result, String toUserId, String applyId, String accept, String remark) {
        if (imEngineService != null) {
            imEngineService.responseApplyFriend(result, toUserId, applyId, accept, remark);
        }
    }


    public void getFriends(OnAckResultCallback imResult) {
        if (imEngineService != null) {
            imEngineService.getFriends(imResult);
        }
    }

    public void updatePeopleNumberState(int status, List<IMContactsFriendModel> onlineUserList) {
        if (imEngineService != null) {
            imEngineService.updatePeopleNumberState(status, onlineUserList);
        }
    }


    public <T> void getUserInfo(OnAckResultCallback<T> imResult, int userId) {
        if (imEngineService != null) {
            LogUtil.e("--------imEngineService---uid-------" + userId);
            imEngineService.getUserInfo(imResult, userId);
        } else {
            LogUtil.e("--------imEngineService---null-------");
        }

    }

    public <T> void deleteFriend(OnAckResultCallback<T> result, Integer friendId, boolean isTeacher) {
        if (imEngineService != null) {
            imEngineService.deleteFriend(result, friendId, isTeacher);

        }
    }

    public <T> void updateFriend(OnAckResultCallback<T> result, int friendId, String remark) {
        if (imEngineService != null) {
            imEngineService.updateFriend(result, friendId, remark);
        }

    }

    public void logout() {
        if (imEngineService != null) {
            imEngineService.logout();
        }
    }


    public <T> void sendMessage(SendMessageModel messageModels, OnAckResultCallback<T> result) {
        if (imEngineService != null) {
            imEngineService.sendMessage(messageModels, result);
        }
    }

    @Override
    public void onFailed(ChatStatus status, String reason) {
        // Clearing the flag makes canExecute false until the next onLoginSuccess.
        login = false;
        if (imEventsListener != null)
            imEventsListener.onFailed(status, reason);
    }

    @Override
    public void onCurrentMessage(String jsonMessage) {
    }

    @Override
    public void onReceiveMessage(List<SessionMessageModel> msgList) {
        // The EventBus post happens even when imEventsListener is null, so subscribers get
        // messages either way.
        EventBus.getDefault().post(new MessageEvent("message", msgList));
        if (imEventsListener != null)
            imEventsListener.onReceiveMessage(msgList);
    }

    @Override
    public void onGetUnreadMessage(String jsonMessage) {

    }


    @Override
    public void onRemoveFriend(Integer friendId) {
    }

    @Override
    public void onMessageInform(String type, List<GainFriendApplyModel> modelList) {
        // Friend-apply notices are posted under the tag applyAddFriend before being forwarded.
        EventBus.getDefault().post(new MessageEvent("applyAddFriend", modelList, ""));
        if (imEventsListener != null)
            imEventsListener.onMessageInform(type, modelList);

    }

    @Override
    public void onLoginSuccess(IMUserModel model) {
        login = true;
        if (imEventsListener != null)
            imEventsListener.onLoginSuccess(model);
    }

    @Override
    public void onDisConnected() {
        login = false;
        if (imEventsListener != null)
            imEventsListener.onDisConnected();
    }

    @Override
    public void onLine(Integer userId) {
        if (imEventsListener != null)
            imEventsListener.onLine(userId);
    }

    @Override
    public void offLine(Integer userId) {
        if (imEventsListener != null)
            imEventsListener.offLine(userId);
    }

}
