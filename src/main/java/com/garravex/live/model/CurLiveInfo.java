/*
 * Holds the current room in static fields, so one room is shared by the whole process, and a new
 * setRoomNum replaces it for every reader. The room number defaults to 0 and is the only value
 * with a getter; LiveHelper joins by it.
 */
package com.garravex.live.model;

/**
 * The live room being watched or hosted: its room number, title and host.
 */
public class CurLiveInfo {
    private static int roomNum;
    private static String title;
    private static String hostID;
    private static String hostName;
    private static String hostAvator;

    public static int getRoomNum() {
        return roomNum;
    }

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    public static void setTitle(String title) {
        CurLiveInfo.title = title;
    }

    public static void setHostID(String hostID) {
        CurLiveInfo.hostID = hostID;
    }

    public static void setHostName(String hostName) {
        CurLiveInfo.hostName = hostName;
    }

    public static void setHostAvator(String hostAvator) {
        CurLiveInfo.hostAvator = hostAvator;
    }
}
