package com.garravex.xshuanxinlib.chat.utils;

import com.garravex.utils.EncryptionMD5Util;

/**
 * The chat account's names are made from the user id by MD5.
 */
public class MD5Util {

	/**
	 * The MD5 of text as 32 lowercase hex digits.
	 */
	public static String getMD5_32(String text) {
		return EncryptionMD5Util.getMd5Value(text);
	}
}
