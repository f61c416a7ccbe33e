package com.tencent.ilivesdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent iLive's ILivePushRes: the addresses of a started stream.
 */
public class ILivePushRes {

    private final List<ILivePushUrl> urls = new ArrayList<>();

    public ILivePushRes(String... addresses) {
        for (String address : addresses) {
            urls.add(new ILivePushUrl(address));
        }
    }

    public List<ILivePushUrl> getUrls() {
        return urls;
    }
}
