package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ's QZone platform: it is not there, so sign-in and sharing report an error.
 */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
    }

    @Override
    public String getName() {
        return NAME;
    }
}
