package com.easefun.polyvsdk;

import java.io.IOException;
import java.util.Random;

/**
 * Stand-in for Polyv's PolyvSDKUtil. Polyv's video service is not there, so a video's data can't
 * be loaded.
 */
public class PolyvSDKUtil {

    private static final Random RANDOM = new Random();

    public static Video loadVideoJSON2Video(String vid) throws IOException {
        throw new IOException("Polyv's video service is not available");
    }

    /** An id for one playing: the time and a random number. */
    public static String getPid() {
        return System.currentTimeMillis() + "X" + (1000000 + RANDOM.nextInt(9000000));
    }
}
