package com.garravex.app.im.model;

/**
 * Content of a text message.
 */
public class MsgContentTModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
