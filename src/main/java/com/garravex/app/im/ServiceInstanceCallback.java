package com.garravex.app.im;

import android.app.Service;

/**
 * 关于Android 服务回调
 */
public interface ServiceInstanceCallback<T extends Service> {
    /**
     * 当服务创建完成时
     */
     void onServiceCreate(T service);
}
