/*
 * Read-only visitor entry of an int id, a username and an avatar string, with defaults when unset.
 */
package com.garravex.bean;

public class VisitorInfoModel {

    private int id;
    private String username;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
