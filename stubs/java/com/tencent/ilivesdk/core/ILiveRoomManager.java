package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.view.AVRootView;

/**
 * Stand-in for Tencent iLive's ILiveRoomManager (the live room and its devices). There is no
 * camera here: a camera switch is refused (-1) and the current camera stays the front one (0).
 */
public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int initAvRootView(AVRootView view) {
        return 0;
    }

    public int getCurCameraId() {
        return 0;
    }

    public int enableCamera(int cameraId, boolean enable) {
        return -1;
    }
}
