package com.easemob.chat;

/**
 * Stand-in for Easemob's EMChat: the app tells the IM client that it has started.
 */
public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void setAppInited() {
    }
}
