package com.garravex.sdk.api.common;

import android.content.Context;

import com.loopj.android.http.PersistentCookieStore;

import java.util.Calendar;

import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * Each method opens a new PersistentCookieStore, which keeps cookies in the app's shared
 * preferences, so saved cookies outlast the process.
 */
public class MyCookie {

	/**
	 * 添加cookie
	 * 
	 * @param context
	 * @param name
	 * @param cookieVaules
	 */
	public static void savePersistentCookieStore1(Context context, String name,
			String cookieVaules) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		BasicClientCookie2 cookie = new BasicClientCookie2(name, cookieVaules);
		// The leading dot makes the cookie apply to every subdomain as well.
		cookie.setDomain(".learnapp.example");
		cookie.setPath("/");

		cookieStore.addCookie(cookie);
		// Drops stored cookies that have already expired. A cookie with no expiry date, like the
		// one just added, is kept.
		Calendar expiredDate = Calendar.getInstance();
		cookieStore.clearExpired(expiredDate.getTime());

	}

	/**
	 * Removes every persisted cookie, not only those added through this class.
	 */
	public static void cleanPersistentCookieStore(Context context) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		cookieStore.clear();
	}

	public static PersistentCookieStore getPersistentCookieStore(Context context) {
		return new PersistentCookieStore(context);
	}

}
