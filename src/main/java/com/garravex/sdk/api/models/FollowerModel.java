/*
 * Describes one follow relationship: the id of the followed user and of the follower, a creation
 * time as a long, an int status, the follower's UserModel profile and a UserFollowedModel value.
 * Getters and setters only store and return values, with no checks.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.UserModel;

public class FollowerModel {
	private int id;
	/**
	 * user_id and follower_id are plain int ids that default to 0, while follower holds a nested
	 * profile object that stays null until set.
	 */
	private int user_id;
	private int follower_id;
	private long created_dt;
	private int status;
	private UserFollowedModel isFollowerFollowed;// 粉丝列表中判断我是否对当前用户进行了关注
	private UserModel follower;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getFollower_id() {
		return follower_id;
	}

	public void setFollower_id(int follower_id) {
		this.follower_id = follower_id;
	}

	public long getCreated_dt() {
		return created_dt;
	}

	public void setCreated_dt(long created_dt) {
		this.created_dt = created_dt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserFollowedModel getIsFollowerFollowed() {
		return isFollowerFollowed;
	}

	public void setIsFollowerFollowed(UserFollowedModel isFollowerFollowed) {
		this.isFollowerFollowed = isFollowerFollowed;
	}

	public UserModel getFollower() {
		return follower;
	}

	public void setFollower(UserModel follower) {
		this.follower = follower;
	}

	@Override
	public String toString() {
		return "FollowerModel [id=" + id + ", user_id=" + user_id
				+ ", follower_id=" + follower_id + ", created_dt="
				+ created_dt + ", status=" + status + ", follower=" + follower
				+ ", isFollowerFollowed=" + isFollowerFollowed + "]";
	}

}
