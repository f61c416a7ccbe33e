package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Stand-in for ShareSDK's WeChat (friends) platform: it is not there, so sign-in and sharing report an error.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
    }

    public Wechat(Context context) {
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
