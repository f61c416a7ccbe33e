package com.garravex.app.chat.model;

/**
 * 聊天 socket 消息发送方向
 */
public enum MessageSendType {
    /**
     * Order fixes ordinal(), so reordering changes any ordinal-based value.
     */
    GROUP_MESSAGE,
    MESSAGE
}
