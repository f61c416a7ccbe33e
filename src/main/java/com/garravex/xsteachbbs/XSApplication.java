/*
 * Sets up the app process on start and acts as a process-wide hub. onCreate publishes this object
 * in a static field read by getInstance and getInstance_2, registers a default request-error
 * listener that sends mail, then initialises ShareSDK, image loading, folders, the video player
 * keys and mount info. Static lazy getters build one DaoMaster and one DaoSession over the
 * play-record database and give the same objects to every caller. loginHX signs the saved user
 * into the chat service, and RecordVideoPlayLog lazily builds a VideoPlayAPI and uploads one play
 * record tagged with the saved user id.
 */
package com.garravex.xsteachbbs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.cyberplayer.core.BVideoView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garravex.db.core.DaoMaster;
import com.garravex.db.core.DaoSession;
import com.garravex.sdk.api.OpenAPI;
import com.garravex.sdk.api.VideoPlayAPI;
import com.garravex.sdk.api.common.Constants;
import com.garravex.sdk.api.models.VideoPlayRecordModel;
import com.garravex.utils.DevMountInfo;
import com.garravex.utils.XSVideoUtil;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.DemoHXSDKHelper;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.MailUtils;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class XSApplication extends DemoApplication
{

    private final String TAG = XSApplication.class.getSimpleName();
    private static XSApplication instance;
    /**
     * Returns the same object as getInstance_2, typed as the parent DemoApplication; both return
     * null until onCreate has run.
     */
    public static DemoApplication getInstance(){
        return getInstance_2();
    }
    public static XSApplication getInstance_2(){
        return instance;
    }
    @Override
    public void onCreate()
    {
         // The parent onCreate runs first, then the static instance is published, so getInstance
         // calls made during the rest of setup already see this object.
         super.onCreate();
	     instance = this;
	     AppExceptionHandler.getInstance().init();
         // Every error delivered to this default listener is mailed: the subject joins a release
         // or test label chosen by Constants.isRelease, a fixed request text and the status code,
         // so a 404 in a release build ends in "-404", and the body is the error text.
         OpenAPI.setDefaultErrorListener(new OpenAPI.OnErrorListener()
         {
                
            @Override
            public void onError(int statusCode, String error)
            {
                MailUtils.sendMail(XSApplication.this,
                        (Constants.isRelease ? "正式" : "测试") + "-AndroidApp-请求-" + statusCode, error);
            }
         });
        
         ShareSDK.initSDK(getApplicationContext());
         ImageLoaderUtil.init(getApplicationContext());
         FileUtil.initDefaultFolder();
	     BVideoView.setAKSK(AK, SK);
         XSVideoUtil.getInstance().init(this);
         // Runs last, and any exception it throws is printed so that it cannot abort onCreate.
         try {
        	 DevMountInfo.getInstance().init(this);
         } catch (Exception e) {
        	 e.printStackTrace();
         }
    }
    /**
     * 读取清单中的 Beta 配置
     */
    public boolean isBeta()
    {
        boolean beta = false;
        PackageManager packageManage=getPackageManager();
        try
        {
            ApplicationInfo appInfo = packageManage.getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            // Reads the boolean manifest meta-data key Beta, defaulting to false when the key is
            // absent; a missing package is caught and also leaves false.
            beta = appInfo.metaData.getBoolean("Beta", false);
        } catch (PackageManager.NameNotFoundException e)
        {
            
        }
        return beta;
    }

	    /** 百度视频账户Ak */
	    public static final String AK = "YOUR_BAIDU_AK";
		// 百度视频账户Sk
	    public static final String SK = "YOUR_BAIDU_SK";

	    public static Map<Integer, Boolean> praiseMap = new HashMap<Integer, Boolean>();
		/**用于存储视频播放记录的数据助手类*/
	    private static DaoMaster daoMaster;
	    /**用于存储视频播放记录的Session*/
	    private static DaoSession daoSession;

	    /**
	     * 获取DaoMaster实例
	     * @param context 上下文
	     * @return DaoMaster实例
	     */
	    public static DaoMaster getRecordDaoMaster(Context context) {
	        // Built only on the first call, so a context passed later is ignored; the helper opens
	        // the writable play_record_db database with a null cursor factory.
	        if (daoMaster == null) {
	            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "play_record_db", null);
	            daoMaster = new DaoMaster(helper.getWritableDatabase());
	        }
	        return daoMaster;
	    }
	    /**
	     * 获取DaoSession实例
	     * @param context 上下文
	     * @return DaoSession实例
	     */
	    public static DaoSession getRecordDaoSession(Context context) {
	        // One session is created from the shared DaoMaster, building that master first if
	        // needed, and every later call returns the same session.
	        if (daoSession == null) {
	            if (daoMaster == null) {
	                daoMaster = getRecordDaoMaster(context);
	            }
	            daoSession = daoMaster.newSession();
	        }
	        return daoSession;
	    }


        public void loginHX() {
            // login to hx.
            if (!DemoHXSDKHelper.getInstance().isLogined()) {
                // With nothing saved, the name falls back to a fixed placeholder and the id to -1,
                // so the chat account is then derived from the string "-1".
                String loginUser = PreferencesUtil.getInstance(XSApplication.this).getValue("loginUser", "未知用户");
                int loginUserId = PreferencesUtil.getInstance(XSApplication.this).getValue("loginUserId", -1);
                DemoApplication.currentUserNick = loginUser;
                // Both credentials come from the numeric user id as text, e.g. id 42 gives
                // getUserName("42") and getPsw("42").
                final String hxUsername = HuanXinUtils.getUserName(loginUserId + "");
                final String hxPsw = HuanXinUtils.getPsw(loginUserId + "");
                // Success hands the credentials to dealLoginSuccess, progress is ignored, and
                // failure is only logged with its code and message.
                EMChatManager.getInstance().login(hxUsername, hxPsw, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        HuanXinUtils.dealLoginSuccess(XSApplication.this, hxUsername, hxPsw);
                        Log.i(TAG, hxUsername + " 登录成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i(TAG, hxUsername + " 登录失败：code:" + code + " msg:" + message);
                    }
                });
            }
        }


	    /**用于统计视频播放记录的对象*/
	    private VideoPlayAPI videoPlayAPI;

	    private void initRecordVideoPlayLog() {
	        // Anonymous subclass that only adds logging: a failure logs its message after the
	        // parent handling, and an upload result logs failure when the model is null and
	        // success otherwise.
	        videoPlayAPI = new VideoPlayAPI(this) {
	            @Override
	            protected void onFailure(int statusCode, String message) {
	                super.onFailure(statusCode, message);
	                LogUtil.e(TAG,message);
	            }
	            @Override
	            public void onSuccessVideoPlayRecord(VideoPlayRecordModel videoPlayRecordModel) {
	                super.onSuccessVideoPlayRecord(videoPlayRecordModel);
	                if(videoPlayRecordModel==null){
	                    LogUtil.e(TAG,"上传视频播放记录失败");
	                }else{
	                    LogUtil.i(TAG,"上传视频播放记录成功");
	                }
	            }
	        };
	    }

	    /**
	     * 记录视频的播放记录
	     * @param res_id 资源ID
	     * @param period_id 每节课的ID
	     * @param play_time 播放时间
	     * @param type 资源播放类型
	     */
	    public void RecordVideoPlayLog(int res_id,int period_id,int play_time,int type){
	        // Built on first use and reused for every later record.
	        if(videoPlayAPI==null){
	            initRecordVideoPlayLog();
	        }
	        // The saved id is read on each call, so a record sent with no saved login carries -1;
	        // the id goes third, between period_id and play_time.
	        int user_id = PreferencesUtil.getInstance(this).getValue("loginUserId", -1);
	        videoPlayAPI.recordVideoPlayLog(res_id, period_id, user_id, play_time, type);
	    }
}
