/*
 * Checks encodeByMD5 against the known digest of "a", whose first byte needs zero-padding, and
 * checks that null input gives null.
 */
package com.garravex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EncryptionMD5UtilTest {

    @Test
    public void md5IsUpperCaseHexWithLeadingZerosKept() {
        // md5("a") = 0cc175b9c0f1b6a831c399e269772661: the first byte needs its leading zero.
        assertEquals("0CC175B9C0F1B6A831C399E269772661", EncryptionMD5Util.encodeByMD5("a"));
        assertNull(EncryptionMD5Util.encodeByMD5(null));
    }
}
