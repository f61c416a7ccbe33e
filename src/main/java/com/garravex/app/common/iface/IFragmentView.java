/*
 * Contract a fragment implements so its presenter can show loading and messages and close it.
 */
package com.garravex.app.common.iface;

/**
 * The fragment side of BaseFragmentPresenter.
 */
public interface IFragmentView {
    /**
     * Hands the fragment its presenter.
     */
    void setBaseFragmentPresenter(IFragmentPresenter presenter);

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void killMyself();

    boolean isFinishing();
}
