package com.garravex.app.im.model;

/**
 * The signed-in IM user; inviterId is the user's class teacher.
 */
public class IMUserModel {
    private int inviterId;

    public int getInviterId() {
        return inviterId;
    }
}
