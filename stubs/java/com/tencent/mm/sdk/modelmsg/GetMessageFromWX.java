package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's GetMessageFromWX: the answer that hands WeChat a message.
 */
public class GetMessageFromWX {

    public static class Resp extends BaseResp {
        public WXMediaMessage message;
    }
}
