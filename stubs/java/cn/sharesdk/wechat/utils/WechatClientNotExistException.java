package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WechatClientNotExistException: WeChat's app is not installed.
 */
public class WechatClientNotExistException extends Exception {
}
