package com.garravex.app.im.model;

/**
 * Reply of "login": the signed-in IM user, none when the login failed.
 */
public class IMUserModelData {
    private IMUserModel data;

    public IMUserModel getData() {
        return data;
    }
}
