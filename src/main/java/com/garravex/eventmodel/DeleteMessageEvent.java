/*
 * Carries a message id and its send type. Both are set only in the constructor, because there are
 * no setters.
 */
package com.garravex.eventmodel;

import com.garravex.app.chat.model.MessageSendType;

public class DeleteMessageEvent {
    private int id;
    private MessageSendType type;

    public DeleteMessageEvent(int id, MessageSendType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public MessageSendType getType() {
        return type;
    }
}
