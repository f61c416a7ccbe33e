/*
 * Computes MD5 digests of strings as hexadecimal text in two forms. encodeByMD5 returns uppercase
 * hex, built through the lookup helpers, and null on null input or on failure. getMd5Value returns
 * lowercase hex, or "" when MD5 is unavailable. Both hash the string's bytes in the platform
 * default charset.
 */
package com.garravex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 使用MD5加密
 */
public class EncryptionMD5Util {


	/**
	 * Description ：MD5 加密，返回大写十六进制字符串
	 */
	public static String encodeByMD5(String originString)
	{
		if (originString != null) {
			try {
				//创建具有指定算法名称的信息摘要
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				//使用指定的字节数组更新摘要
				byte[] results = md5.digest(originString.getBytes());
				//将得到的字节数组变成字符串返回
				String resultString = byteArrayToHexString(results);
				return resultString.toUpperCase();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	private static String byteArrayToHexString(byte[] bytearray) {
		String result = "";
		for (int i = 0; i < bytearray.length; i++) {
			result += byteToHexString(bytearray[i]);
		}
		return result;
	}

	private static String byteToHexString(byte b) {
		int n = b;
		if (n < 0) {
			n += 256;
		}
		// Example: byte -1 becomes 255, and high 15 with low 15 gives "ff". Byte 10 gives "0a".
		int high = n / 16;
		int low = n % 16;
		return hexDigits[high] + hexDigits[low];
	}

	private static String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "a", "b", "c", "d", "e", "f" };






	/**
	 * @param value 需要进行MD5加密的字符串
	 * @return 进行MD5加密后的字符串，算法不可用时返回空字符串
	 */
	public static String getMd5Value(String value){

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// A null value is not checked and throws NullPointerException here, which is not
			// caught.
			md5.update(value.getBytes());

			StringBuffer str = new StringBuffer();
			byte[] field = md5.digest();
			for(int i=0; i<field.length; i++){
				int val = field[i];
				if(val < 0) {
					val+=256;
				}
				// Pads values below 16, so 10 becomes "0a" and the 16-byte digest always yields 32
				// characters.
				if(val<16){
					str.append("0");
				}
				str.append(Integer.toHexString(val));
			}

			return str.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";


	}



}
