package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Stand-in for ShareSDK's WeChat Moments platform: it is not there, so sign-in and sharing report an error.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** WeChat's app is not installed here. */
    @Override
    protected Throwable notThere() {
        return new WechatClientNotExistException();
    }
}
