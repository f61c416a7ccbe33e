package com.garravex.app.common.iface;

/**
 * A loading indicator that a screen shows while a request runs.
 */
public interface ILoading {
    void showLoading();

    void showLoading(String msg);

    void hideLoading();
}
