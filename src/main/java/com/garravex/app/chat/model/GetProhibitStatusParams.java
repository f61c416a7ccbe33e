/*
 * Carries an int uid and gid, fixed by the constructor and exposed by no getter.
 */
package com.garravex.app.chat.model;

/**
 * ProhibitStatusParams
 */
public class GetProhibitStatusParams {
    private int uid;
    private int gid;

    public GetProhibitStatusParams(int uid, int gid) {
        this.uid = uid;
        this.gid = gid;
    }
}
