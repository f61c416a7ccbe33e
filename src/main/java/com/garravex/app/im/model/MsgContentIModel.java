package com.garravex.app.im.model;

/**
 * Content of an image message: the uploaded image and its size.
 */
public class MsgContentIModel {
    private String url;
    private int width;
    private int height;
    private long size;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
