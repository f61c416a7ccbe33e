package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveConstants;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.view.AVRootView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Tencent iLive's ILiveRoomManager (the live room and its devices). There is no
 * camera here: a camera switch is refused (-1) and the current camera stays the front one (0); a
 * stream pushed by a logged-in user is named by the user's id, at its RTMP, FLV and HLS addresses,
 * and carries no picture. A viewer joins a room through the live service's stand-in, the app's
 * stand-in server (GET http://room.live-host.example/live-room/ROOM), which answers the host whose
 * stream is there, or 404 while there is none: the join then fails with 10005; else it succeeds and
 * the room's member listener is told that the host sends the camera's video.
 */
public class ILiveRoomManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public int joinRoom(final int roomId, final ILiveRoomOption option, final ILiveCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!ILiveLoginManager.getInstance().isLogin()) {
            callBack.onError("ILiveSDK", -1, "not logged in");
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String host = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url("http://room.live-host.example/live-room/" + roomId).build()).execute()) {
                    code = response.code();
                    if (response.isSuccessful()) {
                        host = new JSONObject(response.body().string()).getString("host");
                    }
                } catch (IOException | JSONException e) {
                    code = 6200;
                }
                final int status = code;
                final String hostId = host;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hostId == null) {
                            callBack.onError("AVSDK", status == 404 ? 10005 : 6200, status == 404 ? "the room's host is not there" : "no network");
                            return;
                        }
                        callBack.onSuccess(0);
                        ILiveMemStatusLisenter listener = option == null ? null : option.getMemberStatusListener();
                        if (listener != null) {
                            listener.onEndpointsUpdateInfo(ILiveConstants.TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO, new String[]{hostId});
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /** Leaves the room; the stand-in keeps no one in a room, so this succeeds, later on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int quitRoom(final ILiveCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(0);
            }
        });
        return 0;
    }
}
