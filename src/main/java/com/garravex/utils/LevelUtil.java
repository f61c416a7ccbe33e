package com.garravex.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows a user's forum rank on a level-list icon; rank 0 or less hides it.
 */
public final class LevelUtil {

    private LevelUtil() {
    }

    public static void setLevelIcon(ImageView icon, int rank) {
        if (rank <= 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageLevel(rank);
        }
    }
}
