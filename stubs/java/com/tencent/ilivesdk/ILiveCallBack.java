package com.tencent.ilivesdk;

/**
 * Stand-in for Tencent iLive's ILiveCallBack: told how a call to the SDK ended.
 */
public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
