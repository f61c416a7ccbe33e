/*
 * Callbacks for a login attempt: success, or failure with message, code and raw response text.
 */
package com.garravex.live.viewinface;

/**
 * 登录业务
 */
public interface LoginView extends MvpView {

    void loginSucc();
    void loginFail(String message, int code, String responseString);
}
