package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for Polyv's SDK client: keeps the folder that lessons are downloaded to and signs the
 * local addresses of downloaded videos. Polyv's account settings are accepted and not read, and
 * there is no local video server (port 0).
 */
public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String aesKey, String iv, Context context) {
    }

    public void initSetting(Context context) {
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    /** The videos' cache: the download folder. */
    public File getCacheDir() {
        return downloadDir;
    }

    public int getPort() {
        return 0;
    }

    public String getSign(String ts, String vid) {
        return getSignToString(ts, vid);
    }

    /** The MD5 of the time stamp and the video id, in hex. */
    public String getSignToString(String ts, String vid) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((ts + vid).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startService(Context context, Class<?> service) {
        context.startService(new Intent(context, service));
    }
}
