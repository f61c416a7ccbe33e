package com.garravex.xshuanxinlib.chat.db;

import android.content.Context;

import com.garravex.xshuanxinlib.chat.domain.User;
import com.google.gson.Gson;

import java.util.List;

/**
 * The chat contacts kept on this device, as JSON in the preferences.
 */
public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context.getApplicationContext();
	}

	public void saveContactList(List<User> contactList) {
		context.getSharedPreferences("hx_contacts", Context.MODE_PRIVATE).edit()
				.putString("contacts", new Gson().toJson(contactList)).apply();
	}
}
