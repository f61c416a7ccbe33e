/*
 * Read-only task item of an int type, title, description, an image string and an int finished
 * marker; no int here is checked or mapped.
 */
package com.garravex.bean;

public class TaskContentModel {

    private int type;
    private String title;
    private String desc;
    private String img_b;
    private int is_finished;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_b() {
        return img_b;
    }

    public int getIs_finished() {
        return is_finished;
    }
}
