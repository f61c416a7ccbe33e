/*
 * Forum entry model that adds two nested references, a sub-forum list and an all-forum bean, to
 * the fields it inherits from ForumItemModel. Both are held exactly as passed and are replaced
 * only through their setters, with no copying or checks here.
 */
package com.garravex.sdk.api.models.forum;

import com.garravex.bean.ForumAllForumModel;

import com.garravex.sdk.api.models.ForumItemModel;

public class ForumMsgModel extends ForumItemModel {
    private static final long serialVersionUID = -6005119820117272335L;
    /**
     * Null until setSubForums runs; toString prints it through ForumSubForumsModel.toString, so
     * every child item is expanded in the output.
     */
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
        // Builds the text from the getters, then appends the parent's toString, the runtime class
        // and hashCode, so any fields the parent's toString prints may appear twice.
        return "ForumMsgModel [getSubForums()=" + getSubForums()
                + ", getAllForum()=" + getAllForum() + ", get_links()="
                + get_links() + ", get_custom()=" + get_custom() + ", getId()="
                + getId() + ", getParent_id()=" + getParent_id() + ", getType()="
                + getType() + ", getName()=" + getName()
                + ", getThreads_count()=" + getThreads_count()
                + ", getPosts_count()=" + getPosts_count()
                + ", getToday_posts_count()=" + getToday_posts_count()
                + ", getPreday_posts_count()=" + getPreday_posts_count()
                + ", getAlias_name()=" + getAlias_name()
                + ", getMembers_count()=" + getMembers_count()
                + ", getNotice()=" + getNotice() + ", getSummary()="
                + getSummary() + ", getIcon()=" + getIcon()
                + ", getModerators()=" + getModerators() + ", getLast_post()="
                + getLast_post() + ", getDisplay_order()=" + getDisplay_order()
                + ", toString()="
                + super.toString() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + "]";
    }

    
}
