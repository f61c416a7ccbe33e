package com.garravex.live.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user as the live rooms see it: id and signature for the live service, role in the
 * current room (idStatus 1 hosts, 0 watches) and that room's number.
 */
public class MySelfInfo {
    private static final String PREFS = "live_myself_info";
    private static MySelfInfo instance;

    private String id;
    private String userSig;
    private int idStatus;
    private int myRoomNum = -1;
    private boolean joinRoomWay;
    private boolean bLiveAnimator;

    public static synchronized MySelfInfo getInstance() {
        if (instance == null) {
            instance = new MySelfInfo();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public void setJoinRoomWay(boolean joinRoomWay) {
        this.joinRoomWay = joinRoomWay;
    }

    /** Whether chat rows in a live room fade in. */
    public boolean isbLiveAnimator() {
        return bLiveAnimator;
    }

    /** Keeps the id and signature for the next start. */
    public void writeToCache(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("id", id);
        editor.putString("userSig", userSig);
        editor.apply();
    }
}
