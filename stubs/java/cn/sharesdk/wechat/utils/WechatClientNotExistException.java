package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WechatClientNotExistException: WeChat's app is not installed, which its message says.
 */
public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super("未安装微信");
    }
}
