package com.garravex.live;

import com.tencent.livesdk.ILVLiveConfig;

/**
 * The one listener that InitBusinessHelper gives the live SDK for the messages of a live room.
 */
public class MessageEvent implements ILVLiveConfig.ILVLiveMsgListener {

    private static MessageEvent instance;

    private MessageEvent() {
    }

    public static synchronized MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }
}
