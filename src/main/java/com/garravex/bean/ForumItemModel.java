/*
 * Describes one forum entry as a mutable bean: numeric counters, text fields, an is_follower flag,
 * a Link and a ForumItemCustomModel, each read and written through a plain getter and setter pair.
 * It is Serializable and is extended by ForumMsgModel, which adds sub-forum data and reuses these
 * getters in its own toString. No setter validates or converts its input, so counts may be
 * negative and strings may be null.
 */
package com.garravex.bean;

import java.io.Serializable;

/**
 *
 * @Description:论坛项
 */
public class ForumItemModel implements Serializable{
    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3456545199876160146L;
    private int id;
    private int parent_id;
    private String type;
    private String name;
    private String alias_name;
    private int threads_count;
    private int posts_count;
    private int today_posts_count;
    private int preday_posts_count;
    private int members_count;
    private String notice;
    private String summary;
    private String icon;
    private String moderators;
    private String last_post;
    private int display_order;
    /**
     * _links holds a Link, which is itself Serializable, so it can travel with this object when it
     * is serialized.
     */
    private Link _links;
    //是否关注社区
    private int is_follower;
    /**
     * is_follower is stored as an int, not a boolean; this class attaches no meaning to its values
     * and accepts any int.
     */
    public int getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(int is_follower) {
        this.is_follower = is_follower;
    }

    public Link get_links() {
        return _links;
    }

    public void set_links(Link _links) {
        this._links = _links;
    }

    public ForumItemCustomModel get_custom() {
        return _custom;
    }

    public void set_custom(ForumItemCustomModel _custom) {
        this._custom = _custom;
    }

    /**
     * Declared after its accessors, which is legal because Java resolves fields regardless of
     * where they appear in the class body.
     */
    private ForumItemCustomModel _custom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * threads_count, posts_count, today_posts_count and preday_posts_count are stored
     * independently; nothing here derives one from another.
     */
    public int getThreads_count() {
        return threads_count;
    }

    public void setThreads_count(int threads_count) {
        this.threads_count = threads_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }

    public int getToday_posts_count() {
        return today_posts_count;
    }

    public void setToday_posts_count(int today_posts_count) {
        this.today_posts_count = today_posts_count;
    }

    public int getPreday_posts_count() {
        return preday_posts_count;
    }

    public void setPreday_posts_count(int preday_posts_count) {
        this.preday_posts_count = preday_posts_count;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public int getMembers_count() {
        return members_count;
    }

    public void setMembers_count(int members_count) {
        this.members_count = members_count;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getModerators() {
        return moderators;
    }

    public void setModerators(String moderators) {
        this.moderators = moderators;
    }

    public String getLast_post() {
        return last_post;
    }

    public void setLast_post(String last_post) {
        this.last_post = last_post;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
    /**
     * Builds a one-line dump of the instance fields; null references print as "null", and _links
     * and _custom contribute their own toString output. is_follower is not among the printed
     * values, and any new field shows up only if it is added here by hand.
     */
    @Override
    public String toString() {
        return "ForumItemModel [id=" + id + ", parent_id=" + parent_id
                + ", type=" + type + ", name=" + name + ", alias_name="
                + alias_name + ", threads_count=" + threads_count
                + ", posts_count=" + posts_count + ", today_posts_count="
                + today_posts_count + ", preday_posts_count="
                + preday_posts_count + ", members_count=" + members_count
                + ", notice=" + notice + ", summary=" + summary + ", icon="
                + icon + ", moderators=" + moderators + ", last_post="
                + last_post + ", display_order=" + display_order + ", _links="
                + _links + ", _custom=" + _custom + "]";
    }
}
