package com.tencent.ilivesdk.adapter;

/**
 * Stand-in for Tencent iLive's CommonConstants: the channel that the SDK's signalling takes.
 */
public class CommonConstants {

    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}
