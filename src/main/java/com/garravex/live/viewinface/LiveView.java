/*
 * Callbacks that LiveHelper sends to the live room screen.
 */
package com.garravex.live.viewinface;

import com.garravex.live.model.LiveInfoJson;
import com.garravex.live.model.MemberID;
import com.tencent.ilivesdk.data.ILivePushRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面: what LiveHelper tells the live room screen.
 */
public interface LiveView extends MvpView {

    /**
     * LiveHelper passes MySelfInfo's role as id_status. For a host, succ is the live-service login
     * state; for a viewer, it is true after a successful join.
     */
    void enterRoomComplete(int id_status, boolean succ);

    /** The host's stream has arrived in the room. */
    void onComplete();

    /**
     * On a failed join, LiveHelper passes the error code as id_status instead of the role; on
     * leaving, it passes the role. It passes null as liveinfo each time.
     */
    void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveinfo);

    void showInviteDialog();

    void refreshText(String text, String name);

    void refreshThumbUp();

    void refreshMember(ArrayList<MemberID> memlist);

    boolean showInviteView(String id);

    void cancelInviteView(String id);

    void cancelMemberView(String id);

    void memberJoin(String id, String name);

    void hideInviteDialog();

    void linkRoomReq(String id, String name);

    void linkRoomAccept(String id, String name);

    void hostLeave(String id, String name);

    void hostBack(String id, String name);

    void pushStreamSucc(ILivePushRes streamRes);

    /**
     * LiveHelper sends errCode -1 when the host is not in a room.
     */
    void pushStreamFail(String id, int errCode, String errMsg);

    void stopStreamSucc();

    void startRecordCallback(boolean isSucc);

    void stopRecordCallback(boolean isSucc, List<String> files);

    void forceQuitRoom(String msg);

    void changeCtrlView(boolean show);

    void roomStatus(int status);

    void onForceOffline(int code, String message);
}
