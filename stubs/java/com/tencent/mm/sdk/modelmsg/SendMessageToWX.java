package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for WeChat's SendMessageToWX: a request that sends a message to WeChat.
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {
    }
}
