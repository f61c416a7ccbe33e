/*
 * Pairs an id string with a forbid flag, both readable and writable; forbid reads false if it was
 * never set.
 */
package com.garravex.bean;

public class BannedSpeakModel {

    private String id;
    private boolean forbid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isForbid() {
        return forbid;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }
}
