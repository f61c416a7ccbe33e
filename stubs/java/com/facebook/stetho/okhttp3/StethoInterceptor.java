package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for Stetho's OkHttp network interceptor (it shows requests in a desktop debugger).
 * There is no debugger here: each request passes on unchanged.
 */
public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
