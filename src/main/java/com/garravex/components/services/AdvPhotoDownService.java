/*
 * Downloads a splash advertisement image in the background and records which image and link are
 * cached. A caller goes through startThisService, which packs the image URL and link into the
 * intent. onHandleIntent derives a file name from the URL, makes sure an "adv" folder exists under
 * the app's SD files directory, and hands off to downAdvPhoto. Its success callback streams the
 * response body into that file, and only after the copy is flushed does it store the URL's MD5 and
 * the link in preferences.
 */
package com.garravex.components.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garravex.app.core.XSApplication;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.core.net.ResponseHandlerInterface;
import com.garravex.utils.EncryptionMD5Util;
import com.garravex.utils.FileUtil;
import com.garravex.utils.PreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * @Description: > 下载开机广告页图片 服务
 */

public class AdvPhotoDownService extends IntentService {
    private static final String TAG = UpdateService.class.getSimpleName();
    /**
     * Intent extra keys shared by startThisService and onHandleIntent; both sides must use these
     * same constants for the values to arrive.
     */
    private static final String EXTRA_IMAGE_URL = "extra_image_url";
    private static final String EXTRA_IMAGE_LINK = "extra_image_link";

    /**
     * startService queues the intent, and IntentService then runs onHandleIntent on its worker
     * thread, one intent at a time.
     */
    public static void startThisService(Context context, String splashPhotoUrl, String splashPhotoLink) {
        Intent intent = new Intent(context, AdvPhotoDownService.class);
        intent.putExtra(EXTRA_IMAGE_URL, splashPhotoUrl);
        intent.putExtra(EXTRA_IMAGE_LINK, splashPhotoLink);
        context.startService(intent);
    }

    public AdvPhotoDownService() {
        // The string passed to IntentService names its worker thread.
        super("SplashPhotoDownService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String splashPhotoUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
        String splashPhotoLink = intent.getStringExtra(EXTRA_IMAGE_LINK);

        // Hashing the URL gives a stable name: the same URL always maps to the same file, so
        // downloading it again overwrites that file. The same hash is saved in preferences, so
        // readers can rebuild the file name from it.
        String fileName = EncryptionMD5Util.encodeByMD5(splashPhotoUrl) + ".jpg";
        // With no SD storage, or when the folder cannot be created, the service returns without
        // downloading.
        if (FileUtil.getTnstance().isExistSD()) {
            String dirPath = FileUtil.getTnstance().getAppSDFiles() + "/adv";
            if (FileUtil.getTnstance().createFolder(dirPath)) {
                downAdvPhoto(splashPhotoUrl, splashPhotoLink, dirPath, fileName);
            }
        }
    }

    private void downAdvPhoto(final String url, final String link, final String destFileDir, final String destFileName) {
        // Results arrive through the callback methods below, and only the success callback does
        // any work. A failed request therefore leaves existing files and preferences unchanged.
        OkHttpClient.getInstance(this).download(url, new ResponseHandlerInterface() {

            @Override
            public void sendStartMessage() {

            }

            @Override
            public void sendSuccessMessage(int statusCode, Headers responseHeaders, Response response) {
                InputStream is = null;
                // The body is copied in 2 KB chunks, so the whole image is never held in memory at
                // once.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    response.body().contentLength();

                    File file = new File(destFileDir);
                    // The directory is created again in case it has disappeared since
                    // onHandleIntent checked it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File destfile = new File(file, destFileName);
                    fos = new FileOutputStream(destfile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Both preference writes run only after the copy loop and flush succeed; any
                    // exception jumps to the catch and skips them.
                    PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_adv_url_md5", EncryptionMD5Util.encodeByMD5(url));
                    PreferencesUtil.getInstance(XSApplication.getInstance()).setValue("key_adv_url_link", link);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response body and input stream are closed in a separate try from the
                    // file stream, so an error closing one still lets the other close. Close
                    // errors are ignored.
                    try {
                        response.body().close();
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void sendFailureMessage(int status, int returnCode, Headers headers, String responseString, Throwable throwable, Response errorResponse) {
            }

            @Override
            public void sendFinishMessage() {

            }

            @Override
            public void sendCancelMessage() {

            }
        });
    }

}
