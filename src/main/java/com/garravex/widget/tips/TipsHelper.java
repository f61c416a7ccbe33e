package com.garravex.widget.tips;

import android.view.View;

/**
 * Shows a page's empty, error and not-logged-in states in place of its content.
 */
public interface TipsHelper {

    void showEmpty(String tip);

    void showEmpty(String tip, int emptyType);

    void showEmpty(String tip, View.OnClickListener listener);

    void hideEmpty();

    void showError(String tip);

    void showError(String tip, View.OnClickListener listener);

    void showNotLogin(String tip, String label);

    void hideAllTipsHlper();
}
