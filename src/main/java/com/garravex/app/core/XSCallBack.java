/*
 * Single-method callback that receives a Result.
 */
package com.garravex.app.core;

public interface XSCallBack {

    void onCall(Result result);
}
