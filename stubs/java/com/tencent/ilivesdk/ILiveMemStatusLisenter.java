package com.tencent.ilivesdk;

/**
 * Stand-in for Tencent iLive's ILiveMemStatusLisenter: told of the room's members whose state
 * changed (eventid such as ILiveConstants.TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO, their ids).
 */
public interface ILiveMemStatusLisenter {

    boolean onEndpointsUpdateInfo(int eventid, String[] updateList);
}
