/*
 * Lazily created singleton that hands picker work to a static IPhotoStrategy. The constructor
 * creates that strategy as a MyPictureSelector, and setSelector can replace it. The two
 * gotoSelector methods attach a host to a shared PhotoOptions and route it through
 * gotoSelectorPhotoList. Every forwarding method checks the strategy for null first and then
 * returns null or does nothing.
 */
package com.garravex.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garravex.utils.LogUtil;

import java.util.List;

public class PhotoSelectorUtils {

    private final static String TAG = "PhotoSelectorUtils";
    /**
     * Created on the first getInstance call. Every later call returns this same object.
     */
    private static PhotoSelectorUtils mInstance;
    private PhotoOptions photoOptions;

    /**
     * The strategy is static, so whatever setSelector installs is used by every caller of the
     * singleton.
     */
    private static IPhotoStrategy strategy;

    /**
     * 初始化
     */
    private PhotoSelectorUtils() {
        strategy = new MyPictureSelector();
        photoOptions = new PhotoOptions();
    }

    /**
     * 获取单例
     */
    public static PhotoSelectorUtils getInstance() {
        // The outer test skips locking once the instance exists. The inner test stops a thread
        // that waited on the lock from building a second instance.
        if (mInstance == null) {
            synchronized (PhotoSelectorUtils.class) {
                if (mInstance == null) {
                    mInstance = new PhotoSelectorUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置选择策略，传入 null 时保持不变
     */
    public void setSelector(IPhotoStrategy strategy) {
        // Passing null leaves the current strategy in place rather than clearing it.
        PhotoSelectorUtils.strategy = strategy != null ? strategy : PhotoSelectorUtils.strategy;
    }

    /**
     * 设置配置 属性
     */
    public PhotoSelectorUtils setPhotoOptions(PhotoOptions photoOptions) {
        // Null is accepted here; the gotoSelector methods then replace it with a default
        // PhotoOptions.
        this.photoOptions = photoOptions;
        return this;
    }

    /**
     * 清除缓存目录文件
     */
    public PhotoSelectorUtils deleteCacheDirFile(Context context) {
        if (strategy != null) {
            strategy.deleteCacheDirFile(context);
        }
        return this;
    }


    /**
     * 通过 配置 跳转
     */
    public void gotoSelectorPhotoList(PhotoOptions options) {
        if (strategy != null) {
            strategy.selectorImage(options);
        } else {
            LogUtil.e("-------null");
        }
    }

    /**
     * 通过 碎片 跳转
     */
    public PhotoSelectorUtils gotoSelectorPhotoFragment(Fragment fragment) {
        if (photoOptions == null) {
            photoOptions = new PhotoOptions();
        }
        // Only the fragment is set, so an Activity stored earlier on these shared options stays
        // there.
        photoOptions.setFragment(fragment);
        gotoSelectorPhotoList(photoOptions);
        return this;
    }

    /**
     * 通过 activity 跳转
     */
    public PhotoSelectorUtils gotoSelectorPhotoActivty(Activity activity) {
        if (photoOptions == null) {
            photoOptions = new PhotoOptions();
        }
        // Only the activity is set, so a Fragment stored earlier on these shared options stays
        // there.
        photoOptions.setActivity(activity);
        gotoSelectorPhotoList(photoOptions);
        return this;
    }
    /**
     * 获取选择的图片列表
     */
    public List<PhotoMedia> getSelectorPhotoList(Intent data) {
        if (strategy != null) {
            return strategy.getPhotoMediaIntentList(data);
        }
        return null;
    }


    public List<PhotoMedia> getPhotoMediaList(PhotoOptions options) {
        if (strategy != null) {
            return strategy.getPhotoMediaList(options);
        }
        return null;
    }

    public void show(int requestCode, Activity activity, Fragment fragment, int themeId, List<PhotoMedia> photoMedias, PhotoMedia photoMedia) {
        if (strategy != null) {
            // Forwards every argument unchanged and supplies an empty string as the sixth
            // argument.
            strategy.showImg(requestCode, activity, fragment, themeId, photoMedias, "", photoMedia);
        }
    }
}
