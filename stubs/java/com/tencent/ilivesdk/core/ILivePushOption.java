package com.tencent.ilivesdk.core;

/**
 * Stand-in for Tencent iLive's ILivePushOption: how a stream is pushed (the defaults here).
 */
public class ILivePushOption {
}
