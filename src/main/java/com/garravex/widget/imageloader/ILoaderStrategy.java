package com.garravex.widget.imageloader;

import java.io.File;

/**
 * 扩展图片加载库(实现策略封装)
 *
 */
public interface ILoaderStrategy {

    // 清除内存缓存
    boolean clearMemoryCache();

    // 清除磁盘缓存
    boolean clearDiskCache();

    // 根据url 获取 file
    File getImageFile(LoaderOptions loaderOptions);

    // 加载图片
    void loadImage(LoaderOptions loaderOptions);

    // 加载图片回调ImageView  ，加载返回bitmap 给外面处理
    void loadBitMapGifListener(LoaderOptions loaderOptions);

    //重启所有请求
    void resumeRequests();

    //暂停所以请求
    void pauseRequests();
}
