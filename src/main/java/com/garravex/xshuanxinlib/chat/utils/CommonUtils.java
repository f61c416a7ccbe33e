package com.garravex.xshuanxinlib.chat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * How a chat message reads in a notification or a conversation list.
 */
public class CommonUtils {

	/**
	 * A text message's text; for other kinds, the kind, e.g. "[图片]".
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
			case TXT:
				return ((TextMessageBody) message.getBody()).getMessage();
			case IMAGE:
				return "[图片]";
			case VOICE:
				return "[语音]";
			case VIDEO:
				return "[视频]";
			case LOCATION:
				return "[位置]";
			case FILE:
				return "[文件]";
			default:
				return "";
		}
	}
}
