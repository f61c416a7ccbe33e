package com.easefun.polyvsdk;

import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the older Polyv SDK's SDKUtil: a video's data, read off the video host that the
 * downloader and the video view fetch from (PolyvDownloader.VIDEO_URL). The playlists that it
 * serves at the three definitions (bit rates 1 to 3) are the video's hls entries and its play
 * addresses (mp4: the host serves no other form), df_num their count, status 60 (ready to play)
 * once there is one, seed 0 (played from the host, not through the local server). A video that the
 * host serves at no definition can't be loaded.
 */
public class SDKUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static JSONObject loadVideoJson(String vid) throws IOException {
        JSONArray hls = new JSONArray();
        for (int bitrate = 1; bitrate <= 3; bitrate++) {
            String url = String.format(Locale.ROOT, PolyvDownloader.VIDEO_URL, PolyvDownloaderUtils.pvidOf(vid), bitrate);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    hls.put(url);
                }
            }
        }
        if (hls.length() == 0) {
            throw new IOException("the video host has no video " + vid);
        }
        try {
            return new JSONObject().put("hls", hls).put("mp4", hls).put("df_num", hls.length())
                    .put("status", 60).put("seed", 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
