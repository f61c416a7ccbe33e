/*
 * Callbacks for a logout attempt, reporting only success or failure with no details.
 */
package com.garravex.live.viewinface;

/**
 * 退出登录业务
 */
public interface LogoutView extends MvpView {

    void logoutSucc();
    void logoutFail();
}
