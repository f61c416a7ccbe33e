package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

/**
 * Stand-in for Tencent iLive's ILiveRoomOption: how a room is joined, with the listener told of its
 * members' video.
 */
public class ILiveRoomOption {

    private ILiveMemStatusLisenter memberStatusListener;

    public ILiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        memberStatusListener = listener;
        return this;
    }

    public ILiveMemStatusLisenter getMemberStatusListener() {
        return memberStatusListener;
    }
}
