package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Easemob's EMConversation: the messages with one user or group, oldest first, and
 * how many of them are unread.
 */
public class EMConversation {

    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<>();
    int unread;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    void add(EMMessage message) {
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unread++;
        }
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        return unread;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
