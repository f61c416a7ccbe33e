/*
 * Collects the string names of chat-room commands and events as public constants. They cover login
 * and logout, messaging, bans, presence, history and unread messages, groups, friends, online
 * users, flowers, rewards, fan medals and stream control.
 */
package com.garravex.app.chat.chatroom;

/**
 * Values are plain lowercase phrases, several with spaces, and a name does not always echo its
 * value: SPONSOR_GRADE is "review" and BANNED_SPEAK is "forbid". Because "prohibit" is a prefix of
 * "prohibit status", and "message" is the tail of "send message" and "group message", any code
 * matching an event against these must compare whole strings with equals.
 */
public class ChatRoomConstants {


    /**
     * 用户自己命令行
     */
    //用户登录
    public static final String LOGIN = "login";
    //发送聊天消息
    public static final String SEND_MEEESGE = "send message";
    //用户退出
    public static final String LOGOUT = "logout";
    //房间信息
    public static final String INFO = "info";
    //作品评价
    public static final String SPONSOR_GRADE = "review";

    //好评返回信息获取学生老师角色信息
    public static final String LOGINED = "logined";
    // 禁言
    public static final String BANNED_SPEAK = "forbid";
    // 禁言状态
    public static final String GET_PROHIBITSTATUS = "prohibit status";
    //房间私聊
    public static final String PROHIBIT="prohibit";
    // 上线
    public static final String ONLINE = "online";
    // 下线
    public static final String OFFLINE = "offline";
    // 普通消息
    public static final String MESSAGE = "message";
    // 群发消息
    public static final String GROUP_MESSAGE = "group message";
    // 解散房间
    public static final String DISMISS = "dismiss";
    // 获取历史消息
    public static final String GET_HISTORY_MESSAGE = "get history messages";
    //    获取未读消息
    public static final String GET_UNREAD_MESSAGE = "get unread message";
    // 断开连接
    public static final String DISCONNECT = "disconnect";
    // 获取直播间老师角色信息
    public static final String GET_LIVING_TEACHER = "get living teacher";
    //    存在群聊时老师获取群聊信息
    public static final String GET_GROUP_LIST = "get groups";
    //   存在群聊时老师获取群聊信息
    public static final String GET_GROUP_MEMBER = "get members";
    //  发送私聊消息
    public static final String GET_FRIENDS_LIST = "get friends";
    //    存在私聊的时候老师获取私聊信息
    public static final String GET_ONLINE_USER = "get online users";
    //    教师赠送学生鲜花
    public static final String SEND_FLOWERS = "send flower";
    //获取老师打赏数字
    public static final String GET_TEACHER_REWARD = "get teacher reward";
    //    更改粉丝勋章
    public static final String CHANGE_FAN_MEDAL = "change fan medal";
    //    切换signlingChannel
    public static final String CHAT_CONTROL = "control";
}
