package com.garravex.bean;

/**
 * One emoticon of the keyboard: its drawable and the code (such as "[smile]") that it stands for.
 */
public class EmoticonEntity {

    private int mIconPath;
    private String content;

    public EmoticonEntity(int iconPath, String content) {
        this.mIconPath = iconPath;
        this.content = content;
    }

    public int getmIconPath() {
        return mIconPath;
    }

    public String getContent() {
        return content;
    }
}
