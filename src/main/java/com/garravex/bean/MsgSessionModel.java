/*
 * Session key made of an rid and an sid, both settable, plus a read-only type string.
 */
package com.garravex.bean;

public class MsgSessionModel {

    private int rid;
    private int sid;
    private String type;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getType() {
        return type;
    }
}
