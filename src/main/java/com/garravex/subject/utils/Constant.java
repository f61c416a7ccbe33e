/*
 * Shared string keys used as special list user names and as a message attribute name for group
 * voice calls.
 */
package com.garravex.subject.utils;

public class Constant {
    //demo裡特為System使用者使用的字段
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    //demo裡特為Group使用者使用的字段
	public static final String GROUP_USERNAME = "item_groups";

    // 群聊开启语音通话
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
