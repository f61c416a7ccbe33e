/*
 * Keeps server cookies in memory by request host and mirrors each change into a private
 * preferences file, which the constructor reads back to restore them after a restart. The file
 * holds two kinds of entries: for each host, a comma-joined list of name@domain tokens, and for
 * each token, the serialized, hex-encoded cookie under a "cookie_" key. add stores a cookie or
 * deletes it when the server has expired it. get and getCookies first prune expired cookies from
 * every host, and removeAll empties both memory and file. The public methods are synchronized on
 * the store.
 */
package com.garravex.app.core.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies the server set, by host, kept in the preferences so that a login outlives the
 * process. An expired cookie is dropped when read.
 */
public class PersistentCookieStores {

    private static final String COOKIE_PREFS = "Cookies_Prefs";
    /**
     * The outer map is guarded by the synchronized methods; the inner maps are concurrent so
     * removeExpired can remove entries while iterating over them.
     */
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new HashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStores(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Cookie bodies are skipped here; only host entries are walked, and each token's body
            // is looked up by adding the prefix.
            if (entry.getKey().startsWith("cookie_")) continue;
            String[] names = TextUtils.split((String) entry.getValue(), ",");
            for (String name : names) {
                // A token whose body is missing or fails to decode is left out of memory, but its
                // name stays in the host's stored list until that host is written again.
                Cookie cookie = decodeCookie(cookiePrefs.getString("cookie_" + name, null));
                if (cookie != null) {
                    // A host gets a map only once one of its cookies decodes, so hosts with none
                    // are not restored.
                    if (!cookies.containsKey(entry.getKey())) {
                        cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                    }
                    cookies.get(entry.getKey()).put(name, cookie);
                }
            }
        }
    }

    private String getCookieToken(Cookie cookie) {
        // Cookies with the same name and domain replace each other whatever their path; e.g. name
        // "sid" with domain "d" gives token "sid@d".
        return cookie.name() + "@" + cookie.domain();
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String name = getCookieToken(cookie);
        if (!cookies.containsKey(host)) {
            cookies.put(host, new ConcurrentHashMap<String, Cookie>());
        }
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // A persistent cookie already past its expiry is the server deleting it, so it is removed
        // rather than stored; a non-persistent cookie always takes the else branch.
        if (cookie.persistent() && cookie.expiresAt() < System.currentTimeMillis()) {
            cookies.get(host).remove(name);
            editor.remove("cookie_" + name);
        } else {
            cookies.get(host).put(name, cookie);
            editor.putString("cookie_" + name, encodeCookie(new OkHttpCookies(cookie)));
        }
        // The host's list is rewritten from the in-memory key set after every change, so it always
        // matches what memory holds for that host.
        editor.putString(host, TextUtils.join(",", cookies.get(host).keySet()));
        editor.apply();
    }

    /**
     * The cookies kept for the url's host that have not expired.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        // Pruning first means an expired cookie is never handed to a request.
        removeExpired();
        List<Cookie> list = new ArrayList<>();
        // Lookup is by exact host: a cookie stored under one host is not returned for a subdomain
        // of it, even if the cookie's domain would match.
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies != null) {
            list.addAll(hostCookies.values());
        }
        return list;
    }

    /**
     * All the cookies kept that have not expired.
     */
    public synchronized List<Cookie> getCookies() {
        removeExpired();
        List<Cookie> list = new ArrayList<>();
        for (Map<String, Cookie> hostCookies : cookies.values()) {
            list.addAll(hostCookies.values());
        }
        return list;
    }

    /**
     * Drops each expired cookie from memory and from the file and rewrites its host's list after
     * each removal; a host left empty keeps an empty map and an empty list.
     */
    private void removeExpired() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (Map.Entry<String, ConcurrentHashMap<String, Cookie>> host : cookies.entrySet()) {
            for (Map.Entry<String, Cookie> entry : host.getValue().entrySet()) {
                if (entry.getValue().expiresAt() < now) {
                    host.getValue().remove(entry.getKey());
                    editor.remove("cookie_" + entry.getKey());
                    editor.putString(host.getKey(), TextUtils.join(",", host.getValue().keySet()));
                }
            }
        }
        // All removals go out in one asynchronous apply; memory is already updated, so readers in
        // this process see the change at once.
        editor.apply();
    }

    public synchronized boolean removeAll() {
        cookies.clear();
        // clear() wipes every key in this preferences file; commit writes synchronously, and its
        // result is what deleteCookie returns.
        return cookiePrefs.edit().clear().commit();
    }

    protected String encodeCookie(OkHttpCookies cookie) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(os);
            out.writeObject(cookie);
            out.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : os.toByteArray()) {
                // Masking with 0xff keeps negative bytes to two hex digits; e.g. byte -1 becomes
                // "ff", not a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    protected Cookie decodeCookie(String cookieString) {
        if (cookieString == null) return null;
        // Two hex digits make one byte, so a string of length 2n gives n bytes.
        byte[] bytes = new byte[cookieString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(cookieString.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The stored object must be an OkHttpCookies; it is unwrapped to the okhttp Cookie,
            // and any failure gives null.
            return ((OkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            return null;
        }
    }
}
