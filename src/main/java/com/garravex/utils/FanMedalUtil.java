package com.garravex.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a user's fan medal, its name followed by its level, on a text view; level 0 shows the name
 * alone (未佩戴), or hides the view when no name is given (no medal). Set the view, level and name, then build().
 */
public class FanMedalUtil {

    private static final FanMedalUtil INSTANCE = new FanMedalUtil();
    private TextView textView;
    private int level;
    private String name;

    public static FanMedalUtil getInstance() {
        return INSTANCE;
    }

    public FanMedalUtil setTextView(TextView textView) {
        this.textView = textView;
        this.name = null;
        return this;
    }

    public FanMedalUtil setLevel(int level) {
        this.level = level;
        return this;
    }

    public FanMedalUtil setFanMedalName(String name) {
        this.name = name;
        return this;
    }

    public void build() {
        if (textView == null) return;
        if (level <= 0 && name == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(level <= 0 ? name : (name == null ? "" : name) + level);
    }

    public void release() {
        textView = null;
    }
}
