package com.garravex.app.common.iface;

/**
 * Receives the results of a presenter's requests; tag names the request, the extra object is the
 * caller's flag and code the server's status.
 */
public interface IDataProcess<T> {
    void onDataSuccess(T data);

    void onDataSuccess(String tag, T data);

    void onDataSuccess(String tag, Object extaData, T data);

    void onDataFailed(String msg);

    void onDataFailed(String tag, String errorMsg);

    void onDataFailed(String tag, Object extaData, String errorMsg);

    void onDataFailed(int code, String tag, String errorMsg);

    void onDataFailed(int code, String tag, Object extaData, String errorMsg);

    void onComplete();

    void onComplete(String tag);
}
