/*
 * Lets OkHttp save and send cookies through one PersistentCookieStores that every instance shares:
 * the first construction creates it, responses add their cookies under the request's host,
 * requests read back that host's unexpired cookies, and deleteCookie wipes them all.
 */
package com.garravex.app.core.net;

import android.content.Context;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * okhttp's cookie jar over the PersistentCookieStores that all clients share.
 */
public class CookieManger implements CookieJar {

    private static PersistentCookieStores cookieStore;

    public CookieManger(Context context) {
        // The class lock makes concurrent first constructions build a single store, and the
        // application context keeps the shared store from holding an activity.
        synchronized (CookieManger.class) {
            if (cookieStore == null) {
                cookieStore = new PersistentCookieStores(context.getApplicationContext());
            }
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie item : cookies) {
            cookieStore.add(url, item);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    public boolean deleteCookie() {
        return cookieStore.removeAll();
    }
}
