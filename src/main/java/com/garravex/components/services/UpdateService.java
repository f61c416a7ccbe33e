/*
 * Downloads an update package in the background, shows its progress in a custom notification and
 * starts installation when done. onCreate builds the notification once. onStartCommand reads the
 * "updateUrl" extra, picks a target directory and starts the download. The FileResponseHandler
 * callbacks update the progress bar, and on success or failure they cancel the notification, clear
 * isDownload and stop the service. While isDownload is true, further start requests do nothing.
 */
package com.garravex.components.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garravex.app.core.net.FileResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;

import java.io.IOException;

import okhttp3.Headers;

/**
 * 后台下载更新服务，通过传递Url进行下载
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    private Notification notification = null;
    private NotificationManager manager = null;
    private int NOTIFICATION_ID = 1;
    /**
     * Prevents parallel downloads. It is set before a download starts and cleared only in the
     * success and failure callbacks.
     */
    private boolean isDownload = false;

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isDownload) {
            isDownload = true;
            String updateUrl = intent.getStringExtra("updateUrl");
            if (FileUtil.getTnstance().isExistSD()) {
                // On API 23 and below the package goes to an "apk" folder in the app's SD files,
                // or to the SD root if that folder cannot be created. Above 23 it goes to the
                // app's internal files directory. The fixed name "garravex.apk" means each
                // download overwrites the previous one.
                if (Build.VERSION.SDK_INT <= 23) {
                    String pathStr = FileUtil.getTnstance().getAppSDFiles() + "/apk";
                    if (!FileUtil.getTnstance().createFolder(pathStr)) {
                        pathStr = FileUtil.getTnstance().getSDPath();
                    }
                    downFile(updateUrl, pathStr, "garravex.apk");
                } else {
                    downFile(updateUrl, getFilesDir().getPath(), "garravex.apk");
                }
            } else {
                // Without SD storage the service stops without downloading.
                stopSelf();
            }
        }

        // START_NOT_STICKY tells the system not to recreate the service if it is killed, so an
        // interrupted download is not resumed.
        return Service.START_NOT_STICKY;
    }

    /**
     * 修改文件权限命令
     *
     * @param permission 文件操作权限，如：777，666
     * @param path       文件绝对路径
     */
    public void chmod(String permission, String path) {
        try {
            // The permission and path are joined into one shell command and run through
            // Runtime.exec. Only errors from starting the process are caught; the command's exit
            // status is not checked.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command); //文件读写权限
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "下载服务已经销毁");
    }

    private void initNotification() {
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = getString(R.string.common_update_download);
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notification_update);
        // The bar starts at max 100 and progress 0. Later updates replace the max with the byte
        // total.
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tvProgress, getString(R.string.common_progress) + "0%");

        Intent intent = new Intent(this, XSMainActivity.class);
        // Tapping the notification opens XSMainActivity. CLEAR_TOP reuses an existing instance and
        // removes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void updateNotifyication(long total, long current) {
        // Example: total 2,000,000 and current 500,000 give s = 25.0, so the text shows 25%. The
        // bar itself uses the raw byte counts as its max and value.
        double s = (double) current / (double) total * 100;
        notification.contentView.setProgressBar(R.id.progressBar, (int) total, (int) current, false);
        notification.contentView.setTextViewText(R.id.tvProgress, getString(R.string.common_progress) + (int) s + "%");
        manager.notify(NOTIFICATION_ID, notification);
    }

    private void downFile(String updateUrl, String dirPath, String fileName) {
        OkHttpClient.getInstance(UpdateService.this).download(updateUrl, new FileResponseHandler(dirPath, fileName) {

            @Override
            protected void onProgress(boolean downloading, int current, int total) {
                updateNotifyication(total, current);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String filePath) {
                // If install reports failure, a toast is shown. The notification is cancelled and
                // the service stopped either way.
                if (!AndroidUtils.install(getApplicationContext(), filePath)) {
                    Toast.makeText(getApplicationContext(), R.string.common_update_fail, Toast.LENGTH_SHORT).show();
                }
                manager.cancel(NOTIFICATION_ID);
                isDownload = false;
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString, Throwable throwable) {
                // On failure the error is only logged and the notification removed; no retry is
                // attempted.
                LogUtil.e(TAG, " error:" + throwable.getMessage());
                manager.cancel(NOTIFICATION_ID);
                isDownload = false;
                stopSelf();
            }
        });
    }
}
