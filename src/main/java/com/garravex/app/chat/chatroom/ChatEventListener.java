/*
 * Declares the callbacks through which chat-room events reach a listener. They cover connection
 * state and failures, chat and important room messages, users going online or offline, speaking
 * bans and their lifting, room dismissal, grading, teacher and room details, teacher rewards,
 * online counts and stream-control switches. Model objects from this package and from the bean and
 * model packages carry each event's data.
 */
package com.garravex.app.chat.chatroom;

import com.garravex.app.chat.model.ChatStatus;
import com.garravex.app.chat.model.InfoModel;
import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.chat.model.StreamControlModel;
import com.garravex.bean.BannedSpeakModel;
import com.garravex.bean.RoomMessageModel;

import java.util.Map;

/**
 * None of the 19 methods has a default body, so an implementing class must supply every one, even
 * those it ignores.
 */
public interface ChatEventListener {

    /**
     * 连接打开
     */
    void onLoginSuccess();

    /**
     * 连接断开
     */
    void onDisConnected();

    /**
     * 当出现错误的时候调用此方法
     */
    void onFailed(ChatStatus status, String reason);


    /**
     * 聊天消息
     */
    void onMessage(LivingChatMsgModel message);

    /**
     * 用户上线消息
     */
    void onOnLine(RoomUserModel userModel);

    /**
     * 用户下线消息
     */
    void onOffLine(RoomUserModel userModel);

    /**
     * 禁言结果
     */
    void onBannedSpeak(BannedSpeakModel result);

    /**
     * 解禁结果
     */
    void onBannedSpeakSucceed(String nickname, boolean result);

    /**
     * 解散房间结果
     */
    void onDismiss();

    /**
     * 未连接（这种情况下后面可以都不接收到信息）
     */
    void onUpPlatform(String reason);

    /**
     * 二维码好评结果
     */
    void onCanGrade(boolean canGrade);

    /**
     * 主讲老师角色信息
     */
    void onTeacherUserInfo(RoomUserModel user);

    /**
     * 获取目前房间内的老师信息
     */
    void onGetTeacherInfo(RoomUserModel model);

    /**
     * 获取房间信息
     * @param user
     */
    void onGetRoomInfo(RoomInfoModel user);

    /**
     * 重要消息的通知
     */
    void onRoomMessage(RoomMessageModel message);

    /**
     * 接收老师打赏信息
     * @param reward    老师被打赏的信息
     */
    void onGetTeacherReward(InfoModel reward);

    /**
     * 接收服务器的在线总数
     * @param total 在线人数
     * @param userList 在线用户列表
     */
    void onUserNum(int total,Map<String, RoomUserModel> userList);

    /**
     * 主讲老师切换signlingChannel之后可以选择切换学生屏幕上图片
     * @param model
     */
    void onControl(StreamControlModel model);


    /**
     * Carries no data, so an implementation learns only that the event fired.
     */
    void onRedPackageRain();
}
