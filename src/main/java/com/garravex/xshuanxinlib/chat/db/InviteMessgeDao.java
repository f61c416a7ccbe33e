package com.garravex.xshuanxinlib.chat.db;

import android.content.Context;

/**
 * The friend and group invitations kept on this device, by the user they came from.
 */
public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Forgets the invitations from a user, e.g. when the conversation with that user is deleted.
	 */
	public void deleteMessage(String from) {
		context.getSharedPreferences("hx_invite_messages", Context.MODE_PRIVATE).edit().remove(from).apply();
	}
}
