/*
 * Serializable forum thread record holding subject, quality, counts, forum, master post, author,
 * preview image lists, links, support, placeholder, favour state and more. It refers to its own
 * type through thread, so one record can carry a nested thread, and to PostItemModel through
 * master, post and reply. Only favor and favorTotal have setters, so they are the two fields
 * callers can change after filling; all others are read-only here.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

public class ThreadItemModel implements Serializable {

    private int id;
    private String subject;
    private int quality;
    private String has_pass;
    private ForumItemModel forum;
    private int reply_count;
    private PostItemModel master;
    private UserModel user;
    private String role;
    /**
     * created_dt is an int here, as in SupportModel and SubjectDiscussModel, not a date string as
     * in SessionMessageModel.
     */
    private int created_dt;
    /**
     * Thumbnail and full preview lists are held separately; both getters return the held lists
     * themselves, so nothing here keeps their lengths or order matched.
     */
    private List<String> thumbPreviewImages;
    private List<String> previewImages;
    private int display_order;
    private Link _links;
    private String author;
    private SupportModel supportType;
    private ForumItemModel currentForum;
    private int view_count;
    private PlaceholderModel placeholder;
    /**
     * Set independently of favorTotal; nothing in this class keeps the flag and the count
     * consistent.
     */
    private boolean favor;
    private int forum_id;
    /**
     * Same type as the enclosing record; Java serialization follows this link and writes a
     * repeated object once, so a chain that loops back does not recurse forever.
     */
    private ThreadItemModel thread;
    private int page;
    private String targetType;
    private int support;
    private PostItemModel post;
    private PostItemModel reply;
    private int favorTotal;
    private String password;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public int getQuality() {
        return quality;
    }

    public String getHas_pass() {
        return has_pass;
    }

    public ForumItemModel getForum() {
        return forum;
    }

    public int getReply_count() {
        return reply_count;
    }

    public PostItemModel getMaster() {
        return master;
    }

    public UserModel getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public List<String> getThumbPreviewImages() {
        return thumbPreviewImages;
    }

    public List<String> getPreviewImages() {
        return previewImages;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public Link get_links() {
        return _links;
    }

    public String getAuthor() {
        return author;
    }

    public SupportModel getSupportType() {
        return supportType;
    }

    public ForumItemModel getCurrentForum() {
        return currentForum;
    }

    public int getView_count() {
        return view_count;
    }

    public PlaceholderModel getPlaceholder() {
        return placeholder;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public int getForum_id() {
        return forum_id;
    }

    public ThreadItemModel getThread() {
        return thread;
    }

    public int getPage() {
        return page;
    }

    public String getTargetType() {
        return targetType;
    }

    public int getSupport() {
        return support;
    }

    public PostItemModel getPost() {
        return post;
    }

    public PostItemModel getReply() {
        return reply;
    }

    public int getFavorTotal() {
        return favorTotal;
    }

    /**
     * Takes any int, including negatives; no bound is applied.
     */
    public void setFavorTotal(int favorTotal) {
        this.favorTotal = favorTotal;
    }

    public String getPassword() {
        return password;
    }
}
