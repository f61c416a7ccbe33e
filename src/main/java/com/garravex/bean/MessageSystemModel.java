/*
 * System message record: title, creation time as an int, content, a PlaceholderModel of attached
 * media and a read state.
 */
package com.garravex.bean;

public class MessageSystemModel {

    private String title;
    private int created_dt;
    private String content;
    private PlaceholderModel placeholder;
    private ReadedModel readed;
    private int id;

    public String getTitle() {
        return title;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public String getContent() {
        return content;
    }

    public PlaceholderModel getPlaceholder() {
        return placeholder;
    }

    public ReadedModel getReaded() {
        return readed;
    }

    /**
     * Only the read state has a setter, so a message can be marked as read in place while its
     * other fields stay fixed.
     */
    public void setReaded(ReadedModel readed) {
        this.readed = readed;
    }

    public int getId() {
        return id;
    }
}
