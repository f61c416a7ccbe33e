/*
 * An OkHttp interceptor that logs the method, url and request body before sending, then the
 * status, url, elapsed milliseconds and up to 1 MB of the response body. NONE passes the request
 * on without logging anything.
 */
package com.garravex.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its answer through LogUtil; BODY adds the bodies.
 */
public class HttpLoggingInterceptorUtils implements Interceptor {

    public enum Level {
        NONE, BODY
    }

    private final Level level;

    public HttpLoggingInterceptorUtils(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> " + request.method() + " " + request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // Copies the body into a local buffer and decodes it as UTF-8, so binary bodies log as
            // unreadable text.
            request.body().writeTo(buffer);
            sb.append("\n").append(buffer.readUtf8());
        }
        LogUtil.e(sb.toString());
        // Timing starts after the request is logged, so it covers only the network call and the
        // later interceptors.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // peekBody copies up to 1 MB without consuming the real body, so the caller can still read
        // the response; longer bodies are cut short in the log.
        ResponseBody body = response.peekBody(1024 * 1024);
        LogUtil.e("<-- " + response.code() + " " + response.request().url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)\n" + body.string());
        return response;
    }
}
