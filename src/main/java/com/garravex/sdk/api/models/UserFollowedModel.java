/*
 * Wraps one FriendModel as isFriend; it is null until set, so readers must check it.
 */
package com.garravex.sdk.api.models;

public class UserFollowedModel {

    private FriendModel isFriend;

    public FriendModel getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(FriendModel isFriend) {
        this.isFriend = isFriend;
    }
}
