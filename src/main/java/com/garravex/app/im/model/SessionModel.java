package com.garravex.app.im.model;

/**
 * The session of a sent message: the peer's id and the session type ("P" person).
 */
public class SessionModel {
    private Integer id;
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
