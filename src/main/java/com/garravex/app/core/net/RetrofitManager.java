/*
 * Lazily creates one Retrofit instance over a static OkHttp client. Retrofit uses a fixed base
 * URL, a Gson-based converter and an RxJava 2 call adapter. The client has 10-second timeouts, a
 * 20 MiB disk cache, header, cookie and cache interceptors, and a cookie jar; in debug mode it
 * also gets a body-level logging interceptor and the Stetho interceptor. getInstance stores the
 * debug flag on every call, but the client is built only once, so the flag in effect at
 * construction decides the debug setup. createApi produces service implementations from that
 * Retrofit.
 */
package com.garravex.app.core.net;

import android.text.TextUtils;

import com.facebook.stetho.common.LogUtil;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.garravex.app.core.XSApplication;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.HttpLoggingInterceptorUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {
    private static final String TAG = "RetrofitManager";
    /**
     * This field is static and is created only when the static client is first built.
     */
    private static CookieManger _cookieManager;

     /**
      * These fields are static and volatile, so every instance shares them and the double-checked
      * locks publish fully built objects.
      */
     private static volatile RetrofitManager mInstance;
     private static volatile Gson mGson;
     private static volatile Retrofit mRetrofit;
     private static volatile okhttp3.OkHttpClient mOkHttpClient;
     private String PATH_V3 = "https://api.app.example/";
    private String BASE_URL = PATH_V3;// 域名

    private boolean useRxJava = true;

    private static boolean IS_DEBUG = false;

    /**
     * These timeouts are in seconds, unlike OkHttpClient, which passes 10000 milliseconds.
     */
    private static final int TIMEOUT_READ = 10;
    private static final int TIMEOUT_CONNECT = 10;
     private static final int TIMEOUT_WRITE = 10;
    // 默认的7200秒有效
    private static final int CACHE_STALE_SHORT = 60 * 60 * 2;
    // 设置离线缓存
    private static final int CACHE_STALE_LONG = 60 * 60 * 24;
     // 缓存大小
    private static final int SIZE_OF_CACHE = 50 * 1024 * 1024;
     // 强制缓存
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale="
            + CACHE_STALE_LONG;
    // 网络缓存
    public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    // 缓存时间
    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";


    private RetrofitManager() {
        this(true);
    }
    /**
     * The client must be built before Retrofit, because buildRetrofit reads mOkHttpClient; in the
     * reverse order Retrofit would be given a null client.
     */
    private RetrofitManager(boolean useRxJava) {
        this.useRxJava = useRxJava;

        initOkHttpClient();
        
        getRetrofit();
    }
    // 单例
    public static RetrofitManager getInstance(boolean isDebug) {
    	
    	// The flag is written before the null check, so every call overwrites it, even after the
    	// singleton exists.
    	IS_DEBUG = isDebug;
    	
    	if (null == mInstance) {
             synchronized (RetrofitManager.class) {
                 if (null == mInstance) {
                     mInstance = new RetrofitManager();
                 }
             }
        }

        return mInstance;
    }

    private Retrofit getRetrofit() {
        return getRetrofit(useRxJava);
    }
    
    /**
     * A Retrofit instance is built only when none exists yet, and later calls return the shared
     * static one.
     */
    private Retrofit getRetrofit(boolean useRxJava) {
        if (null == mRetrofit) {
            buildRetrofit(useRxJava);
        }
        return mRetrofit;
    }
     
	/**
	 * This method has no statements, so the static client, Retrofit and singleton stay as they are
	 * when OkHttpClient.cancelInstance calls it.
	 */
	public static void cancelInstance() {
		
	}

    public okhttp3.OkHttpClient getOkHttpClient() {
        if (null == mOkHttpClient) {
            initOkHttpClient();
        }

        return mOkHttpClient;
    }

    /**
     * Each call replaces the shared Retrofit with a new one built over the current client.
     */
    public RetrofitManager buildRetrofit() {
        return buildRetrofit(useRxJava);
    }

    private RetrofitManager buildRetrofit(boolean useRxJava) {
    	
    	Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(MyGsonConverterFactory.create());

        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        mRetrofit = builder.client(mOkHttpClient)
                .build();
        return this;
    }
    
    /**
     * If the Cache constructor throws, cache stays null and the client is built without a disk
     * cache.
     */
    private void initOkHttpClient() {
        if (null == mOkHttpClient) {
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                	_cookieManager = new CookieManger(XSApplication.getInstance());
                	
                	Cache cache = null;
                	try {
                         cache = new Cache(new File(XSApplication.getInstance()
                				.getCacheDir(), "XSDATACache"), 20 * 1024 * 1024);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    okhttp3.OkHttpClient.Builder mBuilder = new okhttp3.OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(getInterceptorHeader())
                            .addInterceptor(new CookiesInterceptor())
                            .addInterceptor(new CacheInterceptor())
                            .addNetworkInterceptor(new CacheInterceptor())
                            .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .cookieJar(_cookieManager);

                    // 调试模式下
                    if(IS_DEBUG){
                    	// The debug interceptors are added last, so the logging interceptor sees
                    	// the request after the header, cookie and cache interceptors have run.
                    	mBuilder.addInterceptor(new HttpLoggingInterceptorUtils(HttpLoggingInterceptorUtils.Level.BODY))
                    		.addNetworkInterceptor(new StethoInterceptor());
                    
                    }
                    
                    mOkHttpClient = mBuilder.build();
                }
            }
        }
    }
    /**
     * addHeader appends, so a request that already carries Accept, Connection or User-Agent ends
     * up with two values for that header.
     */
    private Interceptor getInterceptorHeader() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request original = chain.request();
				Request.Builder request = original.newBuilder();
				request.addHeader("Accept",
						"application/json; version=v2.1");
				request.addHeader("Connection", "keep-alive");
				request.addHeader(
						"User-Agent",
						"Sampleapp/3.0 (Android; Android "
								+ AndroidUtils.getSystemVersionName()
								+ "; " + AndroidUtils.getDriverModel()
								+ AndroidUtils.isPad() + ") SampleappEDU/"
								+ AndroidUtils.getAppVersionName());

				String cookie = XSApplication.getInstance().getCookie();
				if (!TextUtils.isEmpty(cookie)) {
					LogUtil.e("==RetrofitManager getInterceptorHeader Cookie==");
					request.addHeader("cookie", cookie);
				}
				
				return chain.proceed(request.build());
			}
		};
	}

    /**
     * This reads mRetrofit directly, which the constructor has already set by the time any
     * instance exists.
     */
    public <T> T createApi(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }


}
