/*
 * Read-only record of a reply and its context: ids for the thread, post and reply, a target page,
 * the forum, thread and post objects, the replying user and role, the content and the creation
 * time. There are no setters, so each field stays 0 or null unless it is set from outside through
 * reflection.
 */
package com.garravex.bean;

public class MyReplyModel {

    private int thread_id;
    private String subject;
    private int id;
    private int targetPage;
    private ForumItemModel forum;
    private String content;
    private UserModel user;
    private String role;
    /**
     * The target type and role are free Strings, so any branching on them compares text.
     */
    private String targetType;
    private PostItemModel post;
    private ThreadItemModel thread;
    private int created_dt;
    private int post_id;

    public int getThread_id() {
        return thread_id;
    }

    public String getSubject() {
        return subject;
    }

    public int getId() {
        return id;
    }

    public int getTargetPage() {
        return targetPage;
    }

    public ForumItemModel getForum() {
        return forum;
    }

    public String getContent() {
        return content;
    }

    public UserModel getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public String getTargetType() {
        return targetType;
    }

    public PostItemModel getPost() {
        return post;
    }

    public ThreadItemModel getThread() {
        return thread;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public int getPost_id() {
        return post_id;
    }
}
