/*
 * Carries two lists of AttentionModel, the attention list and the follower list. The constructor
 * starts both empty, so the getters return a list rather than null until a setter supplies one.
 */
package com.garravex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 校友圈实体对象
 */

public class Schoolmate {
    private List<AttentionModel> attentionData; // 关注
    private List<AttentionModel> followerData;   // 粉丝

    public Schoolmate() {
        attentionData = new ArrayList<AttentionModel>();
        followerData = new ArrayList<AttentionModel>();
    }

    public List<AttentionModel> getAttentionData() {
        return attentionData;
    }

    /**
     * Replaces the reference itself, so passing null undoes the constructor's empty default.
     */
    public void setAttentionData(List<AttentionModel> attentionData) {
        this.attentionData = attentionData;
    }

    public List<AttentionModel> getFollowerData() {
        return followerData;
    }

    public void setFollowerData(List<AttentionModel> followerData) {
        this.followerData = followerData;
    }
}
