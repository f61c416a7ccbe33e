package com.garravex.xshuanxinlib.chat;

import com.easemob.chat.EMChatManager;

/**
 * The chat client's state for the older app.
 */
public class DemoHXSDKHelper {

	private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether a user is logged in to the chat server.
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
