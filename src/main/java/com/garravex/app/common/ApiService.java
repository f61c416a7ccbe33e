/*
 * Lazily builds a shared ApiService and a Retrofit proxy of ApiServiceObservable from
 * RetrofitManager. appApi hands out the proxy, and setNull clears both so the next call rebuilds
 * them.
 */
package com.garravex.app.common;

import com.garravex.app.core.net.RetrofitManager;

/**
 * @类说明:api统一调用管理
 */
public class ApiService {
    private static final String TAG = "AppService";
    private static volatile ApiService mInstance;
    private static volatile ApiServiceObservable mApiService;

    private ApiService() {
    }

    public static ApiService getInstance() {
        if (mInstance == null) {
            synchronized (ApiService.class) {
                if (mInstance == null) {
                    mInstance = new ApiService();
                }
                // Done under the same lock as the instance, so the first getInstance call also
                // leaves the proxy ready for appApi.
                if (mApiService == null) {
                    mApiService = initApiService();
                }
            }
        }
        return mInstance;
    }

    private static ApiServiceObservable initApiService() {
        return RetrofitManager.getInstance(false).createApi(ApiServiceObservable.class);
    }

    public void setNull() {
        this.mApiService = null;
        this.mInstance = null;
    }

    /**
     * Works without getInstance: it creates the proxy on demand if none exists yet or setNull
     * cleared it.
     */
    public static ApiServiceObservable appApi() {
        if (mApiService == null) {
            mApiService = initApiService();
        }
        return mApiService;
    }
}
