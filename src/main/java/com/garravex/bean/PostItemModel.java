package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record of a forum post or comment. It holds the author as UserModel and as a name,
 * the content and its placeholder attachments, ids for the post, thread, comment and author, vote
 * counts, link and support objects, nested comments and preview image lists. Only the support
 * type, source, up count and down count have setters, so only those four can change after loading;
 * every other field stays as filled.
 */
public class PostItemModel implements Serializable {

    private UserModel user;
    private int created_dt;
    private String author;
    private String content;
    private PlaceholderModel placeholder;
    private int id;
    private int thread_id;
    /**
     * Serializing an instance also writes _links, supportType, manyComment and the UserModel
     * fields. Their classes must be serializable as well, or the write fails with
     * NotSerializableException.
     */
    private Link _links;
    private SupportModel supportType;
    private int source;
    private PostTwoCommentModel manyComment;
    private UserModel commentUser;
    private int comment_id;
    /**
     * setUp and setDown store whatever int they are given, with no range check.
     */
    private int up;
    private int down;
    private int author_id;
    private int post_id;
    private String subject;
    /**
     * The thumbnail and full preview lists are separate, and their getters return the stored lists
     * directly.
     */
    private List<String> thumbPreviewImages;
    private List<String> previewImages;
    private String role;
    private int status;

    public UserModel getUser() {
        return user;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public PlaceholderModel getPlaceholder() {
        return placeholder;
    }

    public int getId() {
        return id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public Link get_links() {
        return _links;
    }

    public SupportModel getSupportType() {
        return supportType;
    }

    public void setSupportType(SupportModel supportType) {
        this.supportType = supportType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public PostTwoCommentModel getManyComment() {
        return manyComment;
    }

    public UserModel getCommentUser() {
        return commentUser;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public String getSubject() {
        return subject;
    }

    public List<String> getThumbPreviewImages() {
        return thumbPreviewImages;
    }

    public List<String> getPreviewImages() {
        return previewImages;
    }

    public String getRole() {
        return role;
    }

    public int getStatus() {
        return status;
    }
}
