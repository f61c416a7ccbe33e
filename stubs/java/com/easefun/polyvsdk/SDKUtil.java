package com.easefun.polyvsdk;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the older Polyv SDK's SDKUtil. Polyv's video service is not there, so a video's
 * data can't be loaded.
 */
public class SDKUtil {

    public static JSONObject loadVideoJson(String vid) throws IOException {
        throw new IOException("Polyv's video service is not available");
    }
}
