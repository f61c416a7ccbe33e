/*
 * Pairs two lists of ChatFriendModel, followings and followers, behind getters and setters; each
 * setter keeps the list reference it is given rather than a copy.
 */
package com.garravex.app.chat.model;

import java.util.List;

/**
 * FriendListModel
 */
public class FriendListModel {
    private List<ChatFriendModel> followings;
    private List<ChatFriendModel> followers;

    public List<ChatFriendModel> getFollowings() {
        return followings;
    }

    public void setFollowings(List<ChatFriendModel> friendList) {
        this.followings = friendList;
    }

    public List<ChatFriendModel> getFollowers() {
        return followers;
    }

    public void setFollowers(List<ChatFriendModel> followers) {
        this.followers = followers;
    }
}
