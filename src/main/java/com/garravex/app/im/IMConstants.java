/*
 * Central string constants for the IM layer: the server host, the names of requests and events
 * exchanged with the IM server, and the friend-request state values. Some values are shared
 * between groups. For example, EVENT_APPLY_ADD_FRIEND and APPLY_ADD_FRIEND are both
 * "applyAddFriend", so a value alone cannot tell a request name from an event name.
 */
package com.garravex.app.im;

import com.garravex.app.entity.Constants;

public class IMConstants {
    public static final String SERVER_DEV_HOST     = "http://192.168.6.242:8084";
    public static final String SERVER_RELEASE_HOST = "http://im.chat-host.example:80";
    /**
     * Chosen once, when the class is initialized, from Constants.IS_DEBUG. IMEngineService's
     * engine returns it as its host URL, so the build flag alone decides which server is used.
     */
    public static final String SERVER_HOST = Constants.IS_DEBUG ? SERVER_DEV_HOST : SERVER_RELEASE_HOST;

    public final static String LOGIN = "login";
    public final static String LOGOUT = "logout";
    public final static String UPDATE_FRIEND = "updateFriend";
    public final static String GET_MESSAGES = "getMessages";
    public final static String GET_USER_INFO = "getUserInfo";
    public final static String GET_FRIENDS = "getFriends";
    public final static String GET_FRIENDS_GROUPS = "getFriendGroups";
    /**
     * Some of these names contain spaces and others are camelCase. The exact text, spaces
     * included, is the whole value, so edits must keep it character for character.
     */
    public final static String GET_GROUP_LIST = "get groups";
    public final static String GET_GROUP_MEMBER = "get members";
    public final static String GET_UNREAD_MESSAGE = "getUnread";
    public final static String SEND_GROUP_MESSAGE = "group message";
    public final static String GET_HISTORY_MESSAGE = "get history messages";

    public final static String OPT_PROHIBIT = "prohibit"; //禁言
    public final static String GET_PROHIBIT = "prohibit status"; //根据禁言状态来进行状态设置,返回布尔值
    public final static String SEND_MESSAGE = "sendMessage";

    public final static String RESPONSE_ADD_FRIEND = "responseAddFriend";
    public final static String GET_FRIENDS_LIST = "get friends";
    public final static String IM_FRIEND_AGREE_AND_ADD = "AgreeAndAdd";
    public final static String IM_FRIEND_PENDING = "Pending";
    public final static String IM_FRIEND_AGREE = "Agree";

    public final static String IM_FRIEND_DENY = "Deny";
    public final static String IM_MESSAGE_TYPE_S = "S";

    //发送私信聊天的消息类型
    public final static String IM_CHAT_MESSAGE = "im_message";

    //消息通知
    public final static String ADD_FRIEND_APPLY = "addFriendApply";  //好友申请

    //好友的操作
    public final static String GET_MY_TEACHERS = "getMyTeachers";  //我的老师
    public final static String GET_CLASS_TEACHER = "getClassTeacher";
    public final static String APPLY_ADD_FRIEND = "applyAddFriend";
    public final static String RESPONSE_APPLY_ADD_FRIEND = "responseApplyAddFriend";
    public final static String GET_PENDENCY = "getPendency"; // 申请列表 我的消息

    public final static String CONNECT_STATEA = "connect";

    //通知的事件
    public final static String EVENT_APPLY_ADD_FRIEND = "applyAddFriend";
    /**
     * Same text as RESPONSE_ADD_FRIEND. Likewise, EVENT_ONLINE and EVENT_OFFLINE match the literal
     * tags IMEngineService posts on EventBus for presence changes.
     */
    public final static String EVENT_RESPONSE_ADD_FRIEND = "responseAddFriend";
    public final static String EVENT_REMOVE_FRIEND = "removeFriend";
    public final static String EVENT_GROUP_MESSAGE = "group messages";
    public final static String EVENT_MESSAGE = "message";
    public final static String EVENT_ONLINE = "online";
    public final static String EVENT_OFFLINE = "offline";
}
