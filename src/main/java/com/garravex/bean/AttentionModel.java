/*
 * A follow entry holding a UserModel, ids, a status, a creation time and a UserFollowedModel; most
 * fields are settable so a caller can build or update an entry locally, but only user, status and
 * isUserFollowed can be both set and read.
 */
package com.garravex.bean;

import com.garravex.sdk.api.models.UserFollowedModel;

public class AttentionModel {

    /**
     * Has a getter but no setter, so no code outside the class can change it.
     */
    private String mutual_follower;
    private UserModel user;
    private int status;
    /**
     * created_dt, follower_id, id and user_id have setters but no getters, so values put here
     * cannot be read back through this class.
     */
    private long created_dt;
    private int follower_id;
    private int id;
    private UserFollowedModel isUserFollowed;
    private int user_id;

    public String getMutual_follower() {
        return mutual_follower;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreated_dt(long created_dt) {
        this.created_dt = created_dt;
    }

    public void setFollower_id(int follower_id) {
        this.follower_id = follower_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserFollowedModel getIsUserFollowed() {
        return isUserFollowed;
    }

    public void setIsUserFollowed(UserFollowedModel isUserFollowed) {
        this.isUserFollowed = isUserFollowed;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
