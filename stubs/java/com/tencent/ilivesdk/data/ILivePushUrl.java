package com.tencent.ilivesdk.data;

/**
 * Stand-in for Tencent iLive's ILivePushUrl: one address of a stream.
 */
public class ILivePushUrl {

    private String url;

    public ILivePushUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
