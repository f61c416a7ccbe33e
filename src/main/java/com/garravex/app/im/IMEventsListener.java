/*
 * Callback contract for IM events. IMEngineService implements it to receive engine callbacks and
 * relays most of them to one page listener. onCurrentMessage and onGetUnreadMessage are not
 * relayed; the service handles them itself by fetching and storing messages.
 */
package com.garravex.app.im;

import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.im.model.GainFriendApplyModel;
import com.garravex.app.im.model.IMUserModel;
import com.garravex.bean.SessionMessageModel;

import java.util.List;

public interface IMEventsListener {
    void onFailed(ChatStatus status, String message);
    void onReceiveMessage(List<SessionMessageModel> data);
    void onMessageInform(String type, List<GainFriendApplyModel> listIMContactsFriendData);
    void onLoginSuccess(IMUserModel imUserModel);
    void onRemoveFriend(Integer friendId);
    void onDisConnected();
    void onCurrentMessage(String mine);
    void onLine(Integer userId);
    void offLine(Integer userId);
    void onGetUnreadMessage(String data);
}
