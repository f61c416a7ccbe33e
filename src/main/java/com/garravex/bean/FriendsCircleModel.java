/*
 * Read-only record of one feed entry: the forum as ForumItemModel, the author as UserModel and as
 * a plain name, counts, text, and ids for the thread, post and comment, plus preview image
 * addresses. There are no setters, so each field keeps its Java default (0 or null) unless it is
 * filled from outside the class through reflection or deserialization.
 */
package com.garravex.bean;

import java.util.List;

public class FriendsCircleModel {

    private ForumItemModel forum;
    private String type;
    private int reply_count;
    private int up;
    private String subject;
    private String content;
    /**
     * The encryption, top and quality markers are Strings, not booleans, so callers compare text
     * rather than test a flag.
     */
    private String isEncrypt;
    private String isTop;
    private String isQuality;
    private UserModel user;
    private int created_dt;
    private int post_id;
    private int comment_id;
    private String replyContent;
    /**
     * The getter returns this same list object, not a copy, so a caller's changes to it show up in
     * this model.
     */
    private List<String> preview_images;
    private int thread_id;
    private int id;
    private int page;
    private String author;

    public ForumItemModel getForum() {
        return forum;
    }

    public String getType() {
        return type;
    }

    public int getReply_count() {
        return reply_count;
    }

    public int getUp() {
        return up;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getIsEncrypt() {
        return isEncrypt;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIsQuality() {
        return isQuality;
    }

    public UserModel getUser() {
        return user;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public int getPost_id() {
        return post_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public List<String> getPreview_images() {
        return preview_images;
    }

    public int getThread_id() {
        return thread_id;
    }

    public int getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public String getAuthor() {
        return author;
    }
}
