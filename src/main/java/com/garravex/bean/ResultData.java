/*
 * Holds one forum result, namely the forum id, a status code and whether the user follows, each
 * set and read through plain accessors with no check on the values.
 */
package com.garravex.bean;

public class ResultData {
    private String forum_id; // 活动id
    private int status;      // 状态 1-正常  2-结束，3-该用户已经投票关注
    private int is_follower; // 0-不是 1-是

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(int is_follower) {
        this.is_follower = is_follower;
    }

}
