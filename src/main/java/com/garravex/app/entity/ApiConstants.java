/*
 * Builds every endpoint of the app's web API from two bases, both as constants computed once at
 * class load and as getters that join path parts and arguments into one URL. Getters with
 * parameters put them into the path or a query string as they are, with no encoding; getters
 * without parameters return fixed strings. A few addresses point at the web site, the chat socket
 * or outside services instead of either API base, and several getters build identical URLs under
 * different names.
 */
package com.garravex.app.entity;

/**
 * The addresses of the app's web API. HOST is the v2 API that sdk/api/OpenAPI also calls; HOST_V3
 * is the v3 API under RetrofitManager's base. Where a resource is also reached through OpenAPI or
 * ApiServiceObservable in the same form, its path here is the same one.
 */
public class ApiConstants {
    /**
     * No trailing slash, so every v2 path joined to it starts with '/', as in HOST + "/member".
     */
    public static final String HOST = "http://api.demoschool.example/v2";
    /**
     * Ends with '/', so v3 paths are appended without a leading slash; adding one would give a
     * double slash.
     */
    public static final String HOST_V3 = "https://api.app.example/v3/";
    /** The web site: pictures and the pages shown in web views. */
    public static final String HOST_GARRAVEX_IMG = "http://www.edu-site.example/";
    /** The socket.io host of the message and chat-room events (app/chat). */
    public static final String HOST_MESSAGE_SOCKET = "http://im.chat-host.example:80";

    /**
     * CookiesInterceptor compares each Set-Cookie name with this one, ignoring case, to pick out
     * the login cookie it saves or clears.
     */
    public static final String COOKIE_NAME = "_identity";

    // Session and account
    public static final String LoginForServerByUUID = HOST + "/session";
    /**
     * The v3 OAuth login; getLoginAuth gives the v2 one under HOST.
     */
    public static final String LoginAuth_V3 = HOST_V3 + "session/oauth";
    // The invitation link of the share page's QR code, which the app's scanner opens; the user's id is appended.
    public static final String FRIEND_SHARE_URL = HOST_GARRAVEX_IMG + "site/register?inviteid=";

    // Home page, courses and collections
    public static final String APP_FUNCTION_CONTROL = HOST_V3 + "default/app-function-control";
    /**
     * Like every constant here, fixed once at class load from its base, so changing a base changes
     * all URLs built on it.
     */
    public static final String GET_HOME_PAGE_AD = HOST_V3 + "publicity/home-page-ad";
    public static final String GET_HOME_PAGE_WINDOW_AD = HOST_V3 + "publicity/home-page-window-ad";
    public static final String GET_BBS_INDEX_AD_1 = HOST_V3 + "publicity/bbs-index-ad";
    public static final String GET_ALL_COURSE_LIST = HOST_V3 + "course/default/all-course-list";
    public static final String GET_COLLECTION_LIST = HOST_V3 + "collection/tag-list";
    public static final String POST_COLLECTION_TAG = HOST_V3 + "collection/tag";
    public static final String POST_CANCEL_COLLECTION_TAG = HOST_V3 + "collection/cancel-tag";
    public static final String COLLECT_ORDER = HOST_V3 + "collection/order";
    /**
     * A share route beside the getters' share routes for courses, collections, live rooms and
     * threads.
     */
    public static final String GETPACKAESHAREURL = HOST_V3 + "share/package-course";

    // Live lessons
    public static final String GetMyVipLive = HOST_V3 + "live/my/vip-live";
    /**
     * Live lessons of one teacher; the teacher is not part of this URL, so it must be sent with
     * the request.
     */
    public static final String GET_VIP_LIST_BY_TEACHER_ID = HOST_V3 + "live/default/vip-list-by-teacher";
    /**
     * The live score routes share one prefix and differ only in their last segment.
     */
    public static final String DIG_TREASURE = HOST_V3 + "live/score/dig-treasure";
    public static final String UserExchange = HOST_V3 + "live/score/user-exchange";
    public static final String PerGiftScore = HOST_V3 + "live/score/per-gift-score";
    public static final String LiveExchange = HOST_V3 + "live/score/live-exchange";
    /**
     * Reading and updating fan medals are separate routes, not one route with two methods.
     */
    public static final String GET_FAN_MEDAL = HOST_V3 + "live/fan-medal/index";
    public static final String UPDATE_FAN_MEDAL = HOST_V3 + "live/fan-medal/update";

    // Orders and coupons
    public static final String GetCoupon = HOST_V3 + "order/coupon/index";

    /** Course live rooms get numbers of their own, apart from the public channels' room ids. */
    private static final int LIVE_ROOM_BASE = 100000000;

    /**
     * Offsets a course live id into its own numbering; e.g. liveId 25 gives 100000025 and 0 gives
     * 100000000. Ids above 2047483647 overflow int and come out negative.
     */
    public static int disposeLiveId(int liveId) {
        return LIVE_ROOM_BASE + liveId;
    }

    /**
     * The id goes into the query as given, so zero or negative ids are sent unchanged.
     */
    public static String GetLiveUrl(int id) {
        return HOST_V3 + "live/default/live-url?id=" + id;
    }

    // ---- session, account, register ----
    public static String getLoginForServerByUUID() {
        // Returns the LoginForServerByUUID constant unchanged.
        return LoginForServerByUUID;
    }

    public static String getLoginAuth() {
        return HOST + "/o-auth";
    }

    /**
     * Both segments are appended raw, so an auth or openid containing '/' or '?' changes the path.
     */
    public static String getReaisterOAuthApp(String auth, String openid) {
        return HOST + "/o-auth/" + auth + "/" + openid;
    }

    /**
     * Builds exactly the same string as getReaisterOAuthApp from the same two arguments.
     */
    public static String getBoundAuthUser(String auth, String openId) {
        return HOST + "/o-auth/" + auth + "/" + openId;
    }

    /**
     * Registration on v2; getRegisterMobile is the separate v3 route for mobile numbers.
     */
    public static String getRegisterApp() {
        return HOST + "/member";
    }

    public static String getRegisterMobile() {
        return HOST_V3 + "member/register";
    }

    public static String getValidateUrl() {
        return HOST + "/member/validate";
    }

    /**
     * Fetching a captcha and verifying it are separate v3 routes, as are fetching and checking the
     * SMS code below.
     */
    public static String getVerificationCodeUrl() {
        return HOST_V3 + "member/captcha";
    }

    public static String getCaptchaVerificationCodeUrl() {
        return HOST_V3 + "member/captcha-verify";
    }

    public static String getLoadVerificationCode() {
        return HOST_V3 + "member/sms-code";
    }

    public static String getVerificationSmscode() {
        return HOST_V3 + "member/sms-code-verify";
    }

    /**
     * Password reset is on v3, while the v2 validate route above sits under the member resource.
     */
    public static String getRESETPASSWORD() {
        return HOST_V3 + "member/mobile-reset-password";
    }

    public static String getRememberLoginStatus() {
        return HOST + "/user/login-status";
    }

    public static String getLoadUserInfoUpdate() {
        return HOST_V3 + "user/default/info";
    }

    public static String getUploadAvtar() {
        return HOST + "/user/avatar";
    }

    public static String getUploading() {
        return HOST + "/image";
    }

    public static String getUserProfession() {
        return HOST_V3 + "user/gather/profession";
    }

    public static String getFavorCategory() {
        return HOST_V3 + "user/gather/favor-category";
    }

    public static String getJudgmentIdentity() {
        return HOST_V3 + "user/default/identity";
    }

    /**
     * The trailing 1 is part of the fixed path; nothing here varies it.
     */
    public static String getCheckUpdate() {
        return HOST + "/version/1";
    }

    public static String getLoadFontCover() {
        return HOST + "/default/front-cover";
    }

    public static String getSubmitAdvice() {
        return HOST + "/feedback";
    }

    /**
     * Built on the web site host rather than either API base.
     */
    public static String getFestivalH5Url() {
        return HOST_GARRAVEX_IMG + "festival/index";
    }

    // ---- courses ----
    public static String getLoadMainVipSubjectModels() {
        return HOST + "/course/vip";
    }

    /**
     * getLoadOpenSubjectDetailModels builds the same URL for the same id.
     */
    public static String getLoadVipSubjectDetailModels(int subjectId) {
        return HOST + "/course/" + subjectId;
    }

    public static String getLoadVipSubjectCourseModels(int subjectId) {
        return HOST + "/course/taped/periods/" + subjectId;
    }

    /**
     * Differs from getLoadVipSubjectCourseModels only by lacking the periods segment.
     */
    public static String getLoadVipSubjectPlayBackModels(int subjectId) {
        return HOST + "/course/taped/" + subjectId;
    }

    public static String getLoadMainOpenSubjectModels() {
        return HOST + "/course/open";
    }

    public static String getLoadOpenSubjectDetailModels(int id) {
        return HOST + "/course/" + id;
    }

    /**
     * Builds the same URL as getLoadVipSubjectCourseModels for the same id.
     */
    public static String getLoadOpenSubjectCourseModels(int subjectId) {
        return HOST + "/course/taped/periods/" + subjectId;
    }

    public static String getLoadOpenCategory() {
        return HOST + "/course/open-categories";
    }

    public static String getLoadSubjecttRecommendation() {
        return HOST + "/course/recommended";
    }

    public static String getLoadRecommendedVipList() {
        return HOST_V3 + "course/default/recommended-vip-list";
    }

    public static String getLoadLimitVipList() {
        return HOST_V3 + "course/default/limit-vip-list";
    }

    public static String getCorrelationRecommend() {
        return HOST_V3 + "course/default/correlation-recommend";
    }

    /**
     * The course id goes in as the course_id query parameter, not as a path segment.
     */
    public static String getRelationPackage(int course_id) {
        return HOST_V3 + "package-course/default/relation?course_id=" + course_id;
    }

    public static String getViewPerms(int id) {
        return HOST_V3 + "course/default/view-perms?id=" + id;
    }

    public static String getLoadCategoryList() {
        return HOST + "/course/categories";
    }

    public static String getLodSubjectCategory() {
        return HOST_V3 + "category/default/subject-category";
    }

    public static String getCategoryTagUrl() {
        return HOST_V3 + "category/default/tag";
    }

    public static String getLoadTagList() {
        return HOST + "/course/tags";
    }

    /**
     * levelType is sent as level_type; the DL variant below takes the same parameter on its own
     * route.
     */
    public static String getLoadAllClassCategory(int levelType) {
        return HOST_V3 + "category/default/all-class-category?level_type=" + levelType;
    }

    public static String getLoadAllDLClassCategory(int levelType) {
        return HOST_V3 + "category/default/all-dl-class-category?level_type=" + levelType;
    }

    /**
     * courseId is sent as id next to level; e.g. (12, 2) gives the query id=12&level=2.
     */
    public static String getLoadAllClass(int courseId, int level) {
        return HOST_V3 + "category/default/class?id=" + courseId + "&level=" + level;
    }

    /**
     * Same query shape as getLoadAllClass, with the category id as id.
     */
    public static String getLoadAllDLClass(int categoryId, int level) {
        return HOST_V3 + "category/default/dl-class?id=" + categoryId + "&level=" + level;
    }

    public static String getSearchCourseByKeywords() {
        return HOST + "/search";
    }

    /**
     * type is appended without encoding, so it must already be safe in a query.
     */
    public static String getLoadSubjectDiscussList(int subjectId, String type) {
        return HOST + "/screen?course_id=" + subjectId + "&type=" + type;
    }

    /**
     * The access token is sent in the query string, not in a header.
     */
    public static String getSendDiscussMsg(String accessToken) {
        return HOST + "/screen?access-token=" + accessToken;
    }

    /**
     * The period id is a path segment and the user id a query parameter; getVipCoursePraise and
     * getOpenCoursePrise build the same path without the query.
     */
    public static String getLoadCoursePraiseInfo(String user_id, int period_id) {
        return HOST + "/support/" + period_id + "?user_id=" + user_id;
    }

    public static String getVipCoursePraise(int period_id) {
        return HOST + "/support/" + period_id;
    }

    /**
     * Same URL as getVipCoursePraise for the same period id.
     */
    public static String getOpenCoursePrise(int period_id) {
        return HOST + "/support/" + period_id;
    }

    public static String getXsDisse() {
        return HOST_V3 + "course/default/xs-disse";
    }

    public static String getShareUrlCollct() {
        return HOST_V3 + "share/collect";
    }

    public static String getVipShareUrl() {
        return HOST_V3 + "share/course";
    }

    public static String getOpenDetalsURL() {
        return HOST_V3 + "share/gkk-course";
    }

    public static String getLiveRoomUrl() {
        return HOST_V3 + "share/live-room";
    }

    public static String getBBsUrl() {
        return HOST_V3 + "share/thread";
    }

    // ---- collections ----
    public static String getDoCollection() {
        return HOST + "/favor/status";
    }

    /**
     * getAddCollection and getCollect return the same URL.
     */
    public static String getAddCollection() {
        return HOST + "/favor";
    }

    /**
     * getRemoveCollection, getDisCollect and getDisCollect2 all return this same URL.
     */
    public static String getRemoveCollection() {
        return HOST + "/favor/delete";
    }

    public static String getCollect() {
        return HOST + "/favor";
    }

    public static String getDisCollect() {
        return HOST + "/favor/delete";
    }

    public static String getDisCollect2() {
        return HOST + "/favor/delete";
    }

    public static String getLodMyCollect() {
        return HOST + "/favor/course/open";
    }

    public static String getLodThreadItemModel3() {
        return HOST + "/favor/fetch-theme";
    }

    // ---- my courses, play records, study ----
    public static String getLoadMySubjectModel() {
        return HOST + "/user/course";
    }

    public static String getLoadPlayRecordModels() {
        return HOST_V3 + "user/play-record/index";
    }

    /**
     * Open and VIP play logs both go to this one v2 resource; the v3 play-record save route is
     * separate.
     */
    public static String getPostVideoRecordOpen() {
        return HOST + "/video-play-log";
    }

    public static String getPostVideoRecordVip() {
        return HOST + "/video-play-log";
    }

    public static String getSaveVideoPlayRecord() {
        return HOST_V3 + "user/play-record/save";
    }

    public static String getStuStudyRecord() {
        return HOST_V3 + "user/study-record/view";
    }

    public static String getCourseTypePlayRecord() {
        return HOST_V3 + "statistics/play-record";
    }

    public static String getLodSendSVIPModel() {
        return HOST + "/user/s-vip-coupon-send";
    }

    public static String getLodNotSendSVIPModel() {
        return HOST + "/user/s-vip-coupon";
    }

    /**
     * The second argument, whatever its name, is sent as the uid query parameter after the access
     * token.
     */
    public static String getLodGiveUseTicket(String accessToken, String currentPage) {
        return HOST + "/user/s-vip-coupon-send?access-token=" + accessToken + "&uid=" + currentPage;
    }

    /**
     * Same path as getLodPersonDetailModel for the same string.
     */
    public static String getLodCheckUid(String currentPage) {
        return HOST + "/member/" + currentPage;
    }

    // ---- orders ----
    public static String getCreateOrder() {
        return HOST_V3 + "order/default/create";
    }

    public static String getPostOrder() {
        return HOST_V3 + "order/default/post";
    }

    public static String getSpecialCoupons() {
        return HOST_V3 + "order/coupon/special";
    }

    public static String getVerifyPromotionCode() {
        return HOST_V3 + "order/coupon/verify-promotion-code";
    }

    public static String getDredgeNoMoneyCourse() {
        return HOST_V3 + "order/default/dredge-free-course";
    }

    public static String getGetPayUrl() {
        // One v3 pay route per channel; getPayZFBUrl gives the other one.
        return HOST_V3 + "order/pay/wx";
    }

    public static String getPayZFBUrl() {
        return HOST_V3 + "order/pay/alipay";
    }

    // ---- live lessons ----
    public static String getLoadLivingListItemModels() {
        return HOST_V3 + "live/default/index";
    }

    public static String getNewLoadLivingListItemModels() {
        return HOST_V3 + "live/default/list";
    }

    public static String getLoadHotLiveList() {
        return HOST_V3 + "live/default/hot-list";
    }

    public static String getLoadMyOpenLivingList() {
        return HOST_V3 + "live/my/open-live";
    }

    public static String getLoadMyVipLiveItemModels() {
        return HOST_V3 + "live/my/vip-live-item";
    }

    /**
     * Takes a numeric id, while getLoadLiveStatus below takes it as a string; both put it in the
     * id query parameter.
     */
    public static String getLoadLivingDetail(int id) {
        return HOST_V3 + "live/default/view?id=" + id;
    }

    public static String getLoadLiveStatus(String id) {
        return HOST_V3 + "live/default/status?id=" + id;
    }

    public static String getLoadLiveCourse() {
        return HOST_V3 + "live/default/course";
    }

    public static String getLoadLiveCourseStatus() {
        return HOST_V3 + "live/default/course-status";
    }

    public static String getLoadStudentListData() {
        return HOST_V3 + "live/default/student-list";
    }

    /**
     * The course id is a path segment here, where most v3 getters take ids as query parameters;
     * getNewChatInfo builds the identical URL.
     */
    public static String getLoadChatInfo(int courseId) {
        return HOST_V3 + "live/chat/info/" + courseId;
    }

    public static String getNewChatInfo(int courseId) {
        return HOST_V3 + "live/chat/info/" + courseId;
    }

    /**
     * pollId is appended raw as the id parameter.
     */
    public static String getPollInstanceLastPoll(String pollId) {
        return HOST_V3 + "live/poll/last-poll?id=" + pollId;
    }

    public static String getSendFlowers() {
        return HOST_V3 + "live/flowers/send";
    }

    public static String getGetFlowers() {
        return HOST_V3 + "live/flowers/index";
    }

    public static String getLiveGrade() {
        return HOST_V3 + "live/default/grade";
    }

    public static String getLiveYearFestival() {
        return HOST_V3 + "live/default/year-festival";
    }

    public static String getGetSetLiveAddress() {
        return HOST_V3 + "live/default/set-live-address";
    }

    public static String getGetMyLecture() {
        return HOST_V3 + "live/my/lecture";
    }

    public static String getGetMyPublicChannel() {
        return HOST_V3 + "live/my/public-channel";
    }

    public static String getPublicChannelList() {
        return HOST_V3 + "live/public-channel/index";
    }

    public static String getValidatePassword() {
        return HOST_V3 + "live/public-channel/validate-password";
    }

    /** The video host's API, called with its query already begun. */
    public static String getPlLiveApiServer() {
        // This address already carries a query, so any further parameter must be joined with '&',
        // not '?'; it lies outside both API bases.
        return "http://api.polyv.net/live_status/query?_format=json";
    }

    public static String getPlApiServer() {
        // Also outside both API bases, and with no query begun.
        return "http://v.polyv.net/uc/services/rest";
    }

    // ---- forum (the v2 API's resources) ----
    public static String getLodForumItemModel() {
        return HOST + "/forum";
    }

    public static String getLodForumList() {
        return HOST + "/forum/custom";
    }

    public static String getLodForumListAll() {
        return HOST + "/forum/all";
    }

    public static String getLodSelectPostModule() {
        return HOST + "/forum/select";
    }

    public static String getLodThreadItemModel() {
        return HOST + "/thread";
    }

    public static String getLodTopPostList() {
        return HOST + "/thread/recommended";
    }

    /**
     * Same URL as getLodThreadItemModel.
     */
    public static String getLodWritrPost() {
        return HOST + "/thread";
    }

    public static String getLoadThreadItemModel(int id) {
        return HOST + "/thread/" + id;
    }

    /**
     * getEdit, getDeleteThread and getLoadThreadItemModel all build the same per-thread URL for a
     * given id.
     */
    public static String getEdit(int threadId) {
        return HOST + "/thread/" + threadId;
    }

    public static String getDeleteThread(int id) {
        return HOST + "/thread/" + id;
    }

    /**
     * tid is a string path segment followed by a fixed permit segment.
     */
    public static String getGetPostPermit(String tid) {
        return HOST + "/thread/" + tid + "/permit";
    }

    public static String getLoadThreadPostsList() {
        return HOST + "/post";
    }

    public static String getLoadPostDetailReview(int id) {
        return HOST + "/post/" + id;
    }

    public static String getReplyPost(String postId) {
        return HOST + "/post/" + postId;
    }

    public static String getLoadSupportList(int id) {
        return HOST + "/post/" + id + "/support";
    }

    public static String getPublishReply(String commentId) {
        return HOST + "/comment/" + commentId + "/reply";
    }

    public static String getLodAttention() {
        return HOST + "/forum/follow";
    }

    public static String getAttentionFollower() {
        return HOST + "/user/follower";
    }

    public static String getLodDelete() {
        return HOST + "/forum/unfollow";
    }

    /**
     * Same member path as getLodCheckUid for the same string.
     */
    public static String getLodPersonDetailModel(String id) {
        return HOST + "/member/" + id;
    }

    public static String getLodThreadItemModel2(String id) {
        return HOST + "/user/" + id + "/thread";
    }

    public static String getLodMyReplyModel(String targetId) {
        return HOST + "/user/" + targetId + "/reply";
    }

    public static String getLodNearVisitModel(String textId) {
        return HOST + "/user/" + textId + "/visitor";
    }

    public static String getLodFriendsCircleModel() {
        return HOST + "/user/circle";
    }

    /**
     * The user id goes in unencoded as the uid query parameter.
     */
    public static String getLodSchoolmate(String userId) {
        return HOST_V3 + "user/schoolmate/index?uid=" + userId;
    }

    // ---- messages ----
    public static String getLodForumMsgModel() {
        return HOST + "/forum/view";
    }

    public static String getMessageReplyItem() {
        return HOST + "/message/reply";
    }

    public static String getMessageSupport() {
        return HOST + "/message/support";
    }

    public static String getLoadSystemMessages() {
        return HOST + "/message/system";
    }

    public static String getLoadSystemMessageDetail(int msgId) {
        return HOST + "/message/system/" + msgId;
    }

    /**
     * key is not percent-encoded, so a search text with spaces, '&' or non-ASCII characters must
     * be encoded by the caller first.
     */
    public static String getSeekFriendsUrl(String key) {
        return HOST_V3 + "user/default/search?key=" + key;
    }

    // ---- sign-in, scores, ranks ----
    public static String getDoCheckModel() {
        return HOST + "/user/sign-info";
    }

    public static String getDoCheckinModel() {
        return HOST + "/user/sign";
    }

    public static String getScoreLogined() {
        return HOST_V3 + "score/default/logined";
    }

    public static String getScoreUnLogin() {
        return HOST_V3 + "score/default/un-login";
    }

    public static String getScoreDescription() {
        return HOST_V3 + "score/default/description";
    }

    public static String getScoreTaskList() {
        return HOST_V3 + "score/task/index";
    }

    public static String getScoreTaskDetail() {
        return HOST_V3 + "score/task/detail";
    }

    public static String getScoreRankData() {
        return HOST_V3 + "score/rank/index";
    }

    public static String getScoreRankDataNoStu() {
        return HOST_V3 + "score/rank/no-stu";
    }

    public static String getScorePerRankData() {
        return HOST_V3 + "score/rank/personal";
    }

    public static String getRankLearnTrack() {
        return HOST_V3 + "score/rank/learn-track";
    }

    // ---- statistics and behaviour collection ----
    public static String getStatisticsDay() {
        return HOST_V3 + "statistics/default/day";
    }

    public static String getStatisticsWeek() {
        return HOST_V3 + "statistics/default/week";
    }

    public static String getStatisticsMonth() {
        return HOST_V3 + "statistics/default/month";
    }

    public static String getStatisticsTotal() {
        return HOST_V3 + "statistics/default/total";
    }

    /** The statistics service's key for this app. */
    public static String getStatisticSh() {
        // A fixed literal rather than a URL; neither host is involved.
        return "STATISTIC_SH";
    }

    /** The statistics service's bearer token. */
    public static String getStatisticAuthorization() {
        // Likewise a fixed literal, returned as is.
        return "STATISTIC_TOKEN";
    }

    /**
     * The two collection routes differ only by the -v suffix.
     */
    public static String getHostUbasCollect() {
        return HOST_V3 + "ubas/collect";
    }

    public static String getHostUbasCollectV() {
        return HOST_V3 + "ubas/collect-v";
    }
}
