/*
 * Splits a room's users into two RoomUserModel lists, kept apart as the field comments label them.
 * Both start null and change only through the setters, so callers must handle a list that was
 * never set.
 */
package com.garravex.bean;

import com.garravex.app.chat.chatroom.RoomUserModel;

import java.util.List;

public class RoomUserData {
    private List<RoomUserModel> tRoomUserModel; // 老师
    private List<RoomUserModel> xRoomUserModel; // 学生

    public List<RoomUserModel> gettRoomUserModel() {
        return tRoomUserModel;
    }

    public void settRoomUserModel(List<RoomUserModel> tRoomUserModel) {
        this.tRoomUserModel = tRoomUserModel;
    }

    public List<RoomUserModel> getxRoomUserModel() {
        return xRoomUserModel;
    }

    public void setxRoomUserModel(List<RoomUserModel> xRoomUserModel) {
        this.xRoomUserModel = xRoomUserModel;
    }
}
