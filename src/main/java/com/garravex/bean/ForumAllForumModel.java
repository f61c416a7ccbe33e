/*
 * Holds only a read-only Link under _links, which is null when unset.
 */
package com.garravex.bean;

public class ForumAllForumModel {

    private Link _links;

    public Link get_links() {
        return _links;
    }
}
