package com.tencent.livesdk;

/**
 * Stand-in for Tencent livesdk's ILVLiveConfig: the set up of the live manager, with the listener
 * for a live room's messages (none come here).
 */
public class ILVLiveConfig {

    /** Told of a live room's messages. */
    public interface ILVLiveMsgListener {
    }

    private ILVLiveMsgListener liveMsgListener;

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        liveMsgListener = listener;
        return this;
    }
}
