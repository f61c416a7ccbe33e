/*
 * Groups the app's fixed string and integer values into nested interfaces, one per feature area:
 * verification-code kinds, key names, live-room fields and gift codes, home-page ad jump types and
 * column states, fan medal flags, gold amounts and message type codes. Every field declared in an
 * interface is implicitly public, static and final, so each value is a compile-time constant read
 * as, for example, ConstanceValue.HomePage.AD_TYPE_H5, with no instance needed. Some values repeat
 * across groups, so a string alone does not tell which group it came from.
 */
package com.garravex.ConstanceValue;

public interface ConstanceValue {

	/**
	 * Each constant names one verification-code purpose, and the seven values are distinct, so a
	 * received value matches exactly one constant.
	 */
	public interface CAPTCHA_TYPE {
		public static final String REGISTER = "register";
		public static final String RESET_PASSWORD = "mobile-reset-password";
		public static final String LOGIN = "sms-login";
		public static final String OAUTH_BIND = "oauth-bind";
		public static final String MOBILE_BIND = "mobile-bind";
		public static final String MOBILE_REBIND = "mobile-rebind";
		/**
		 * 绑定原手机号目标手机号
		 */
		public static final String MOBILE_REBIND_TARGET = "mobile-rebind-target";
	}

	/**
	 * Key names only. CAPTCHA_TYPE here is the key string "captcha_type", not the nested interface
	 * of the same name above.
	 */
	public interface BundleValue {
		public static final String CAPTCHA_TYPE = "captcha_type";
		public static final String MODIFY_PASSWORD = "modify_password";
		public static final String PHONE = "phone";
		public static final String CAPTCHA = "captcha";
		public static final String OPENID = "openid";
		public static final String PLATFORM = "platform";
	}

	public interface Living {

		public static final String ANSWERID = "AnswerId";
		public static final String LIVEID = "LiveId";
		public static final String LIVENAME = "LiveName";// 直播标题名称
		/**
		 * Same text as HomePage.URL, so either constant reaches the same key.
		 */
		public static final String VIDEOURL = "url";// 直播url
		public static final String ISPUBLICCHANNEL = "PublicChannel";// 是否公共频道
		public static final String LIVETYPE = "LiveType";// 直播类型：直播，回看，问卷
		public static final String ROOMID = "RoomId";

		public static final String COVER_URL = "cover_url";
		public static final String DELAY_DURATION = "delay_duration";
		public static final String EXPIRE_DURATION = "expire_duration";
		public static final String VIDEO_OR_AUDIO = "video_or_audio";
		public static final String SHARE_URL = "share_url";
		public static final String TREASURE_ID = "treasure_id";
		public static final String LIVE_TEACHER_NAME = "teacher_name";

		// 判断标识:每个标识代表的含义
		public static final String Course_type_R = "R";
		public static final String SIGNAL = "signal";
		/**
		 * Gift codes are numeric strings, not ints, so they must be compared as strings, for
		 * example "1".equals(code) for gold.
		 */
		public static final String GIFT_TYPE_GOLD = "1";// 发送金币
		public static final String GIFT_TYPE_FIREWORKS_SMALL = "2";// 发送小烟花
		public static final String GIFT_TYPE_FIREWORKS_BIG = "3";// 发送大烟花
		public static final String GIFT_TYPE_FLOWER = "4";// 发送鲜花

		// 是否是直播课程有问题用于鉴定是否显示大厅
		public static final String IS_OPEN_LOBBY = "isOpenLobby";

	}

	public interface HomePage {
		String DEFAULT_CHANNEL_CODE = "00000";// 一级
		String SPLASH_ADV_FILE_NAME = "adv";// 开屏广告文件名

		// 轮播广告位跳转类型
		int AD_TYPE_EXTERNAL_LINKS = 0; // 点击跳转到外部浏览器链接
		/**
		 * Together with AD_TYPE_EXTERNAL_LINKS at 0, the ad jump types run from 0 to 10 with no
		 * gaps or repeats, so any value outside that range matches no type.
		 */
		int AD_TYPE_H5 = 1; // 点击跳转到内部浏览器链接
		int AD_TYPE_OPEN_COURSE = 2; // 点击跳转到对外课程详情页面
		int AD_TYPE_VIP_COURSE = 3; // 点击跳转到对内课程详情页面
		int AD_TYPE_LIVE_COURSE = 4; // 点击跳转到对外直播课程详情页面
		int AD_TYPE_COURSE_CLASS = 5; // 点击跳转到对内直播课程详情页面
		int AD_TYPE_PUBLIC_CHANNEL = 6; // 点击跳转到公共频道
		int AD_TYPE_COMMUNITY_HOME_PAGE = 7; // 点击跳转到社区首页
		int AD_TYPE_COMMUNITY_PLATE = 8; // 点击跳转到社区板块
		int AD_TYPE_COMMUNITY_POST = 9; // 点击跳转到社区帖子
		int AD_TYPE_VIP_LIVE_COURSE = 10; // 点击跳转到直播课程

		// 热门直播类型 1直播 2看点
		int HOT_LIVE_TYPE_HEAD = 2; // 第一条看点数据

		// 首页展示的跳转到文章的类型
		// 视频
		String ARTICLE_GENRE_VIDEO = "video";
		// 文章
		String ARTICLE_GENRE_ARTICLE = "article";
		// 图集
		String ARTICLE_GENRE_GALLERY = "gallery";

		String TAG = "tag";
		String CAT_ID = "catId";
		String ITEM_ID = "itemId";
		String IS_LIVE = "IS_LIVE";
		String DATA = "data";
		// 带状态的栏目
		String DATA_SELECTED = "dataSelected";
		String DATA_UNSELECTED = "dataUnselected";

		// 栏目是否选中的状态
		String SHOW_NO = "showNo";
		String SHOW_YES = "showYes";
		// 栏目的请求tag加上这个判断
		String GROUP_ID = "groupId";
		String SP_THEME = "theme";
		
		int THEME_LIGHT = 1;
		int THEME_NIGHT= 2;

		String IS_SHOW_TOP = "IS_SHOW_TOP";
		String IS_CHARGE_COURSE = "IS_CHARGE_COURSE";
		String IS_FREE_COURSE = "IS_FREE_COURSE";
		String TITLE = "title";
		String URL = "url";

		String FRESH = "fresh";

		// 登陆成功的notificationID
		String LOGIN_SUCCESS = "login";
		/**
		 * Its text begins with the LOGIN_SUCCESS text, so a prefix check on "login" matches both,
		 * and only an exact equals comparison tells them apart.
		 */
		String LOGOUT_SUCCESS = "loginout";

		String OAUTH_LOGIN = "oauth_login";
		
		// 公共频道ID
		public static final String PUBLIC_CHANNEL_ID = "public_channel_id";

	}

	// 粉丝勋章Value
	public interface FanMedal {

		int FANMEDAL_SELECTED_TRUE = 1;
		int FANMEDAL_SELECTED_FALSE = 0;
	}

	public interface LiveGoldMicroConsumer {

		// 金币数
		String GOLD_NUM_10 = "10";// 十个
		/**
		 * Amounts are strings and are not in ascending order: 28 is declared last.
		 */
		String GOLD_NUM_66 = "66";// 66个
		String GOLD_NUM_188 = "188";// 188个
		String GOLD_NUM_520 = "520";// 520个
		String GOLD_NUM_1314 = "1314";// 1314个
		String GOLD_NUM_28 = "28";// 28个

	}

	/**
	 * 直播相关(回看类型、消息类型、聊天类型)
	 */
	public interface LiveMessageType {
		/**
		 * These three codes hold the same text as MESSAGE_G, MESSAGE_F and MESSAGE_GF in
		 * MessageType, so a code that matches one group also matches the other.
		 */
		String LIVE_MESSAGE_TYPE_GOLD = "G";
		/** 鲜花 */
		String LIVE_MESSAGE_TYPE_FLOWER = "F";
		String LIVE_MESSAGE_TYPE_GIFT = "GF";
	}

	/**
	 * 直播课程message type
	 */
	public interface MessageType {
		/** 金币 */
		String MESSAGE_G = "G";
		/** 鲜花 */
		String MESSAGE_F = "F";
		/** 评论 */
		String MESSAGE_C = "C";
		/** 发言 */
		String MESSAGE_I = "I";
		/** 红包 */
		String MESSAGE_R = "R";
		/** 推荐课程 */
		String MESSAGE_P = "P";
		/** 送金币的礼物 */
		String MESSAGE_GF = "GF";


	}

	public interface GlobalMessageType {
		String GLOBAL_MESSAGE_TYPE_ONE = "GlobalTypeOne";
		String GLOBAL_MESSAGE_TYPE_TWO = "GlobalTypeTwo";

	}

}
