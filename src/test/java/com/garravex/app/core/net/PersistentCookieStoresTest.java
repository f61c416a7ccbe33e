/*
 * Tests the cookie stores used by the network layer. A new PersistentCookieStores is built before
 * each read, so a passing read shows the cookie came from storage that outlives one instance, not
 * from that instance's memory. The tests also check host matching, expiry and removal.
 * CookieManger is the jar the HTTP client calls. The last test goes through the older
 * PersistentCookieStore and the MyCookie helper.
 */
package com.garravex.app.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garravex.sdk.api.common.MyCookie;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.http.impl.cookie.BasicClientCookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoresTest {

    /**
     * Every cookie in the first three tests is set for this URL's host with path /, so each one
     * matches it.
     */
    private static final HttpUrl URL = HttpUrl.parse("https://api.app.example/v3/session");

    private static Cookie cookie(String name, String value, long expiresAt) {
        return new Cookie.Builder().name(name).value(value).domain("api.app.example").path("/")
                .expiresAt(expiresAt).build();
    }

    @Test
    public void aLoginCookieOutlivesTheStoreAndGoesOnlyToItsHost() {
        Context context = RuntimeEnvironment.getApplication();
        // One day ahead in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        new PersistentCookieStores(context).add(URL, cookie("__xst__", "abc", tomorrow));

        List<Cookie> kept = new PersistentCookieStores(context).getCookies();
        assertEquals(1, kept.size());
        assertEquals("__xst__", kept.get(0).name());
        assertEquals("abc", kept.get(0).value());
        // The expiry must come back exactly, to the millisecond.
        assertEquals(tomorrow, kept.get(0).expiresAt());
        assertEquals(1, new PersistentCookieStores(context).get(URL).size());
        // Another host gets nothing, though the cookie is still valid.
        assertEquals(0, new PersistentCookieStores(context).get(HttpUrl.parse("https://other.example/")).size());
    }

    @Test
    public void theClientsJarSendsBackWhatTheServerSetUntilLogout() {
        CookieManger jar = new CookieManger(RuntimeEnvironment.getApplication());
        jar.saveFromResponse(URL, Arrays.asList(cookie("__xst__", "abc", System.currentTimeMillis() + 86400000L)));
        assertEquals("abc", jar.loadForRequest(URL).get(0).value());
        // Logout empties the jar, and the next request carries no cookies.
        assertTrue(jar.deleteCookie());
        assertTrue(jar.loadForRequest(URL).isEmpty());
    }

    @Test
    public void expiredCookiesAreDroppedAndLogoutRemovesAll() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        PersistentCookieStores shortLived = new PersistentCookieStores(context);
        // This cookie lives 20 ms. The 50 ms sleep leaves it 30 ms past expiry, so both the same
        // instance and a fresh one must drop it.
        shortLived.add(URL, cookie("short", "y", System.currentTimeMillis() + 20));
        Thread.sleep(50);
        assertTrue(shortLived.getCookies().isEmpty());
        assertTrue(new PersistentCookieStores(context).get(URL).isEmpty());

        PersistentCookieStores store = new PersistentCookieStores(context);
        store.add(URL, cookie("__xst__", "abc", System.currentTimeMillis() + 86400000L));
        store.add(URL, cookie("old", "x", System.currentTimeMillis() + 1000));
        // the server expires "old": it is removed at once
        store.add(URL, cookie("old", "x", System.currentTimeMillis() - 1000));
        // Re-adding old with a past expiry removes it, leaving only the day-long cookie.
        assertEquals(1, new PersistentCookieStores(context).getCookies().size());

        // removeAll reports true, and a fresh store then reads none.
        assertTrue(store.removeAll());
        assertEquals(0, new PersistentCookieStores(context).getCookies().size());
    }

    @Test
    public void savingACookieKeepsTheOnesStillValid() {
        Context context = RuntimeEnvironment.getApplication();
        // This cookie goes in directly through the older library store.
        BasicClientCookie session = new BasicClientCookie("__xst__", "abc");
        session.setDomain(".learnapp.example");
        session.setPath("/");
        session.setExpiryDate(new Date(System.currentTimeMillis() + 86400000L));
        new PersistentCookieStore(context).addCookie(session);
        MyCookie.savePersistentCookieStore1(context, "lang", "zh");
        // A count of two means MyCookie's save of lang kept the existing cookie instead of
        // replacing it.
        assertEquals(2, MyCookie.getPersistentCookieStore(context).getCookies().size());
    }
}
