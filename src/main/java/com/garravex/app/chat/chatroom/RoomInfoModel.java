/*
 * Serializable holder for three room settings, the live stream type and the hands-up and reward
 * switches, that reaches listeners through onGetRoomInfo.
 */
package com.garravex.app.chat.chatroom;

import java.io.Serializable;

public class RoomInfoModel implements Serializable {
    /**
     * Stays null when never set, while both booleans start false.
     */
    private String liveStreamType;
    private boolean allowHandsUp;
    private boolean rewardEnabled;

    public String getLiveStreamType() {
        return liveStreamType;
    }

    public void setLiveStreamType(String liveStreamType) {
        this.liveStreamType = liveStreamType;
    }

    public boolean isAllowHandsUp() {
        return allowHandsUp;
    }

    public void setAllowHandsUp(boolean allowHandsUp) {
        this.allowHandsUp = allowHandsUp;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public void setRewardEnabled(boolean rewardEnabled) {
        this.rewardEnabled = rewardEnabled;
    }
}
