package com.garravex.app.core.net;

import com.garravex.app.core.XSApplication;
import com.garravex.utils.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Online, every answer comes from the network and is kept in the cache; offline, requests are
 * answered from the cache, up to a day old.
 */
public class CacheInterceptor implements Interceptor {

    private static final int MAX_STALE = 60 * 60 * 24;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean connected = NetworkUtil.isNetworkConnected(XSApplication.getInstance());
        if (!connected) {
            request = request.newBuilder().cacheControl(new CacheControl.Builder().onlyIfCached()
                    .maxStale(MAX_STALE, TimeUnit.SECONDS).build()).build();
        }
        Response response = chain.proceed(request);
        if (connected) {
            return response.newBuilder().removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0").build();
        }
        return response.newBuilder().removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=" + MAX_STALE).build();
    }
}
