package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.view.AVRootView;

/**
 * Stand-in for Tencent iLive's ILiveRoomManager (the live room and its devices). There is no
 * camera here: a camera switch is refused (-1) and the current camera stays the front one (0); a
 * stream pushed by a logged-in user is named by the user's id, at its RTMP, FLV and HLS addresses,
 * and carries no picture.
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public int startPushStream(ILivePushOption option, ILiveCallBack callBack) {
        String id = ILiveLoginManager.getInstance().getMyUserId();
        if (id == null) {
            callBack.onError("ILiveSDK", -1, "not logged in");
            return -1;
        }
        callBack.onSuccess(new ILivePushRes("rtmp://push.live-host.example/live/" + id,
                "http://play.live-host.example/live/" + id + ".flv", "http://play.live-host.example/live/" + id + ".m3u8"));
        return 0;
    }
}
