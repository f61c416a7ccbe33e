/*
 * Downloads an APK from the URL passed in the start intent, shows its progress in a custom
 * notification, then hands the saved file to the installer and stops the service. onCreate builds
 * the notification and gets the NotificationManager once. onStartCommand picks a save path on
 * external storage and calls downFile. The download callbacks refresh the notification on
 * progress, and on success or failure cancel it, clear isDownload and call stopSelf. The shared
 * isDownload flag makes a start request that arrives while a download runs do nothing.
 * downFile_stop is a second route that downloads through XHttpClient and sends the WebView's
 * User-Agent.
 */
package com.garravex.xsteachbbs.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.garravex.appedu.R;
import com.garravex.sdk.api.common.XHttpClient;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

/**
 * 下载APK并更新
 */
public class UpdateService extends Service {

    private static final String TAG = UpdateService.class.getSimpleName();

    /** 更新最新版本的url */
    public final static String UPDATE_URL = "updateUrl";

    /**
     * Built once in initNotification and reused: each progress update changes its contentView and
     * posts it again.
     */
    private Notification notification = null;
    private NotificationManager manager = null;
    /**
     * The same id is used for notify and cancel, so updates replace the one notification and
     * cancel removes it.
     */
    private int NOTIFICATION_ID = 1;
    /**
     * True from an accepted start request until a success, failure or exception path sets it back
     * to false.
     */
    private boolean isDownload = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works when started with an
        // intent.
        return null;
    }

    @Override
    public void onCreate() {
        // Must run before any download callback, because updateNotifyication and the cancel calls
        // use notification and manager.
        super.onCreate();
        //初始化
        initNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //判断是否在下载中
        if (!isDownload) {
            // Set before the storage checks, so any start request that arrives after this one is
            // ignored.
            isDownload = true;
            //取出intent中的值
            String updateUrl = intent.getStringExtra(UPDATE_URL);
            //判断是否存在SD卡
            if (FileUtil.isExistSD()) {
                //初始化
                FileUtil.initDefaultFolder();
                //保存的文件夹路径
                String dirPath = FileUtil.getAppSDFiles() + "/apk";
                // With app folder X, the APK goes to X/apk/xsteachbbs_v2.apk. If X/apk cannot be
                // created, it goes to the SD card root under the same name.
                if (FileUtil.createFolder(dirPath)) {
                    dirPath += "/xsteachbbs_v2.apk";
                } else {
                    //如果创建文件夹失败保存到sd卡根目录
                    dirPath = FileUtil.getSDPath() + "/xsteachbbs_v2.apk";
                }
                //使用Afinal下载文件
                downFile(updateUrl, dirPath);
            } else {
                //没有存在SD卡下载失败
                stopSelf();
            }
        }
        // If the process is killed, the system does not restart the service to resume the
        // download.
        return START_NOT_STICKY;
    }

    /***
     * 修改文件权限
     */
    public void chmod(String permission, String path) {
        try {
            // Builds a shell command such as "chmod 777 <path>" and runs it as a separate process.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            //修改文件权限
            runtime.exec(command);

        } catch (IOException e) {
            // Only a failure to start the process lands here; exec returns without waiting, so
            // chmod's own exit status is never checked.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "下载服务已经销毁");
    }

    /**
     * 初始化提示类
     */
    private void initNotification() {
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;  //图标
        notification.tickerText = getString(R.string.common_update_download);  //通知栏提示

        //设置notification的contentView属性
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.notification_update);
        // Starts the bar at 0 of 100 and the label at the progress text followed by 0%.
        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tvProgress, getString(R.string.common_progress) + "0%");
        //点击通知打开MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above it,
        // so no second copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = contentIntent;
        //获取通知管理器
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 改变提示
     */
    private void updateNotifyication(long fileSize, long downSize) {
        // Divides as double to avoid integer truncation, e.g. 2,500,000 of 10,000,000 bytes gives
        // 0.25 * 100 = 25.
        int prog = (int) (((double) downSize / fileSize) * 100);
        // The bar uses raw byte counts cast to int as max and progress, while the label shows the
        // computed percentage.
        notification.contentView.setProgressBar(R.id.progressBar, (int) fileSize, (int) downSize, false);
        notification.contentView.setTextViewText(R.id.tvProgress, getString(R.string.common_progress) + prog + "%");
        // Posting again under the same id replaces the earlier notification, so the first progress
        // callback is what makes it visible.
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 使用XHttpClient下载文件
     *
     * @param apkUrl       下载地址
     * @param saveFileName 保存路径
     */
    public void downFile_stop(final String apkUrl, final String saveFileName) {
        //设置请求头
        WebView wv = new WebView(this);
        // The WebView is created only to read its default user agent string.
        wv.layout(0, 0, 0, 0);
        WebSettings ws = wv.getSettings();
        String ua = ws.getUserAgentString();
        XHttpClient httpClient_update = new XHttpClient(this);
        // Adds the WebView's User-Agent to this client, so the server sees the same agent as the
        // app's web pages.
        httpClient_update.getXHttpClient(this).addHeader("User-Agent", ua);
        LogUtil.i(TAG, "User-Agent:" + ua);
        // The handler writes the response body into the given File and passes that File to
        // onSuccess.
        httpClient_update.getXHttpClient(this).get(apkUrl, new FileAsyncHttpResponseHandler(new File(saveFileName)) {
            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                try {
                    FileOutputStream fos = new FileOutputStream(file, true);
                    fos.flush();
                    fos.close();
                    //下载完成后自动安装
                    PackageUtil.install(getApplicationContext(), file.getAbsolutePath());
                } catch (Exception e) {
                    LogUtil.w(TAG, "下载文件失败");
                    stopSelf();
                    e.printStackTrace();
                }
                //停止通知
                manager.cancel(NOTIFICATION_ID);
                isDownload = false;
                stopSelf();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                LogUtil.e(TAG, "下载文件失败" + throwable.getMessage());
                Toast.makeText(getApplicationContext(), R.string.common_update_fail, Toast.LENGTH_SHORT).show();
                //停止通知
                manager.cancel(NOTIFICATION_ID);
                isDownload = false;
                stopSelf();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.i(TAG, "已下载文件：" + bytesWritten + "/" + totalSize);
                //更新通知
                updateNotifyication(totalSize, bytesWritten);
            }
        });
    }

    /**
     * 启动下载
     *
     * @param apkUrl       下载地址
     * @param saveFileName 保存路径
     */
    private void downFile(final String apkUrl, final String saveFileName) {
        try {
            FinalHttp finalHttp = new FinalHttp();
            //开始下载
            finalHttp.download(apkUrl, saveFileName, new AjaxCallBack<File>() {
                @Override
                public void onLoading(long fileSize, long downLoadSize) {
                    super.onLoading(fileSize, downLoadSize);
                    Log.i(TAG, "已下载文件：" + downLoadSize + "/" + fileSize);
                    //更新通知
                    updateNotifyication(fileSize, downLoadSize);
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    Log.i(TAG, "下载文件成功，保存：" + (t == null ? "null" : t.getAbsoluteFile().toString()));
                    Log.i(TAG, "文件总大小：" + t.length());

                    //下载成功后安装
                    boolean isInstallSuccess = PackageUtil.install(getApplicationContext(), t.getAbsoluteFile().toString());
                    if (!isInstallSuccess) {
                        Toast.makeText(getApplicationContext(), R.string.common_update_fail, Toast.LENGTH_SHORT).show();
                    }
                    //停止通知
                    manager.cancel(NOTIFICATION_ID);
                    isDownload = false;
                    stopSelf();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // This path only logs; no toast is shown to the user.
                    Log.e(TAG, "code:" + errorNo + " error:" + strMsg);
                    manager.cancel(NOTIFICATION_ID);
                    isDownload = false;
                    stopSelf();
                }
            });
        } catch (Exception e) {
            //停止通知
            manager.cancel(NOTIFICATION_ID);
            isDownload = false;
            stopSelf();
            Toast.makeText(getApplicationContext(), R.string.common_update_fail, Toast.LENGTH_SHORT).show();
            LogUtil.e(TAG, "下载apk失败");
            e.printStackTrace();
        }
    }

}
