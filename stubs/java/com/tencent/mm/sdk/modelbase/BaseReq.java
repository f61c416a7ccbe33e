package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's BaseReq: a request to WeChat's app.
 */
public abstract class BaseReq {
}
