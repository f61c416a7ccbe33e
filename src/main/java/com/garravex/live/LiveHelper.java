package com.garravex.live;

import android.content.Context;

import com.garravex.live.model.CurLiveInfo;
import com.garravex.live.model.MySelfInfo;
import com.garravex.live.viewinface.LiveView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveConstants;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILivePushOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.livesdk.ILVLiveManager;

/**
 * 直播控制: enters and leaves the live room as MySelfInfo's role (1 hosts, 0 watches), and holds
 * the microphone, beauty and stream state; each outcome goes to the LiveView. Entering needs the
 * live service's login (LoginHelper).
 */
public class LiveHelper extends Presenter {

    private Context mContext;
    private LiveView mLiveView;
    private boolean mInRoom;
    private boolean mMicOn = true;
    private boolean mBeautyOn;
    private boolean mPushing;

    public LiveHelper(Context context, LiveView liveView) {
        mContext = context;
        mLiveView = liveView;
    }

    /**
     * Enters the room; not logged in to the live service, it fails. A viewer joins the host's room
     * (CurLiveInfo's number): a join refused goes to quiteRoomComplete with its code (10005: the
     * host's stream is not there yet), and the host's video arriving goes to onComplete.
     */
    public void startEnterRoom() {
        mInRoom = ILiveLoginManager.getInstance().isLogin();
        if (MySelfInfo.getInstance().getIdStatus() == 1 || !mInRoom) {
            if (mLiveView != null) {
                mLiveView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), mInRoom);
            }
            return;
        }
        ILiveRoomOption option = new ILiveRoomOption().setRoomMemberStatusLisenter(new ILiveMemStatusLisenter() {
            @Override
            public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
                if (eventid == ILiveConstants.TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO && mLiveView != null) {
                    mLiveView.onComplete();
                }
                return false;
            }
        });
        ILiveRoomManager.getInstance().joinRoom(CurLiveInfo.getRoomNum(), option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mLiveView != null) {
                    mLiveView.enterRoomComplete(MySelfInfo.getInstance().getIdStatus(), true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                mInRoom = false;
                if (mLiveView != null) {
                    mLiveView.quiteRoomComplete(errCode, false, null);
                }
            }
        });
    }

    /**
     * Enters the room again, e.g. after the live service's login came back.
     */
    public void loginRoom() {
        startEnterRoom();
    }

    public void startExitRoom() {
        if (mPushing) {
            stopPush();
        }
        final boolean joined = mInRoom && MySelfInfo.getInstance().getIdStatus() != 1;
        mInRoom = false;
        if (joined) {
            ILiveRoomManager.getInstance().quitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    if (mLiveView != null) {
                        mLiveView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
                    }
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    if (mLiveView != null) {
                        mLiveView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), false, null);
                    }
                }
            });
            return;
        }
        if (mLiveView != null) {
            mLiveView.quiteRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
        }
    }

    public void eixtRoom() {
        startExitRoom();
    }

    public boolean isMicOn() {
        return mMicOn;
    }

    public void toggleMic() {
        mMicOn = !mMicOn;
    }

    public boolean isOpenBeauty() {
        return mBeautyOn;
    }

    public void openWhiteningBeauty() {
        mBeautyOn = true;
    }

    public void closeWhiteningBeauty() {
        mBeautyOn = false;
    }

    /**
     * The host starts pushing the room's stream, whose addresses go to pushStreamSucc; outside a
     * room it fails. A viewer pushes nothing.
     */
    public void startPshuUrl() {
        if (mLiveView == null || MySelfInfo.getInstance().getIdStatus() != 1) return;
        if (!mInRoom) {
            mLiveView.pushStreamFail(MySelfInfo.getInstance().getId(), -1, "not in the live room");
            return;
        }
        ILiveRoomManager.getInstance().startPushStream(new ILivePushOption(), new ILiveCallBack<ILivePushRes>() {
            @Override
            public void onSuccess(ILivePushRes data) {
                mPushing = true;
                if (mLiveView != null) {
                    mLiveView.pushStreamSucc(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (mLiveView != null) {
                    mLiveView.pushStreamFail(MySelfInfo.getInstance().getId(), errCode, errMsg);
                }
            }
        });
    }

    public void stopPush() {
        mPushing = false;
        if (mLiveView != null) {
            mLiveView.stopStreamSucc();
        }
    }

    @Override
    public void onDestory() {
        ILVLiveManager.getInstance().onDestory();
        mLiveView = null;
        mContext = null;
    }
}
