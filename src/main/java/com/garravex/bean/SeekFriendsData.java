/*
 * Carries a status code with a list of SeekFriendsModel entries. Neither is checked, and toString
 * prints both for logging.
 */
package com.garravex.bean;

import java.util.List;

/**
 * 寻找朋友实体
 */

public class SeekFriendsData {
    private int status;
    /**
     * Starts null until set, so a list that was never sent differs from an empty one.
     */
    private List<SeekFriendsModel> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<SeekFriendsModel> getData() {
        return data;
    }

    public void setData(List<SeekFriendsModel> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SeekFriendsData{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
