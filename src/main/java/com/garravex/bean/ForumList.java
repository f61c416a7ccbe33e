/*
 * Forum entry with a name, an int id and a follower flag kept as a String. Only the name has a
 * setter.
 */
package com.garravex.bean;

public class ForumList {

    private String forum_name;
    private String is_follower;
    private int forum_id;

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public String getIs_follower() {
        return is_follower;
    }

    public int getForum_id() {
        return forum_id;
    }
}
