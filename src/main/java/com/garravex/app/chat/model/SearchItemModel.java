/*
 * Mutable holder for one search hit, filled through its setters before it is shown.
 */
package com.garravex.app.chat.model;

/**
 * A stored chat message that matched a search, with its sender's name and avatar.
 */
public class SearchItemModel {
    private int id;
    private String name;
    private String avatar;
    /**
     * The matched message text.
     */
    private String content;
    /**
     * Message time as a long; it stays 0 until setDate runs.
     */
    private long date;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
