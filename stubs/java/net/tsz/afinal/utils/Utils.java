/*
 * Fills a 256-entry CRC table once at class load; crc64Long folds each byte through it, starting
 * from all ones.
 */
package net.tsz.afinal.utils;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for afinal's Utils: the key bytes of a string and their 64-bit CRC, for DiskCache keys.
 */
public class Utils {

    private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long part = i;
            for (int j = 0; j < 8; j++) {
                part = (part >>> 1) ^ ((part & 1) != 0 ? POLY64REV : 0);
            }
            CRC_TABLE[i] = part;
        }
    }

    public static byte[] makeKey(String key) {
        try {
            return key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long crc64Long(byte[] buffer) {
        long crc = 0xFFFFFFFFFFFFFFFFL;
        for (byte b : buffer) {
            crc = CRC_TABLE[((int) crc ^ b) & 0xff] ^ (crc >>> 8);
        }
        return crc;
    }
}
