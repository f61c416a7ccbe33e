/*
 * Event keyed by a msg string, with one optional payload chosen by the constructor overload: a
 * text message, an integer, a session message list, a friend-apply list or a lobby message model.
 * Fields the chosen constructor does not set stay null, so a reader should use the getter that
 * matches the msg key.
 */
package com.garravex.eventmodel;

import com.garravex.app.im.model.GainFriendApplyModel;
import com.garravex.bean.AmusementLobbyMessageModel;
import com.garravex.bean.SessionMessageModel;

import java.util.List;

public class MessageEvent {
    private String msg;
    private Integer t;
    private String message;
    private List<SessionMessageModel> sessionMessageModels;
    private List<GainFriendApplyModel> gainFriendApplyModels;
    private AmusementLobbyMessageModel amusementLobbyMessageModel;

    public MessageEvent(String msg){
        this.msg = msg;
    }

    public MessageEvent(String msg, String message) {
        this.msg = msg;
        this.message = message;
    }

    public MessageEvent(String msg, List<SessionMessageModel> sessionMessageModels) {
        this.msg = msg;
        this.sessionMessageModels = sessionMessageModels;
    }

    /**
     * The cc argument only sets this overload apart from the List<SessionMessageModel> one, since
     * both have the same erasure. Its value is thrown away.
     */
    public MessageEvent(String msg, List<GainFriendApplyModel> gainFriendApplyModels, String cc) {
        this.msg = msg;
        this.gainFriendApplyModels = gainFriendApplyModels;
    }

    /**
     * t is boxed, so getT returns null for events built by any other constructor.
     */
    public MessageEvent(String msg, Integer t) {
        this.msg = msg;
        this.t = t;
    }

    public MessageEvent(String msg, AmusementLobbyMessageModel amusementLobbyMessageModel) {
        this.msg = msg;
        this.amusementLobbyMessageModel = amusementLobbyMessageModel;
    }

    public AmusementLobbyMessageModel getAmusementLobbyMessageModel() {
        return amusementLobbyMessageModel;
    }

    public List<SessionMessageModel> getSessionMessageModels() { return sessionMessageModels; }

    public List<GainFriendApplyModel> getGainFriendApplyModels() { return gainFriendApplyModels; }

    public String getMsg(){
        return msg;
    }

    public Integer getT() {
        return t;
    }

    public String getMessage() { return message; }

    /**
     * Returns this, so a text can be chained after construction, for example new
     * MessageEvent(key).setMessage(text).
     */
    public MessageEvent setMessage(String message) {
        this.message = message;
        return this;
    }
}
