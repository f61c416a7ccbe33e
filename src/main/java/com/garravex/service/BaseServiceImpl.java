/*
 * Base for services that cache Serializable objects in files. Each method passes the application
 * instance as the Context to CacheManager, so callers need not supply one.
 */
package com.garravex.service;

import com.garravex.app.core.XSApplication;
import com.garravex.utils.CacheManager;

import java.io.Serializable;

/**
 * service的基类
 */

public class BaseServiceImpl {

    /**
     * 缓存是否存在
     *
     * @param cacheKey
     * @return
     */
    public boolean isExistDataCache(String cacheKey) {
        return CacheManager.isExistDataCache(XSApplication.getInstance(), cacheKey);
    }

    /**
     * 从文件中读取对象数据
     *
     * @param fileName
     * @return
     */
    public <T> T readObject(String fileName) {
        // T is inferred at the call site and the cast is unchecked, so a wrong type surfaces as a
        // ClassCastException where the result is used.
        return CacheManager.readObject(XSApplication.getInstance(), fileName);
    }

    /**
     * 保存数据到文件中
     *
     * @param object
     * @param filename
     */
    public void saveObject(final Serializable object, final String filename) {
        // run() is called directly, so the save happens synchronously on the caller's thread, not
        // on a new thread.
        new Runnable() {
            @Override
            public void run() {
                CacheManager.saveObject(XSApplication.getInstance(), object, filename);
            }
        }.run();
    }

}
