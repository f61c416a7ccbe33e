/*
 * Message content with text, duration, url, size, width and height. Only the text can be set.
 */
package com.garravex.bean;

public class MsgContentModel {

    private String text;
    /**
     * A numeric field that was never filled reads as 0, which cannot be told apart from a real
     * zero.
     */
    private int duration;
    private String url;
    private int size;
    private int width;
    private int height;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
