/*
 * Runs app-wide setup once per process and then serves as a static access point for the app
 * instance, the logged-in account, the download and IM services, and a stored cookie value.
 * onCreate installs the exception handler and sets the static instance and context first. It then
 * sets up storage, the account, IM, analytics, downloads, video, logging, push and UI helpers in a
 * fixed order. The download service and the Polyv video setup arrive through callbacks, so
 * getDownloadCacheService returns null until its callback has run.
 */
package com.garravex.app.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.imsdk.CrashModule;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.garravex.analy.AnalyManager;
import com.garravex.app.im.IMEngineService;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.bean.Account;
import com.garravex.bean.UserModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.services.IMLoginForceListenService;
import com.garravex.live.InitBusinessHelper;
import com.garravex.live.utils.SxbLogImpl;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.store.DbManager;
import com.garravex.utils.DevMountInfo;
import com.garravex.utils.FaceManager;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.toast.ToastBaseUtils;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;

import okhttp3.Cookie;

/**
 * 描述 : application初始化
 */
public class XSApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static XSApplication instance;
    private DownloadService downloadCacheService;
    private IMEngineService imEngineService;
    private static Context context;

    public DownloadService getDownloadCacheService() {
        return downloadCacheService;
    }

    public void setDownloadCacheService(DownloadService downloadCacheService) {
        this.downloadCacheService = downloadCacheService;
    }

    public IMEngineService getImEngineService() {
        return imEngineService;
    }

    public void setImEngineService(IMEngineService imEngineService) {
        this.imEngineService = imEngineService;
    }

    public Account getAccount() {
        // With no stored account it returns a new empty Account on each call and does not keep it,
        // so changes made to that object are lost.
        return mAccount == null ? new Account() : mAccount;
    }

    public XSApplication setAccount(Account account) {
        mAccount = account;
        return this;
    }

    private Account mAccount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the setup that follows.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before any other setup so that errors thrown by the later steps pass through
        // it.
        AppExceptionHandler.getInstance().init(this);
        // Must be set before initService and initPolyvSDK, because their callbacks reach the app
        // through getInstance.
        instance = this;
        context = getApplicationContext();
        //bugly初始化
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", false);
        LogUtil.e("---CrashReport---bugly是否初始化--------------", CrashModule.hasInitialized() + "------version" + CrashReport.getBuglyVersion(this));
        DbManager.init(this);
        FileUtil.initDefaultFolder();
        // Must come before startIMService, which reads the account that this call fills in.
        initAccountInfo();
        startIMService();
        startIMLoginForceListenService();
        AnalyManager.getInstance().initAnaly(instance);
        initService();
        initPolyvSDK();
        SxbLogImpl.init(getApplicationContext());
        InitBusinessHelper.initApp(context);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);     // 初始化 JPush
        ToastBaseUtils.init(this);
        // The older screens that the app opens (my subjects, the coupon guide) load pictures through it.
        ImageLoaderUtil.init(this);
    }

    private void initFace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceManager.getInstance();
            }
        }).start();
    }

    private boolean initLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return true;
        }
        LeakCanary.install(this);
        return false;
    }

    public void initService() {
        // Completes asynchronously; until onCallback runs, the app holds no download service.
        DownloadService.getInstanceAsync(this, new DownloadService.GetInstanceCallback() {
            @Override
            public void onCallback(DownloadService service) {
                getInstance().setDownloadCacheService(service);
            }
        });
    }

    private void initPolyvSDK() {
        try {
            // Video setup waits for the DevMountInfo load callback; an exception thrown while
            // starting that load is printed and does not stop onCreate.
            DevMountInfo.getInstance().init(this, new DevMountInfo.OnLoadCallback() {
                @Override
                public void callback() {
                    XSVideoUtil.getInstance().init(getInstance());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startIMLoginForceListenService() {
        Intent i = new Intent(getApplicationContext(), IMLoginForceListenService.class);
        getApplicationContext().startService(i);
    }


    public void startIMService() {
        // After initAccountInfo mAccount is non-null, so the cookie and user model checks decide
        // whether IM starts, and it starts only for a restored login.
        if (mAccount != null
                && mAccount.getUserCookie() != null
                && mAccount.getUserModel() != null) {
            // The created object is not kept in any field here.
            new IMServiceImpl(this, mAccount.getUserCookie(), null);
        }
    }

    public void initAccountInfo() {
        // Replaces any earlier account with an empty one, so the app holds no login unless both
        // checks below pass.
        mAccount = new Account();
        AccountService accountService = new AccountServiceImpl();
        Cookie cookie = accountService.checkUserCookieExists(this);
        UserModel userModel = accountService.getLastLoginUser(this);
        // Both pieces are required: a cookie without a user model, or a user model without a
        // cookie, leaves the account empty.
        if (cookie != null && userModel != null) {
            mAccount.setUserCookie(cookie);
            mAccount.setUserModel(userModel);
            LogUtil.e("    存在登录用户：   " + userModel.toString());
        }
    }

    public static XSApplication getInstance() {
        return instance;
    }

    /**
     * 保存cookie信息
     */
    public void saveCookie(String value) {
        // Writes the same preferences file and key that getCookie reads; apply saves in the
        // background, so the method returns before the value reaches disk.
        SharedPreferences.Editor editor = getSharedPreferences("cookies_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("__xst__", value);
        editor.apply();
        LogUtil.e("==保存Cookie==");
    }

    public String getCookie() {
        // If saveCookie has never run, the default passed here is what comes back.
        return getSharedPreferences("cookies_prefs", Context.MODE_PRIVATE).getString("__xst__", "");

    }

    /**
     * 内存不足时清理缓存
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Reacts to low memory by clearing the image loader's disk cache.
        ImageLoaderUtils.getInstance().clearDiskCache();
    }

    private void channel() {
    }
}
