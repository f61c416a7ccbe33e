/*
 * Works out where downloaded videos are stored and builds the storage choices offered to the user.
 * The "videopath" preference is the shared state here. The getters read it with different
 * defaults, initDefaultCachePath writes it together with the chosen-storage label, and the per-vid
 * file helpers resolve files inside it. getListDialogModels asks DevMountInfo for the internal and
 * external card roots and StorageUtil for their free space, adding one entry for each root that is
 * non-empty.
 */
package com.garravex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.app.entity.Constants;
import com.garravex.bean.ListDialogModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFileUtil {

    private static final String TAG = "VideoFileUtil";


    /**
     * These labels start each dialog entry title, and CACHE_IN is also the value saved under
     * "key_set_cache_path_name".
     */
    public static final String CACHE_EX = "外置内存卡";
    public static final String CACHE_IN = "手机内存";

    private static volatile VideoFileUtil instance;
    /**
     * One list is reused by every getListDialogModels call on the singleton, so a list returned
     * earlier is the same object and is cleared and refilled by the next call.
     */
    public List<ListDialogModel> listDialogModels = new ArrayList<>();

    public static VideoFileUtil getInstance() {
        if (instance == null)
            synchronized (VideoFileUtil.class) {
                instance = new VideoFileUtil();
            }
        return instance;
    }

    /**
     * Builds the app's private folder on a given storage root; e.g. root "/storage/sd1" gives
     * "/storage/sd1/Android/data/<package>/files".
     */
    public static String getExternalSDCardPath(Context context, String fileStoreRoot) {
        // Android/data/包名/files/目录
        return fileStoreRoot + "/Android/data/"
                + context.getPackageName() + "/files";
    }

    /**
     * 获取下载视频路径
     */
    public static String getVideoParentPath(Context context) {
        // Falls back to FileUtil's SD path when "videopath" was never set; unlike getDownloadPath,
        // it does not create the folder.
        return PreferencesUtil.getInstance(context).getValue("videopath", FileUtil.getTnstance().getSDPath());
    }

    /**
     * 获取下载视频路径
     */
    public static String getDownloadPath(Context context) {
        // Defaults to Constants.savePath instead of the SD path, and creates the folder, with any
        // missing parents, when it does not exist yet.
        String videoPath = PreferencesUtil.getInstance(context).getValue("videopath", Constants.savePath);
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) videoFile.mkdirs();
        return videoPath;
    }


    /**
     * Overwrites any earlier choice: marks internal storage as selected, points "videopath" at the
     * internal cache folder, and returns that same path.
     */
    public String initDefaultCachePath(Context context) {
        PreferencesUtil.getInstance(context).setValue("key_set_cache_path_name", CACHE_IN);
        PreferencesUtil.getInstance(context).setValue("videopath", getRootCachePath());

        LogUtil.e("----------初始化下载目录  s------------" + getRootCachePath());
        return getRootCachePath();
    }

    private String getRootCachePath() {
        return DevMountInfo.getInstance().getInternalSDCardPath() + "/garravex2_0/cache";
    }

    /**
     * 获取视频路径
     */
    public static List<String> getPathList() {
        List<String> mPathList = new ArrayList<>();
        // This is the same internal folder as getRootCachePath; the external entry uses a fixed
        // package segment instead of the running context's package name.
        mPathList.add(DevMountInfo.getInstance().getInternalSDCardPath() + "/garravex2_0/cache");
        mPathList.add(DevMountInfo.getInstance().getExternalSDCardPath() + "/Android/data/com.garravex.appedu/files");
        return mPathList;

    }

    /**
     * 获取模式选择数据
     */
    public List<ListDialogModel> getListDialogModels(Context context) {
        listDialogModels.clear();
        String inneSdCardPath = com.garravex.utils.DevMountInfo.getInstance().getInternalSDCardPath();
        String innerDir = inneSdCardPath + "/garravex2_0/cache";
        LogUtil.e("----------初始化下载目录  innerDir------------" + innerDir);
        // Free space is measured on the cache folder itself, and this happens before the
        // empty-root check below.
        long sdAvableSize = StorageUtil.getSDAvailableSize(context, innerDir);

        String sdAvableSizeStr = StorageUtil.getSDAvailableSizeStr(context, sdAvableSize);
        String externalSDcardPath = com.garravex.utils.DevMountInfo.getInstance().getExternalSDCardPath();
        if (!TextUtils.isEmpty(inneSdCardPath)) {
            ListDialogModel model = new ListDialogModel();
            model.setTitle(CACHE_IN + "(剩余：" + sdAvableSizeStr + ")");
            model.setPath(innerDir);
            model.setValues(sdAvableSize);
            model.setSelectStatus(false);
            model.setCahcePath(true);
            // Entries are appended to the shared field, which is cleared at the start of each
            // call, so only entries from this call are returned.
            listDialogModels.add(model);
        }
        if (!TextUtils.isEmpty(externalSDcardPath)) {
            ListDialogModel model = new ListDialogModel();
            // Free space is taken at the card root, while the stored path is the app folder under
            // it, built by getExternalSDCardPath.
            long exInneAvaSize = StorageUtil.getSDAvailableSize(context, externalSDcardPath);
            model.setTitle(CACHE_EX + "(剩余：" + StorageUtil.getSDAvailableSizeStr(context, exInneAvaSize) + ")");
            model.setPath(getExternalSDCardPath(context, externalSDcardPath));
            model.setValues(exInneAvaSize);
            model.setSelectStatus(false);
            model.setCahcePath(true);
            listDialogModels.add(model);
        }

        return listDialogModels;
    }

    /**
     * The folder of downloaded videos, the one the video SDK is given ("videopath").
     */
    public static String getVideoFilesPath(Context context) {
        return getVideoParentPath(context);
    }

    /**
     * A video that the older downloader saved whole: a file named by its vid in that folder.
     */
    public static File getPlayVideoFile(Context context, String vid) {
        // The file is <videopath>/<vid>; it may not exist, and callers get a File either way.
        return new File(getVideoFilesPath(context), vid);
    }

    public static File getOldVideoFile(Context context, String vid) {
        return getPlayVideoFile(context, vid);
    }

    public static void deleteVideoFile(Context context, String vid) {
        // File.delete returns false without throwing when the file is missing, and that result is
        // not used here.
        getPlayVideoFile(context, vid).delete();
    }
}
