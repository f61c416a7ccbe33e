/*
 * Holds a user model and an OkHttp cookie. Login state is derived from whether a user model is
 * set.
 */
package com.garravex.bean;

import okhttp3.Cookie;

public class Account {

    private UserModel userModel = null;

    private boolean isLogin = false;
    private Cookie cookie;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * Ignores the isLogin field and is true exactly when userModel is non-null. setLogin therefore
     * affects only toString.
     */
    public boolean isLogin() {
        return userModel != null;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setUserCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getUserCookie() {
        return cookie;
    }

    @Override
    public String toString() {
        return "Account{" +
                "userModel=" + userModel +
                ", isLogin=" + isLogin +
                ", cookie=" + cookie +
                '}';
    }
}
