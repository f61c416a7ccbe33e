package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's WXTextObject: the text content of a message.
 */
public class WXTextObject {
}
