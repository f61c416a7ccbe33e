/*
 * Wraps one private SharedPreferences file named by NAME behind a lazily created singleton,
 * together with the key strings the app stores under. setValue writes a typed value chosen by the
 * runtime type of its argument and commits at once. The getValue overloads read back according to
 * the type of the default, so a key must be read with the same type it was written with.
 */
package com.garravex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

@SuppressLint("NewApi")
public class PreferencesUtil {

	/**
	 * Each key string names one stored entry; changing a key's value orphans any data already
	 * saved under the old key.
	 */
	public static final String MESSAGE_UNREAD_IV = "key_message_unread_iv";//消息中心是否已读已读过
	public static final String LOGIN_USER = "loginUser";
	public static final String COOKIE = "cookie";
	public static final String LOGIN_USER_ID = "loginUserId";
	public static final String LOGIN_USER_ROLES = "loginUserRoles";
	

	/**
	 * 登陆会员的头像ID
	 */
	public static final String LOGIN_USER_AVTAR  ="loginUserAvtar";
	
	/**
	 * 设置推送通知是否接收
	 */
	public static final String SET_IS_MESSAGE ="setIsMessage";
	
	/**
	 * 设置是否签到提醒
	 */
	public static final String SET_IS_SIGN_ALARM ="setIsSignAlarm";
	/***
	 * 设置签到提醒时间
	 */
	public static final String SET_SIGN_ALARM_TIME ="setSignAlarmTime";
	
	/**
	 * 设置图片无图模式
	 */
	public static final String SET_IS_SHOW_IMAGE ="setIsShowImage";
	
	/**
	 * 设置清理版本缓存
	 */
	public static final String SET_IS_NEW_VERSION ="setIsNewVersion";
	
	/**
	 * 登陆会员VIP
	 */
	public static final String LOGIN_IS_SVIP  ="login_is_svip";
	
	public static final String OPEN_DATE  ="open_date";
	
	public static final String HOME_WINDOW_AD_URL = "home_window_ad_url";
	
	public static final String HELP_TIP_VIDEO_CACHE = "help_tip_video_cache";
	
	public static final String HELP_TIP_MY_STUDY_TICKET = "help_tip_my_study_ticket";
	
	public static final String HELP_TIP_SET_VIDEO_CACHE_PATH = "help_tip_set_video_cache_path";
	
	/**
	 * 登陆密码
	 */
	public static final String LOGIN_PWD  ="loginPwd";
	
	
	/**
	 * 上次提醒时间
	 */
	public static final String LAST_REMIND_TIME = "lastRemindTime";
	public static final String LAST_APP_VERSION_CODE = "lastAppVersionCode";
	
	/** 设置定制化视屏文件缓存路径  */
	public static final String KEY_SET_CACHE_PATH = "key_set_cache_path";
	//用户角色
	public static final String KEY_USER_IDENTITY = "key_user_identity";	
	public static final String KEY_SET_CACHE_PATH_NAME = "key_set_cache_path_name";
    //课程详情界面，课件评论Tag
	public static final String KEY_TAG_SELECT = "key_tag_select";
	public static final String KEY_TAG_UNSELECT = "key_tag_unselect";
	//查看视频教程提示
	public static final String KEY_SHOW_VIDEO_HELP = "key_show_video_help";
	//查看缓存视频教程提示
	public static final String KEY_SHOW_MY_CACHE_VIDEO_HELP = "key_show_my_cache_video_help";
	//用登陆的类型
	public static final String KEY_RECORD_LOGIN_USER_TYPE = "key_record_login_user_type";
	public static final String KEY_LOGIN_USER_TYPE = "key_login_user_type";
	
	public static final String KEY_INVITE_USER_ID = "key_invite_user_id";
	/**广告链接*/
	public static final String KEY_ADV_URL_LINK = "key_adv_url_link";
	/**存储广告链接的MD5*/
	public static final String KEY_ADV_URL_MD5 = "key_adv_url_md5";
	//记录当前登陆的用户uid
	public static final String KEY_CURRENT_USER_UID = "key_current_user_uid";
	
	/**录制课件 下载视频 选择什么网络正常下载 */
	public static final String KEY_SET_NET_DOWNLOAD_NO_WIFI = "key_set_net_download_no_wifi";
	/**录制课件 播放视频 选择什么网络正常播放 */
	public static final String KEY_SET_NET_PLAY_NO_WIFI = "key_set_net_play_no_wifi";
	
	/**定义一个类型用于，防止改变定义*/
	public static final String KEY_DEFINITION_TYPE_DOWNLOAD_VIDEO = "key_definition_type_download_video";
	/**定义下载视频的类型*/
	public static final String KEY_SET_DEFINITION = "key_set_definition";
	
	/**录制课件 播放视频 选择一直高清播放*/
	public static final String KEY_SET_DOWNLOAD_ONE = "key_set_download_one";
	/**录制微课 播放视频 选择一直高清播放*/
	public static final String KEY_SET_LVIE_ONE_PLAY = "key_set_live_one_play";
	/**录制课件 播放视频 关闭 选择下载网络关闭*/
	public static final String KEY_SET_PLAY = "key_set_play";
	
       /**首次直播进行体验提示*/
	public static final String KEY_FIRST_SHOW_LIVE_GUIDE = "show_live_guide";
	
    /**首次进入专属社区进行体验提示*/
	public static final String KEY_FIRST_SHOW_COMMUNITY = "show_community";
	/**存储学习轨迹*/
    public static final String KEY_HAVE_LEARN_TRACK = "have_or_not_learn_track";
	
	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static PreferencesUtil mInstance;
	
	private SharedPreferences preferences;
	
	/**
	 * Name of the preferences file; every key in this class is stored in it.
	 */
	private static final String NAME = "GarraVexBBS_v2";
	
	public static final String PLATE_IS_NEW_CHECK = "plate_is_new_check";
	
	public static final String SUBJECT_IS_NEW_CHECK = "subject_is_new_check";
	public static final String KEY_FORUM_IS_AUTO_REFRESH = "key_forum_is_auto_refresh";

	public static final String IS_SHOW_SIGN_HELP = "isShowSignHelp";//签到
	public static final String IS_SHOW_SIGN_ALARM_HELP = "isShowSignAlarmHelp";//签到提醒

	public static final String VIDEOPATH ="videopath";
	
	/**
	 * Only the first call's context opens the file; later calls return the same object and ignore
	 * their context.
	 */
	public static PreferencesUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferencesUtil(context);
		}
		return mInstance;
	}

	private PreferencesUtil(Context context) {
		preferences = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
	}

	public void setValue(String key, Object value){
		// A null value writes nothing and leaves any stored value in place.
		if(value == null){
			return;
		}
		SharedPreferences.Editor editor = preferences.edit();
		try {
			// The runtime type picks the put call: setValue(k, 5) autoboxes to Integer and stores
			// an int, setValue(k, 5L) stores a long, and setValue(k, true) stores a boolean.
			// Values of other types, such as Float or Double, match no branch and are not stored.
			if (value instanceof Integer) {
				int password = Integer.parseInt(String.valueOf(value));
				editor.putInt(key, password);
			} else if (value instanceof String) {
				editor.putString(key, String.valueOf(value));
			}else if (value instanceof Boolean) {
				boolean bool_value = Boolean.parseBoolean(String.valueOf(value));
				editor.putBoolean(key, bool_value);
			}else if(value instanceof Long){
				long long_value= Long.parseLong(String.valueOf(value));
				editor.putLong(key, long_value);
			}
		} finally {
			// commit writes synchronously and runs in finally even when no branch matched; in that
			// case the editor holds no changes.
			editor.commit();
		}
	}
	
	/**
	 * Stores a String set under key and commits at once.
	 */
	public void setValue(String key, Set<String> values) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet(key, values);
		editor.commit();
	}

	/**
	 * The getters choose the SharedPreferences getter by the default's type and return the default
	 * when the key is absent. Reading a key stored as another type throws ClassCastException; for
	 * example, getValue(k, 0L) on a value written from an Integer.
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
	
	public long getValue(String key,long defValue){
		return preferences.getLong(key, defValue);
	}
	
	public Set<String> getValue(String key, Set<String> defValues) {
		return preferences.getStringSet(key, defValues);
	}
}
