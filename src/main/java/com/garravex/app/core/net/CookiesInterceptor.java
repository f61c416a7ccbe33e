package com.garravex.app.core.net;

import com.garravex.app.core.XSApplication;
import com.garravex.app.entity.ApiConstants;

import java.io.IOException;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the login cookie that a response sets as the app's saved cookie, which both HTTP clients
 * and the chat socket send; an expired one clears it.
 */
public class CookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        for (String header : response.headers("Set-Cookie")) {
            Cookie cookie = Cookie.parse(response.request().url(), header);
            if (cookie != null && cookie.name().equalsIgnoreCase(ApiConstants.COOKIE_NAME)) {
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    XSApplication.getInstance().saveCookie(null);
                } else {
                    XSApplication.getInstance().saveCookie(cookie.name() + "=" + cookie.value());
                }
            }
        }
        return response;
    }
}
