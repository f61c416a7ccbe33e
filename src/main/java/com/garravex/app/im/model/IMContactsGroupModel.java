/*
 * One friend group listed in IMContactsGroupData; unlike the other IM models it has setters, so
 * callers can build a group or edit it in place.
 */
package com.garravex.app.im.model;

/**
 * One friend group.
 */
public class IMContactsGroupModel {
    private int id;
    private int userId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
