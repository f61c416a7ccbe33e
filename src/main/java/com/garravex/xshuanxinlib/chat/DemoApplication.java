package com.garravex.xshuanxinlib.chat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.garravex.xshuanxinlib.chat.domain.User;

import java.util.Map;

/**
 * The older app's application with its chat account: the chat user name and password kept in
 * the preferences, the contacts in memory; logging out forgets the password and the contacts.
 */
public class DemoApplication extends Application {

	private static final String PREFS = "hx_account";
	private static DemoApplication instance;
	/**
	 * The nickname shown to the other side of a chat.
	 */
	public static String currentUserNick = "";
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		EMChat.getInstance().setAppInited();
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getUserName() {
		return prefs().getString("username", null);
	}

	public void setUserName(String userName) {
		prefs().edit().putString("username", userName).apply();
	}

	public String getPassword() {
		return prefs().getString("pwd", null);
	}

	public void setPassword(String password) {
		prefs().edit().putString("pwd", password).apply();
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * Logs out of the chat server; callback (may be null) hears the outcome.
	 */
	public void logout(EMCallBack callback) {
		setPassword(null);
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
