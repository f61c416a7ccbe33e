/*
 * start() runs at most one download at a time per downloader, on a new thread. stop() clears the
 * flag and cancels the call, so the copy loop and the catch then end without telling the listener.
 * Bytes go to a .part file that is renamed only when whole, so a stopped or failed download leaves
 * just that file.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Polyv's PolyvDownloader: downloads a lesson's video at a bit rate over HTTP, on
 * its own thread, into the download folder (PolyvDownloaderUtils.videoFile), reporting the bytes
 * done, the end or the failure to its listener (NETWORK_DENIED when the device has no network).
 * The file gets its name only when it is whole.
 */
public class PolyvDownloader {

    /** Where a video is fetched from: the video id and the bit rate fill it in. */
    public static final String VIDEO_URL = "http://v.polyv.net/hls/%s_%d.m3u8";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String vid;
    private final int bitrate;
    private volatile IPolyvDownloaderProgressListener listener;
    private volatile boolean downloading;
    private volatile Call call;

    public PolyvDownloader(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener(IPolyvDownloaderProgressListener listener) {
        this.listener = listener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void start() {
        start(null);
    }

    public synchronized void start(final Context context) {
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!online(context)) {
                    fail(PolyvDownloaderErrorReason.ErrorType.NETWORK_DENIED, new IOException("the device has no network"));
                    return;
                }
                download();
            }
        }, "PolyvDownloader " + vid).start();
    }

    /** Whether the device that the context belongs to has a network (always, without a context). */
    private static boolean online(Context context) {
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return cm == null || (info != null && info.isConnected());
    }

    public void stop() {
        downloading = false;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public static boolean deleteVideo(String vid) {
        return PolyvDownloaderUtils.deleteVideo(vid);
    }

    private void download() {
        File target = PolyvDownloaderUtils.videoFile(vid, bitrate);
        if (target == null) {
            fail(PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_DIR_IS_NUll, new IOException("no download folder"));
            return;
        }
        target.getParentFile().mkdirs();
        File part = new File(target.getPath() + ".part");
        String url = String.format(Locale.ROOT, VIDEO_URL, PolyvDownloaderUtils.pvidOf(vid), bitrate);
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                fail(PolyvDownloaderErrorReason.ErrorType.HTTP_ERROR, new IOException("HTTP " + response.code() + " for " + url));
                return;
            }
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; downloading && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    IPolyvDownloaderProgressListener l = listener;
                    if (l != null) {
                        // Without a Content-Length, contentLength() is -1, so the total reported
                        // is the bytes done so far, e.g. 8192 of 8192.
                        l.onDownload(done, total > 0 ? total : done);
                    }
                }
            }
            if (!downloading) {
                return;
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            downloading = false;
            IPolyvDownloaderProgressListener l = listener;
            if (l != null) {
                l.onDownloadSuccess();
            }
        } catch (IOException e) {
            if (downloading) {
                fail(PolyvDownloaderErrorReason.ErrorType.IO_ERROR, e);
            }
        }
    }

    private void fail(PolyvDownloaderErrorReason.ErrorType type, Throwable cause) {
        downloading = false;
        IPolyvDownloaderProgressListener l = listener;
        if (l != null) {
            l.onDownloadFail(new PolyvDownloaderErrorReason(type, cause));
        }
    }
}
