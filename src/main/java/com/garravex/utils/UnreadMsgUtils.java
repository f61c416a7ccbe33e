/*
 * Sets the badge's text and visibility from a count: 0 or less hides it, 1 to 99 shows the number,
 * and 150 shows "99+".
 */
package com.garravex.utils;

import android.view.View;
import android.widget.TextView;

/**
 * The unread count badge: hidden at 0, "99+" above 99.
 */
public final class UnreadMsgUtils {

    private UnreadMsgUtils() {
    }

    public static void show(TextView badge, int count) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setVisibility(View.VISIBLE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
