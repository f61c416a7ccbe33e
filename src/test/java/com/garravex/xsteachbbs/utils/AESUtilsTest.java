/*
 * Checks that AESUtils.encrypt with a seed returns something other than the plain text, and that
 * decrypt with the same seed restores it exactly, non-ASCII letters included. With a different
 * seed, decrypt must either give other text or throw.
 */
package com.garravex.xsteachbbs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AESUtilsTest {

    @Test
    public void theSavedPasswordComesBackOnlyWithItsSeed() throws Exception {
        String saved = AESUtils.encrypt("AES_KEY_PLACEHOLDER", "pässwörd 123");
        assertNotEquals("pässwörd 123", saved);
        assertEquals("pässwörd 123", AESUtils.decrypt("AES_KEY_PLACEHOLDER", saved));
        try {
            assertNotEquals("pässwörd 123", AESUtils.decrypt("another seed", saved));
        } catch (Exception wrongKey) {
            // a wrong seed may also fail the padding check
        }
    }
}
