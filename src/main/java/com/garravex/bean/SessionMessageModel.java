/*
 * Message entry combining a type string, an id, its session, its content and a date string. Every
 * field but id has a setter; id stays 0 unless written directly. Session and content are held by
 * reference, so the setters share the objects passed in.
 */
package com.garravex.bean;

public class SessionMessageModel {

    private String type;
    private int id;
    private MsgSessionModel session;
    private MsgContentModel content;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public MsgSessionModel getSession() {
        return session;
    }

    public void setSession(MsgSessionModel session) {
        this.session = session;
    }

    public MsgContentModel getContent() {
        return content;
    }

    public void setContent(MsgContentModel content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
