package com.garravex.xsteachbbs.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved login password with AES under a key made from a seed (the first 16 bytes of
 * its SHA-256); the cipher text is kept as hex.
 */
public class AESUtils {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec key(String seed) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, 16);
		return new SecretKeySpec(key, "AES");
	}

	public static String encrypt(String seed, String clearText) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed));
		byte[] result = cipher.doFinal(clearText.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : result) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] bytes = new byte[encrypted.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(seed));
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
