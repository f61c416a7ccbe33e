/*
 * Sets up the PolyV player SDK and its download folder, and offers helpers around downloaded
 * videos. These helpers pull a vid out of a URL, read stored download records, prune finished
 * records whose files fail validation, and build the local playback URL. init configures the
 * PolyvSDKClient singleton, which getLocalM3U8Uri later reads for its port and signature. Each
 * record lookup creates a fresh DownloadInformationServiceImpl, and the pruning runs on an
 * AsyncTask that reports back on the main thread.
 */
package com.garravex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.garravex.app.core.Downloader;
import com.garravex.components.ui.fragment.me.ServiceCallBack;
import com.garravex.service.impl.DownloadInformationServiceImpl;
import com.garravex.store.entity.DownloadInformation;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保利视频播放器初始化
 */
public class XSVideoUtil {
    private static String SDKEncryptString = "YOUR_SDK_ENCRYPT_STRING";
    private static String aeskey = "YOUR_AES_KEY";
    private static String iv = "YOUR_AES_IV";

    private static volatile XSVideoUtil instance;

    public static XSVideoUtil getInstance() {
        if (instance == null)
            synchronized (XSVideoUtil.class) {
                instance = new XSVideoUtil();
            }
        return instance;
    }

    /**
     * 初始化保利视频播放器
     */
    public void init(Context context) {
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig(SDKEncryptString, aeskey, iv, context);
        client.initSetting(context);
        initDownloadDir(context);
        LogUtil.e("-----初始化保利视频播放器--" + context.getClass().getSimpleName());
    }

    /**
     * 初始化下载目录
     */
    private void initDownloadDir(Context context) {
        /**设定下载路径*/
        String videoPath = PreferencesUtil.getInstance(context).getValue("videopath", "");
        // An empty or missing "videopath" makes initDefaultCachePath save the internal cache
        // folder as the default, and that folder is used here.
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = VideoFileUtil.getInstance().initDefaultCachePath(context);
        }
        File mFile = new File(videoPath);
        // mkdirs also creates any missing parent folders before the directory is handed to the
        // SDK.
        if (!mFile.exists()) mFile.mkdirs();
        LogUtil.e("----------初始化下载目录------------" + videoPath);
        PolyvSDKClient.getInstance().setDownloadDir(mFile);
    }

    /**
     * 根据下载地址获取视频id
     */
    public static String getVid(String url) {
        // Finds the first run of 32 letters or digits followed by "_" and one letter or digit,
        // anywhere in the URL; e.g. ".../<32 chars>_2.m3u8" gives "<32 chars>_2". It returns null
        // for null, empty or non-matching input.
        if (url != null && url.length() > 0) {
            Pattern p = Pattern.compile("([0-9a-zA-Z]{32}_[0-9a-zA-Z]{1})");
            Matcher m = p.matcher(url);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    public static DownloadInformation getLocalVideoMsg(String vid) {
        final DownloadInformationServiceImpl service = new DownloadInformationServiceImpl();
        // An empty vid returns null without touching the database; otherwise the result is
        // whatever the service finds for that vid.
        if (!TextUtils.isEmpty(vid)) {
            return service.getDownloadInfo(vid);
        }
        return null;
    }

    public static DownloadInformation getLocalVideoMsg(String vid, int quality) {
        final DownloadInformationServiceImpl service = new DownloadInformationServiceImpl();
        if (!TextUtils.isEmpty(vid)) {
            // Same as the one-argument lookup, except that quality is also passed to the service.
            return service.getDownloadInfo(vid, quality);
        }
        return null;
    }

    public static void deleteVideoFileAndDao() {
        // Runs the pruning on a background thread with no callback, so its result message goes
        // nowhere.
        new DeleteGreenDaoTask(null).execute();
    }

    /**
     * 删除数据库中不完整的数据
     */

    public static class DeleteGreenDaoTask extends AsyncTask<Integer, Void, String> {
        /**
         * Optional; when it is null, the result message is dropped.
         */
        private ServiceCallBack callBack;

        public DeleteGreenDaoTask(ServiceCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected String doInBackground(final Integer... integers) {
            // Runs off the main thread and returns null for success or a failure message for the
            // callback.
            boolean isDelete = XSVideoUtil.deleteGreenDaoVideo();
            if (isDelete) {
                return null;
            } else {
                return "删除数据库信息失败";
            }

        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the main thread after doInBackground; a null msg means the pruning
            // succeeded.
            if (callBack != null) {
                callBack.onCall(msg);
            }
        }
    }

    /**
     * 删除数据库中不完整的数据
     */
    public static boolean deleteGreenDaoVideo() {
        final DownloadInformationServiceImpl service = new DownloadInformationServiceImpl();
        List<Downloader> results = service.getAllDownloadInformation();
        // A null or empty list has nothing to delete and returns true.
        if (results == null || results.isEmpty()) return true;
        DownloadInformation information;
        for (Downloader download : results) {
            // Records without download information are skipped.
            information = download.getDownloadInformation();
            if (information == null)
                continue;
            // 5371: 下载完成状态
            if (information.getStatus().intValue() != 5371)
                continue;
            // Only finished downloads get here; a validation type of 1 keeps the entry, and any
            // other type removes both the database row and the downloaded video.
            if (PolyvVideoUtil.validateM3U8Video2(information.getVid(), information.getDefinition().intValue()).getType() == 1) {//完整
                LogUtil.e("--获取到-----视频完整-------");
                continue;
            }
            LogUtil.e("--获取到-----视频不完整-------");
            service.delete(download);//删除数据库视频信息
            PolyvDownloaderUtils.deleteVideo(information.getVid());//删除视频
        }
        return true;

    }


    /**
     * 获取本地视频链接
     */
    public static Uri getLocalM3U8Uri(String userId, String vid, int bitrate) {
        // Drops everything from the last "_" on, so "<id>_2" becomes "<id>"; vid must be non-null
        // and contain "_", or substring throws.
        String vid_ = vid.substring(0, vid.lastIndexOf("_"));
        // The same timestamp goes into both the signature and the query string, so both must come
        // from this one value.
        String ts = String.valueOf(System.currentTimeMillis());
        String SDKSign = PolyvSDKClient.getInstance().getSignToString(ts, vid_);
        final Uri uri = Uri.parse("http://127.0.0.1:" + PolyvSDKClient.getInstance().getPort() + "/hls/" + vid_ + "_"
                + bitrate + ".m3u8?ts=" + ts + "&sign=" + SDKSign + "&pid=" + userId);
        return uri;
    }

}
