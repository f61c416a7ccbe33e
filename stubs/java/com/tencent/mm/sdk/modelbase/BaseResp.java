package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's BaseResp: an answer to WeChat's app.
 */
public abstract class BaseResp {
}
