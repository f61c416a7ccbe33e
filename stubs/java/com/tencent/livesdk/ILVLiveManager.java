package com.tencent.livesdk;

import com.tencent.ilivesdk.view.AVRootView;

/**
 * Stand-in for Tencent livesdk's ILVLiveManager (live rooms). There is no live service here: the
 * set up and the video surface are accepted, and no stream comes.
 */
public class ILVLiveManager {

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public int init(ILVLiveConfig config) {
        return 0;
    }

    public void setAvVideoView(AVRootView view) {
    }

    public void onDestory() {
    }
}
