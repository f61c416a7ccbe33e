package com.garravex.app.im.model;

/**
 * A message sent by "sendMessage": its type ("T" text, "I" image), session and content
 * (MsgContentTModel or MsgContentIModel).
 */
public class SendMessageModel {
    private String type;
    private SessionModel session;
    private Object content;

    public void setType(String type) {
        this.type = type;
    }

    public SessionModel getSession() {
        return session;
    }

    public void setSession(SessionModel session) {
        this.session = session;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
