package com.garravex.xsteachbbs.utils;

import android.content.Context;

import com.garravex.bean.UserModel;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The older forum's login: its session cookie in the HTTP client's cookie store (loopj) and the
 * last user in the preferences, the password saved encrypted. The checks on text come from the
 * current CommonUtil.
 */
public class CommonUtil extends com.garravex.utils.CommonUtil {

	/**
	 * The seed the saved password is encrypted with; the login screen decrypts with the same.
	 */
	private static final String PASSWORD_SEED = "AES_KEY_PLACEHOLDER";
	private static final String COOKIE_DOMAIN = ".forum.example";

	/**
	 * Whether the forum's login cookie is kept and not expired.
	 */
	public static boolean isExistGarravexCookie(Context context) {
		return getPersistentCookieStore(context) != null;
	}

	/**
	 * The cookie store holding the login cookie, or null when there is none (logged out or
	 * expired). The app's own login counts too: OpenAPI sends its saved cookie.
	 */
	public static PersistentCookieStore getPersistentCookieStore(Context context) {
		PersistentCookieStore store = new PersistentCookieStore(context);
		store.clearExpired(new java.util.Date());
		if (com.garravex.utils.CommonUtil.isExistGarravexCookie(context)) {
			return store;
		}
		for (Cookie cookie : store.getCookies()) {
			if (cookie.getName().equalsIgnoreCase(COOKIE_NAME)) {
				return store;
			}
		}
		return null;
	}

	public static void savePersistentCookieStore(Context context, String name, String value) {
		BasicClientCookie cookie = new BasicClientCookie(name, value);
		cookie.setDomain(COOKIE_DOMAIN);
		cookie.setPath("/");
		new PersistentCookieStore(context).addCookie(cookie);
	}

	public static void cleanPersistentCookieStore(Context context) {
		new PersistentCookieStore(context).clear();
	}

	/**
	 * Remembers the user who logged in, with the password encrypted, for the next login.
	 */
	public static void dealLogin(Context context, UserModel user, String password, ACache acache) {
		PreferencesUtil preferences = PreferencesUtil.getInstance(context);
		preferences.setValue(PreferencesUtil.LOGIN_USER_ID, user.getId());
		preferences.setValue(PreferencesUtil.LOGIN_USER, user.getUsername());
		try {
			preferences.setValue(PreferencesUtil.LOGIN_PWD, AESUtils.encrypt(PASSWORD_SEED, password));
		} catch (Exception e) {
			preferences.setValue(PreferencesUtil.LOGIN_PWD, "");
		}
	}

	/**
	 * Whether the logged-in user is an SVIP, as the login saved it.
	 */
	public static boolean is_SVIP(Context context) {
		return isExistGarravexCookie(context) && PreferencesUtil.getInstance(context).getValue(PreferencesUtil.LOGIN_IS_SVIP, false);
	}

	/**
	 * Forgets the last user's id and password.
	 */
	public static void clearLastUserMsg(Context context, ACache acache) {
		PreferencesUtil preferences = PreferencesUtil.getInstance(context);
		preferences.setValue(PreferencesUtil.LOGIN_USER_ID, -1000);
		preferences.setValue(PreferencesUtil.LOGIN_PWD, "");
	}

	/**
	 * Full-width characters as half-width (DBC) ones, e.g. "，" as ",".
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
