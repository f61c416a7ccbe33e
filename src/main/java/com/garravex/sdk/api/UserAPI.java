/*
 * Wraps the user endpoints of the HTTP API: login and logout, third-party sign-in, profiles,
 * recent visits, follow lists, avatar, teacher lookup and chat-member lookup. Each public request
 * method first stores a TYPE_ constant in the shared type field, then builds RequestParams and
 * hands a URL to the inherited get, post, put or delete. When a response arrives, _onSuccess
 * switches on that same field, parses the JSON with gson into the matching model and passes it to
 * a callback. The callbacks are empty, so subclasses override the ones for the requests they make.
 * Because type holds only the latest request kind, a response is decoded according to whichever
 * request method ran last on that instance.
 */
package com.garravex.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.garravex.utils.L;
import com.garravex.bean.AttentionModel;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.EasemobMemberModel;
import com.garravex.sdk.api.models.FollowerModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.RecordLoginUserTypeModel;
import com.garravex.bean.TeacherModel;
import com.garravex.bean.UserModel;
import com.garravex.sdk.api.models.homepage.NearVisitModel;
import com.garravex.bean.PersonDetailModel;

import java.io.File;
import java.util.List;

/**
 * 用户相关API
 */
public abstract class UserAPI extends OpenAPI {
    private final String TAG = UserAPI.class.getSimpleName();
    /**
     * login请求
     */
    private final static int TYPE_LOGIN = 0;
    /**
     * 登出请求
     */
    private final static int TYPE_LOOUT = 1;
    /**
     * 第三方登录:验证是否是新用户
     */
    private final static int TYPE_LOGIN_AUTHOR = 2;
    /**
     * 第三方登录:注册新用户
     */
    private final static int TYPE_REGISTER_AUTHOR = 3;
    /**
     * 第三方登录:绑定已注册的用户
     */
    private final static int TYPE_Bound_AUTHOR = 4;
    private final static int TYPE_GET_SESSION = 5;
    /**
     * Selects PersonDetailModel parsing in _onSuccess.
     */
    private final static int TYPE_GET_PERSON_DETAIL = 6;
    /**
     * Selects parsing as a paged NearVisitModel response.
     */
    private final static int TYPE_GET_VISIT = 7;
    /**
     * 修改头像
     */
    private static final int TYPE_ALTER_AVATAR = 8;
    /**
     * 获取粉丝
     */
    private static final int TYPE_GET_ATTENTION = 9;
    /**
     * 获取关注
     */
    private static final int TYPE_GET_FOLLOWER = 10;
    /**
     * 关注/取消关注
     */
    private static final int TYPE_ATTENTION_FOLLOWER = 11;
    /**
     * 保存用户登录类型
     */
    private static final int TYPE_RECORD_LOGIN_USER_TYPE = 12;
    /**
     * 查询环信用户的一些属性
     */
    private static final int TYPE_EASEMOB_MEMBERS = 13;

    /**
     * Kind of the most recent request, written by each request method and read by _onSuccess. It
     * is -1 until the first request. Any value without its own case falls to the default branch
     * and is parsed as a UserModel; that covers -1 and the three third-party login kinds.
     */
    private int type = -1;

    public UserAPI(Context context) {
        super(context);
    }

    /**
     * 查询我的导员
     */
    private static final int TYPE_GET_MY_TEACHER = 14;
    /**
     * 获取我的导员地址
     */
    private final static String API_GET_MY_TEACHER = HOST + "/user/teacher";

    /**
     * 查询我的导员
     */
    public void getMyTeacher() {
        // expand=user is sent with the request; the reply is parsed as a paged TeacherModel
        // response and delivered to onSuccessMyTeacher.
        type = TYPE_GET_MY_TEACHER;
        RequestParams params = new RequestParams();
        params.put("expand", "user");
        get(API_GET_MY_TEACHER, params);
    }

    /**
     * 记录登录用户访问类型的地址
     */
    private final static String API_RECORD_LOGIN_USER_TYPE = HOST + "/user/login-status";

    /**
     * 记录登录用户的访问类型
     * 
     * @param type
     *            用户类型，为空时记为未知用户
     */
    public void recordLoginUserType(String type) {
        // this.type names the int field, because in this method the bare name type refers to the
        // String parameter.
        this.type = TYPE_RECORD_LOGIN_USER_TYPE;
        RequestParams params = new RequestParams();
        // A null or empty argument becomes the literal 未知用户 (unknown user), so the type parameter
        // is never empty.
        params.put("type", TextUtils.isEmpty(type) ? "未知用户" : type);
        post(API_RECORD_LOGIN_USER_TYPE, params);
    }

    /**
     * 关注或取消关注
     */
    public void attentionFollower(int uid) {
        // One POST carrying only the user id serves both following and unfollowing; the raw
        // response string goes unparsed to onAttentionFollowerSuccess.
        type = TYPE_ATTENTION_FOLLOWER;
        RequestParams params = new RequestParams();
        params.put("id", uid);
        post(ATTENTION_FOLLOWER, params);
    }

    /**
     * 获取关注
     */
    public void getFollower(int uid, String expand, Integer per_page) {
        type = TYPE_GET_FOLLOWER;
        RequestParams params = new RequestParams();
        // expand and per-page are added only when given; a null per_page sends no page size at
        // all.
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        // File.separator is '/' on Android, so uid 42 gives GET_FOLLOWER + "/42/follower"; the
        // reply reaches onFollowerSucess.
        String url = GET_FOLLOWER + File.separator + uid + "/follower";
        get(url, params);
    }

    /**
     * 获取粉丝
     */
    public void getAttention(int uid, String expand, Integer per_page) {
        type = TYPE_GET_ATTENTION;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        if (per_page != null) {
            params.put("per-page", per_page);
        }
        // Same shape as getFollower but ending in /attention: uid 42 gives GET_ATTENTION +
        // "/42/attention", and the reply reaches onAttentionSuccess.
        String url = GET_ATTENTION + File.separator + uid + "/attention";
        get(url, params);
    }

    /**
     * 修改头像
     * 
     * @param fileId
     *            图片上传的fileId
     */
    public void alterAvtar(String fileId) {
        type = TYPE_ALTER_AVATAR;
        RequestParams params = new RequestParams();
        // An empty fileId is only logged; the PUT is still sent with that value, and the reply is
        // parsed as a UserModel.
        if (TextUtils.isEmpty(fileId)) {
            L.e(TAG, "alterAvtar() fileId is null");
        }
        params.put("avatar", fileId);
        put(AVATAR, params);
    }

    /**
     * 获取最近访问
     */
    public void getNearVisit(String uid, String sort, String expand) {
        type = TYPE_GET_VISIT;
        RequestParams params = new RequestParams();
        // A missing uid is only logged and the request still goes out; a null uid is concatenated
        // as the text null, giving PERSON_DETAIL + "/null/visit".
        if (TextUtils.isEmpty(uid)) {
            L.e(TAG, "getNearVisit() id is null");
        }
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        // For uid "7" the URL is PERSON_DETAIL + "/7/visit"; the paged NearVisitModel reply goes
        // to the onSuccess overload that takes a BaseResponse.
        String url = PERSON_DETAIL + File.separator + uid + File.separator + "visit";
        get(url, params);
    }

    /**
     * 个人详情页数据
     * 
     * @param uid
     *            用户ID
     * @param expand
     *            扩展
     */
    public void getPersonDetail(String uid, String expand) {
        type = TYPE_GET_PERSON_DETAIL;
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(uid)) {
            L.e(TAG, "getPersonDetail() id is null");
        }
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        // For uid "7" this is PERSON_DETAIL + "/7"; the reply is parsed as PersonDetailModel.
        String url = PERSON_DETAIL + File.separator + uid;
        get(url, params);
    }

    public void getSession(String expand) {
        // TYPE_Bound_AUTHOR has no case in _onSuccess, so the session reply is parsed by the
        // default branch as a UserModel and goes to onSuccess(UserModel).
        type = TYPE_Bound_AUTHOR;
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        get(SESSION_URL, params);
    }

    /**
     * 绑定注册用户从其他网站登录信息
     */
    public void boundAuthUser(String id, String type, String userName, String password, String access_token, String expand) {
        // The String parameter type shadows the field, so the request kind must be written through
        // this.type.
        this.type = TYPE_Bound_AUTHOR;
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", password);
        // access_token is sent only when non-empty.
        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }
        // id goes in the path, while type and expand are joined into the query string by plain
        // concatenation. id "9", type "qq" and expand "user" give LOGIN_OAUTH_BOUND +
        // "/9?type=qq&expand=user", and a null expand is sent as the text null.
        String paramUrl = "/" + id + "?type=" + type + "&expand=" + expand;
        put(LOGIN_OAUTH_BOUND + paramUrl, params);
    }

    /**
     * 第三方登录后注册新用户
     */
    public void registerAuth(String id, String type, String userName, String email, String expand, String access_token) {
        this.type = TYPE_REGISTER_AUTHOR;
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("email", email);
        if (!TextUtils.isEmpty(access_token)) {
            params.put("access_token", access_token);
        }
        // Unlike boundAuthUser, id goes into the query string here: id "9", type "qq" and expand
        // "user" give LOGIN_OAUTH + "?id=9&type=qq&expand=user". The reply falls to the default
        // branch and is parsed as a UserModel.
        String paramUrl = "?id=" + id + "&type=" + type + "&expand=" + expand;
        post(LOGIN_OAUTH + paramUrl, params);
    }

    /**
     * 第三方登录，验证用户是否已经注册/已绑定
     */
    public void loginAuth(String id, String type, String expand) {
        this.type = TYPE_LOGIN_AUTHOR;
        RequestParams params = new RequestParams();
        // id + "" turns a null id into the text null rather than passing a null value; the reply
        // is parsed as a UserModel by the default branch.
        params.put("id", id + "");
        params.put("type", type);
        if (!TextUtils.isEmpty(expand)) {
            params.put("expand", expand);
        }
        get(LOGIN_OAUTH, params);
    }

    /**
     * 获取QQ登录认证页面的网址
     */
    public static String getQQAuthorWebsiteUrl() {
        // String.replace removes every "/v2" in HOST before the v1 path is appended, so a HOST
        // ending in /v2 yields that host's /v1/site/login/qq.
        String url = HOST.replace("/v2", "");
        return url + "/v1/site/login/qq";
    }

    /**
     * 获取清除QQ登录认证页面缓存的网址
     */
    public static String getQQAuthorClearCookieWebsiteUrl() {
        // Builds exactly the same URL as getQQAuthorWebsiteUrl.
        String url = HOST.replace("/v2", "");
        return url + "/v1/site/login/qq";
    }

    /**
     * 用户名密码登录，用户名或密码为空时抛出NullPointerException
     */
    public void login(String username, String password, String expand) {
        this.type = TYPE_LOGIN;
        RequestParams params = new RequestParams();
        // The checks run after type is set but before anything is sent, so an empty username or
        // password throws and no request goes out.
        if (TextUtils.isEmpty(username)) {
            throw new NullPointerException("用户名必填");
        }
        params.put("username", username);

        if (TextUtils.isEmpty(password)) {
            throw new NullPointerException("密码必填");
        }
        params.put("password", password);

        // expand is appended as given, so a null expand is sent as ?expand=null.
        String expandUrl = "?expand=" + expand;
        // The persistent cookie store is installed before the post, so cookies set by the session
        // response are kept in the store built on mContext for later requests.
        this.setCookieStore(new PersistentCookieStore(mContext));
        post(SESSION_URL + expandUrl, params);
    }

    public void logout() {
        this.type = TYPE_LOOUT;
        // Deletes session 1 with no parameters; TYPE_LOOUT makes _onSuccess ignore the body and
        // call the no-argument onSuccess.
        delete(SESSION_URL + "/1", null);
    }

    /**
     * 批量查询环信用户的一些属性
     */
    public void membersBy(String easemodUserNames) {
        this.type = TYPE_EASEMOB_MEMBERS;
        RequestParams params = new RequestParams();
        // 指定返回字段
        params.put("fields", "id,username,avatar");
        // fields limits the returned attributes to id, username and avatar, and expand=easemob is
        // added on top of them.
        params.put("expand", "easemob");

        // The names are placed verbatim as the last path segment.
        String easemobMembers = EASEMOB_MEMBERS + "/" + easemodUserNames;
        get(easemobMembers, params);
    }

    @Override
    protected void _onSuccess(String response) {
        // Dispatches on the kind stored by the latest request method; each case parses response
        // with gson into that request's model and calls its callback.
        switch (type) {
        case TYPE_LOGIN:
            L.i(TAG, "TYPE_LOGIN:" + response);
            UserModel userModel = gson.fromJson(response, new TypeToken<UserModel>() {
            }.getType());
            onSuccess(userModel);
            break;
        case TYPE_LOOUT:
            L.i(TAG, "TYPE_LOOUT:" + response);
            onSuccess();
            break;
        case TYPE_GET_PERSON_DETAIL:
            L.i(TAG, "TYPE_GET_PERSON_DETAIL:" + response);
            PersonDetailModel personDetailModel = gson.fromJson(response, new TypeToken<PersonDetailModel>() {
            }.getType());
            onSuccess(personDetailModel);
            break;
        case TYPE_GET_VISIT:
            L.i(TAG, "TYPE_GET_VISIT:" + response);
            BaseResponse<NearVisitModel, Link, MetaModel> nearVisitModel =
                    gson.fromJson(response, new TypeToken<BaseResponse<NearVisitModel, Link, MetaModel>>() {
                    }.getType());
            onSuccess(nearVisitModel);
            break;
        case TYPE_ALTER_AVATAR:
            L.i(TAG, "TYPE_ALTER_AVATAR:" + response);
            UserModel alterAvatar = gson.fromJson(response, new TypeToken<UserModel>() {
            }.getType());
            onSuccess(alterAvatar);
            break;
        case TYPE_GET_ATTENTION:
            L.i(TAG, "TYPE_GET_ATTENTION:" + response);
            BaseResponse<AttentionModel, Link, MetaModel> attention =
                    gson.fromJson(response, new TypeToken<BaseResponse<AttentionModel, Link, MetaModel>>() {
                    }.getType());
            onAttentionSuccess(attention);
            break;
        case TYPE_GET_FOLLOWER:
            L.i(TAG, "TYPE_GET_FOLLOWER:" + response);
            BaseResponse<FollowerModel, Link, MetaModel> follower =
                    gson.fromJson(response, new TypeToken<BaseResponse<FollowerModel, Link, MetaModel>>() {
                    }.getType());
            onFollowerSucess(follower);
            break;
        case TYPE_ATTENTION_FOLLOWER:
            L.i(TAG, "TYPE_ATTENTION_FOLLOWER:" + response);
            onAttentionFollowerSuccess(response);
            break;
        case TYPE_RECORD_LOGIN_USER_TYPE:
            L.i(TAG, "TYPE_RECORD_LOGIN_USER_TYPE:" + response);
            // An empty body is replaced by {"status":false}, so gson yields a model whose status
            // is false rather than null.
            response = TextUtils.isEmpty(response) ? "{\"status\":false}" : response;
            RecordLoginUserTypeModel recordLoginUserTypeModel = gson.fromJson(response, RecordLoginUserTypeModel.class);
            onSuccessRecordUserType(recordLoginUserTypeModel);
            break;
        case TYPE_EASEMOB_MEMBERS:
            BaseResponse<EasemobMemberModel, Link, MetaModel> easemobMembers =
                    gson.fromJson(response, new TypeToken<BaseResponse<EasemobMemberModel, Link, MetaModel>>() {
                    }.getType());
            // gson returns null for an empty body; the callback then receives null instead of a
            // list, so an override must handle null.
            if (easemobMembers != null) {
                onGetEasemobMembersSuccess(easemobMembers.get_items());
            } else {
                onGetEasemobMembersSuccess(null);
            }
            break;
        case TYPE_GET_MY_TEACHER:
            L.i(TAG, "TYPE_GET_MY_TEACHER:" + response);
            BaseResponse<TeacherModel, Link, MetaModel> myTeacher =
                    gson.fromJson(response, new TypeToken<BaseResponse<TeacherModel, Link, MetaModel>>() {
                    }.getType());
            onSuccessMyTeacher(myTeacher);
            break;
        // Reached for the third-party login kinds, for getSession and for type -1, none of which
        // has its own case.
        default:
            L.i(TAG, "default:" + response);
            UserModel user = gson.fromJson(response, new TypeToken<UserModel>() {
            }.getType());
            onSuccess(user);
            break;
        }
    }

    /**
     * 对应查询我的导员的回调
     * @param myTeacher
     */
    public void onSuccessMyTeacher(BaseResponse<TeacherModel, Link, MetaModel> myTeacher) {

    }

    /**
     * 记录登录用户访问类型的回调
     * 
     * @param recordLoginUserTypeModel
     */
    public void onSuccessRecordUserType(RecordLoginUserTypeModel recordLoginUserTypeModel) {

    }

    /**
     * 关注粉丝成功回调
     * 
     * @param response
     */
    public void onAttentionFollowerSuccess(String response) {

    }

    /**
     * 获取我的关注回调
     */
    public void onFollowerSucess(BaseResponse<FollowerModel, Link, MetaModel> follower) {

    }

    /**
     * 获取粉丝回调
     */
    public void onAttentionSuccess(BaseResponse<AttentionModel, Link, MetaModel> attention) {

    }

    /**
     * 最近访问成功回调
     * 
     * @param nearVisitModel
     */
    public void onSuccess(BaseResponse<NearVisitModel, Link, MetaModel> nearVisitModel) {

    }

    /**
     * Receives the parsed reply of getPersonDetail.
     */
    public void onSuccess(PersonDetailModel personDetailModel) {

    }

    /**
     * Receives the parsed UserModel for login, alterAvtar, the third-party login calls and
     * getSession.
     */
    public void onSuccess(UserModel userModel) {

    }

    /**
     * Called for logout, with the response body ignored.
     */
    public void onSuccess() {

    }

    /**
     * 获取指定环信用户的基本信息成功后的回调
     * @param easemobMembers
     */
    public void onGetEasemobMembersSuccess(List<EasemobMemberModel> easemobMembers) {

    }
}
