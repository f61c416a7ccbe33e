/*
 * Extends ForumItemModel with two nested parts, a ForumSubForumsModel and a ForumAllForumModel,
 * while keeping every inherited field and accessor. Its toString prints all inherited values
 * through their getters, then nests the parent's own toString, so most fields appear twice in the
 * output.
 */
package com.garravex.bean;

/**
 * @Description:论坛消息
 */
public class ForumMsgModel  extends ForumItemModel{
    /**
     * Own stream version, separate from the parent's, since each serializable class in the
     * hierarchy carries its own.
     */
    private static final long serialVersionUID = -6005119820117272335L;
    private ForumSubForumsModel subForums;
    private ForumAllForumModel allForum;
    public ForumSubForumsModel getSubForums() {
        return subForums;
    }

    public void setSubForums(ForumSubForumsModel subForums) {
        this.subForums = subForums;
    }

    public ForumAllForumModel getAllForum() {
        return allForum;
    }

    public void setAllForum(ForumAllForumModel allForum) {
        this.allForum = allForum;
    }
    @Override
    public String toString() {
        // The appended hashCode() is Object's identity hash, since neither this class nor
        // ForumItemModel overrides it, so two instances with equal fields usually print different
        // values.
        return "ForumMsgModel [getSubForums()=" + getSubForums()
                + ", getAllForum()=" + getAllForum() + ", get_links()="
                + get_links() + ", get_custom()=" + get_custom() + ", getId()="
                + getId() + ", getParent_id()=" + getParent_id()
                + ", getType()=" + getType() + ", getName()=" + getName()
                + ", getThreads_count()=" + getThreads_count()
                + ", getPosts_count()=" + getPosts_count()
                + ", getToday_posts_count()=" + getToday_posts_count()
                + ", getPreday_posts_count()=" + getPreday_posts_count()
                + ", getAlias_name()=" + getAlias_name() + ", getMembers_count()="
                + getMembers_count() + ", getNotice()=" + getNotice()
                + ", getSummary()=" + getSummary() + ", getIcon()=" + getIcon()
                + ", getModerators()=" + getModerators() + ", getLast_post()="
                + getLast_post() + ", getDisplay_order()=" + getDisplay_order()
                + ", toString()=" + super.toString() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + "]";
    }
}
