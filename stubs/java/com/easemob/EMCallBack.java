package com.easemob;

/**
 * Stand-in for Easemob's EMCallBack: told how a call to the IM client ended.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
