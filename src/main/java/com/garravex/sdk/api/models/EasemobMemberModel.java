/*
 * Serializable member record with an id, avatar, username and a nested Easemob name holder. The
 * nested holder is Serializable too, and getEasemob returns null when it is unset.
 */
package com.garravex.sdk.api.models;

import java.io.Serializable;

public class EasemobMemberModel implements Serializable {

    private int id;
    private Easemob easemob;
    private String avatar;
    private String username;

    public int getId() {
        return id;
    }

    public Easemob getEasemob() {
        return easemob;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }
}
