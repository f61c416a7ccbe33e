package com.garravex.app.im.model;

import java.util.List;

/**
 * Reply of "getPendency": friend requests.
 */
public class GainFriendApplyData {
    private List<GainFriendApplyModel> data;

    public List<GainFriendApplyModel> getData() {
        return data;
    }
}
