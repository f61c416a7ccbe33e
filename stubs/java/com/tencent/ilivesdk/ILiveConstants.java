package com.tencent.ilivesdk;

/**
 * Stand-in for Tencent iLive's ILiveConstants: the member event that the callers read.
 */
public class ILiveConstants {

    /** A member of the room sends the camera's video. */
    public static final int TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO = 3;
}
