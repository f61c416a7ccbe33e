package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's Sina Weibo platform: it is not there, so sign-in and sharing report an error.
 */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
    }

    public SinaWeibo(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
