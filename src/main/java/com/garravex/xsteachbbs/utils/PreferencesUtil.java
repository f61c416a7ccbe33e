/*
 * Keeps one app-wide SharedPreferences file behind a lazily created singleton, with key names for
 * login data, settings and help-tip flags. Values go in through setValue, which picks a typed put
 * from the value's runtime class and commits at once. Values come out through getValue overloads
 * chosen by the type of the default passed in.
 */
package com.garravex.xsteachbbs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * putStringSet and getStringSet need API level 11; the annotation silences the lint check for
 * them.
 */
@SuppressLint("NewApi")
public class PreferencesUtil {
    /**
     * This is the file name of the store; changing it makes every saved value read as its default.
     */
    private static final String NAME = "GarraVexBBS_v2";
    /**
     * UserID
     */
    public static final String LOGIN_USER_ID = "loginUserId";
    /**
     * UserName
     */
    public static final String LOGIN_USER = "loginUser";
    /**
     * User Password
     */
    public static final String LOGIN_PWD = "loginPwd";
    /**
     * User Avtar
     */
    public static final String LOGIN_USER_AVTAR = "loginUserAvtar";
    /**
     * 当前登录用户的角色
     */
    public static final String LOGIN_USER_ROLES = "loginUserRoles";
    /**
     * 是否为svip
     */
    public static final String LOGIN_IS_SVIP = "login_is_svip";

    /**
     * 接收消息设置
     */
    public static final String SET_IS_MESSAGE = "setIsMessage";

    /**
     * 接收签到提醒设置
     */
    public static final String SET_IS_SIGN_ALARM = "setIsSignAlarm";

    /**
     * 接收签到提醒时间设置
     */
    public static final String SET_SIGN_ALARM_TIME = "setSignAlarmTime";

    /**
     * 帖子内容是否显示图片
     */
    public static final String SET_IS_SHOW_IMAGE = "setIsShowImage";

    /**
     * 启动APP最新的版本码
     */
    public static final String LAST_APP_VERSION_CODE = "lastAppVersionCode";

    /**
     * 判断最新版本更新提示框
     */
    public static final String SET_IS_NEW_VERSION = "setIsNewVersion";

    /**
     * 上次进入APP的时间
     */
    public static final String LAST_REMIND_TIME = "lastRemindTime";

    /**
     * Like every key here, this string is the name stored in the file, so changing a key's value
     * loses data saved under the old name.
     */
    public final static String IS_SHOW_SIGN_HELP = "isShowSignHelp";

    public final static String IS_SHOW_SIGN_ALARM_HELP = "isShowSignAlarmHelp";

    // 我的缓存中帮助帖是否已显示过
    public static final String KEY_SHOW_MY_CACHE_VIDEO_HELP = "key_show_my_cache_video_help";
    public static final String HELP_TIP_MY_STUDY_TICKET = "help_tip_my_study_ticket";
    // 在视频播放界面中是否显示帮助索引
    public static final String KEY_SHOW_VIDEO_HELP = "key_show_video_help";
    // 云课堂缓存帮助提示
    public static final String HELP_TIP_VIDEO_CACHE = "help_tip_video_cache";
    public static final String HELP_TIP_SET_VIDEO_CACHE_PATH = "help_tip_set_video_cache_path";

    /**
     * 论坛内容是否自动刷新
     */
    public static final String KEY_FORUM_IS_AUTO_REFRESH = "key_forum_is_auto_refresh";
    /**
     * 下载视频默认清晰度
     */
    public static final String KEY_SET_DEFINITION = "key_set_definition";

    public static final String KEY_DEFINITION_TYPE_DOWNLOAD_VIDEO = "key_definition_type_download_video";
    /**
     * 播放画质
     */
    public static final String KEY_SET_PLAY = "key_set_play";
    /**
     * 非wifi网络下载设置
     */
    public static final String KEY_SET_NET_DOWNLOAD_NO_WIFI = "key_set_net_download_no_wifi";
    /**
     * 非wifi网络播放设置
     */
    public static final String KEY_SET_NET_PLAY_NO_WIFI = "key_set_net_play_no_wifi";
    public static final String KEY_SET_CACHE_PATH = "key_set_cache_path";

    public static final String KEY_SET_CACHE_PATH_NAME = "key_set_cache_path_name";

    public static final String KEY_INVITE_USER_ID = "key_invite_user_id";
    /**
     * 登录账号类型
     */
    public static final String KEY_LOGIN_USER_TYPE = "key_login_user_type";
    /**
     * 记录登录账号类型
     */
    public static final String KEY_RECORD_LOGIN_USER_TYPE = "key_record_login_user_type";

    /**
     * A single shared instance is created on the first getInstance call; later calls ignore their
     * context argument.
     */
    private static PreferencesUtil mInstance;
    private SharedPreferences preferences;

    public static PreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesUtil(context);
        }
        return mInstance;
    }

    private PreferencesUtil(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The value is round-tripped through String.valueOf and parsed back; for example, Integer 5
     * becomes "5" and then 5. Types other than Integer, String, Boolean and Long, and null, match
     * no branch, so nothing is put, but commit still runs.
     */
    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof Integer) {
            editor.putInt(key, Integer.parseInt(String.valueOf(value)));
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.parseBoolean(String.valueOf(value)));
        } else if (value instanceof Long) {
            editor.putLong(key, Long.parseLong(String.valueOf(value)));
        }

        // commit writes to disk before returning, so it blocks the calling thread until the value
        // is stored.
        editor.commit();
    }

    public void setValue(String key, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet(key, value);

        editor.commit();
    }

    /**
     * Each getter must match the type the key was saved with; SharedPreferences throws
     * ClassCastException on a mismatch, for example when an int key is read through this String
     * overload.
     */
    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Per the SharedPreferences contract, the returned set must not be modified.
     */
    public Set<String> getValue(String key, Set<String> defValue) {
        return preferences.getStringSet(key, defValue);
    }
}
