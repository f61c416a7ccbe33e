/*
 * Contract a screen implements so a presenter can drive its loading state, messages and closing.
 */
package com.garravex.app.common.iface;

/**
 * The screen side of BaseActivityPresenter.
 */
public interface IActivityView {
    void setBasePresenter(IActivityPresenter activityPresenter);

    void showLoading();

    /**
     * Loading variant taking a flag whose handling is left to the implementation.
     */
    void showLoading(boolean isNeedCacheDataView);

    void hideLoading();

    void showMessage(String msg);

    void killMyself();

    boolean isFinishing();
}
