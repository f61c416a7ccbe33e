package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's WXMediaMessage: a message and its content object.
 */
public class WXMediaMessage {

    public WXTextObject mediaObject;

    public WXMediaMessage(WXTextObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
