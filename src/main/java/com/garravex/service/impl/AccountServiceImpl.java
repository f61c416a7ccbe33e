/*
 * Runs the app's account flows against a remote API: password and session login, registration,
 * third-party login and account binding, captcha and SMS checks, and password reset, and it also
 * keeps the logged-in user on the device. Each network method builds a form-parameter map and
 * sends it through the OkHttpClient singleton with a GsonResponseHandler. Most of them store the
 * parsed reply in an instance field that a getter exposes, then call the XSCallBack with null on
 * success or a Result on failure. Login-type successes go through dealLogin, which replaces the
 * stored AccountInfomation row, builds an Account with the persisted session cookie, caches it on
 * the application and creates an IMServiceImpl. Third-party login runs in two stages: loginForAuth
 * asks the ShareSDK platform for the user, and its listener then fills the id, name, type and
 * token fields and posts them to the V3 endpoint.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.garravex.app.common.BaseDataResponse;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.core.net.PersistentCookieStores;
import com.garravex.app.entity.ApiConstants;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.bean.Account;
import com.garravex.bean.CommonResponse;
import com.garravex.bean.ErrorResponse;
import com.garravex.bean.UserModel;
import com.garravex.bean.VerificationCodeModel;
import com.garravex.service.AccountService;
import com.garravex.store.DbManager;
import com.garravex.store.dao.AccountInfomationDao;
import com.garravex.store.entity.AccountInfomation;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.greenrobot.greendao.query.Query;

/**
 * Every getter returns whatever the most recent callback wrote, so a caller should read a field
 * only after its own XSCallBack has fired; a later request of any kind may overwrite it.
 */
public class AccountServiceImpl implements AccountService {

    private static final String TAG = AccountServiceImpl.class.getSimpleName();

    /**
     * Holds the user parsed by the latest login, register or bind response, even when that
     * response carried an error message.
     */
    private UserModel userModel;
    private VerificationCodeModel verificationCodeModel;
    /**
     * Holds only the digits taken from the registerMobile reply, not the whole reply text.
     */
    private String waitTimeModel;
    /**
     * Stays 0 until CaptchaVerificationCodeUrl receives a non-null Integer; after that it keeps
     * the last value it got.
     */
    private int CaptchaVerificationCode;
    /**
     * Shared by loadVerificationCode, verificateSMSCode and resetPassword, so it holds whichever
     * of these replied last.
     */
    private CommonResponse mCommonResponse;

    /**
     * Written both by the platform listener in loginForAuth and by getPlatformParams. For Wechat
     * it holds the unionid when the user info contains one.
     */
    private String userId;

    @Override
    public UserModel getUserModel() {
        return this.userModel;
    }

    @Override
    public VerificationCodeModel getVerificationCodeModel() {
        return this.verificationCodeModel;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserType() {
        return userType;
    }

    @Override
    public String getAccess_token() {
        return access_token;
    }

    //第三方登录的来源、昵称和token
    private String userType;
    private String userName;
    private String access_token;

    @Override
    public String getWaitTimeModel() {
        return this.waitTimeModel;
    }

    @Override
    public int getCaptchaVerificationCode() {
        return this.CaptchaVerificationCode;
    }

    @Override
    public CommonResponse getCommonResponse() {
        return mCommonResponse;
    }

    /**
     * Succeeds only when the parsed model has an empty message and dealLogin saves it. Any other
     * outcome is reported as a Result built from the model's message.
     */
    @Override
    public void registerForServer(final Context context, final XSCallBack xsCallBack, String name,
            String password, String email, String mobile, String sms_code) {
        Map<String, String> params = getRegisterServerParams(name, password, email, mobile, sms_code);
        OkHttpClient.getInstance(context).post(ApiConstants.getRegisterApp(), params, new GsonResponseHandler<UserModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                AccountServiceImpl.this.userModel = userModel;
                // The server reports errors in the message field of a normal response, so a
                // non-empty message means the registration was refused even though onSuccess ran.
                if (TextUtils.isEmpty(AccountServiceImpl.this.userModel.getMessage())) {
                    if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                        xsCallBack.onCall(null);
                        return;
                    }
                }
                // Also reached when the message is empty but the local save failed; in that case
                // the Result carries that empty or null message.
                xsCallBack.onCall(new Result(AccountServiceImpl.this.userModel.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Unlike registerForServer, the reply's message is not checked; any parsed model goes straight
     * to dealLogin.
     */
    @Override
    public void registerAuth(final Context context, final XSCallBack xsCallBack, String auth, String openid, String name, String mobile, String code, String accessToken) {
        Map<String, String> params = getRegisterAuth(name, mobile, code, accessToken);
        OkHttpClient.getInstance(context).post(ApiConstants.getReaisterOAuthApp(auth, openid), params, new GsonResponseHandler<UserModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                AccountServiceImpl.this.userModel = userModel;
                // Clearing the password before dealLogin means the AccountInfomation row that gets
                // persisted holds an empty password for accounts created this way.
                AccountServiceImpl.this.userModel.setPwd("");
                if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                    xsCallBack.onCall(null);
                    return;
                }
                xsCallBack.onCall(new Result("注册成功，处理数据失败"));
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Sends a PUT with the credentials and an optional token, plus a User-Agent built from the OS
     * version, device model, tablet flag and app version.
     */
    @Override
    public void boundAuthUser(final Context context, String auth, String openId, String username, String password, final String access_token, final XSCallBack callBack) {
        Map<String, String> params = getBoundAuthParams(username, password, access_token);
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("User-Agent",
                "Garravex/3.0 (Android; Android " + AndroidUtils.getSystemVersionName() + "; "
                        + AndroidUtils.getDriverModel() + AndroidUtils.isPad() + ") GarraVexEDU/"
                        + AndroidUtils.getAppVersionName());
        OkHttpClient.getInstance(context).put(ApiConstants.getBoundAuthUser(auth, openId), params, headerParams,
                new GsonResponseHandler<UserModel>() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                        AccountServiceImpl.this.userModel = userModel;
                        // A failed local save still counts as a successful bind on the server
                        // side, which is why the failure text differs from the network-failure
                        // path.
                        if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                            callBack.onCall(null);
                        } else {
                            callBack.onCall(new Result("绑定成功，处理数据失败"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                        L.e(throwable.getMessage());
                        callBack.onCall(new Result(statusCode, headers, responseCode, throwable));
                    }
                });
    }

    private Map<String, String> getBoundAuthParams(String userName, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        return map;
    }

    /**
     * The token is added only when it is non-null and non-empty, because TextUtils.isEmpty treats
     * null as empty.
     */
    private Map<String, String> getBoundAuthParams(String userName, String password, String accessToken) {
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", password);
        if (!TextUtils.isEmpty(accessToken)) {
            map.put("access_token", accessToken);
        }
        return map;
    }

    /**
     * Builds the OAuth registration form, which has no password field. The access_token entry is
     * left out when the token is null or empty.
     */
    private Map<String, String> getRegisterAuth(String name, String mobile, String code, String accessToken) {
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("mobile", mobile);
        map.put("sms_code", code);
        if (!TextUtils.isEmpty(accessToken)) {
            map.put("access_token", accessToken);
        }
        return map;
    }

    /**
     * Builds the form for registration by password.
     */
    private Map<String, String> getRegisterServerParams(String name, String password, String email, String mobile, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("username", name);
        map.put("password", password);

        // The email is skipped only when it equals "" exactly. A null email is not equal to "" and
        // is put into the map as a null value.
        if (!TextUtils.equals(email, "")) {
            map.put("email", email);
        }
        map.put("mobile", mobile);
        map.put("sms_code", code);

        return map;
    }

    /**
     * Uses the same message-then-dealLogin check as registerForServer. On failure it forwards the
     * HTTP details without logging them.
     */
    @Override
    public void loginForServer(final Context context, final XSCallBack xsCallBack, String number, String password) {
        Map<String, String> params = getLoginServerParams(number, password);
        OkHttpClient.getInstance(context).post(ApiConstants.getLoginForServerByUUID(), params, new GsonResponseHandler<UserModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                AccountServiceImpl.this.userModel = userModel;
                if (TextUtils.isEmpty(AccountServiceImpl.this.userModel.getMessage())) {
                    if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                        xsCallBack.onCall(null);
                        return;
                    }
                }
                xsCallBack.onCall(new Result(AccountServiceImpl.this.userModel.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Sends a GET with no parameters to the login endpoint and handles the reply exactly like
     * loginForServer.
     */
    public void loginSession(final Context context, final XSCallBack xsCallBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.LoginForServerByUUID, new GsonResponseHandler<UserModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                AccountServiceImpl.this.userModel = userModel;
                if (TextUtils.isEmpty(AccountServiceImpl.this.userModel.getMessage())) {
                    if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                        xsCallBack.onCall(null);
                        return;
                    }
                }
                xsCallBack.onCall(new Result(AccountServiceImpl.this.userModel.getMessage()));
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * 第三方授权登录
     */
    private void loginAuths(final Context context, final XSCallBack xsCallBack, String loginAuth, String userType) {
        Map<String, String> map = getloginAuthRequestParams(loginAuth, userType);
        LogUtil.e("---------------第三方登录---------  auth:  " + userType + "  userId:   " + userId);
        OkHttpClient.getInstance(context).get(ApiConstants.getLoginAuth(), map, new GsonResponseHandler<UserModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, UserModel userModel) {
                AccountServiceImpl.this.userModel = userModel;
                AccountServiceImpl.this.userModel.setPwd("");
                if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                    xsCallBack.onCall(null);
                    return;
                }
                xsCallBack.onCall(new Result(404, headers, null, null));
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                L.e(throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Posts the platform's openid and source name. It treats the login as done only when the reply
     * wraps a user whose id is not 0 and dealLogin saves it.
     */
    public void loginAuth_V3(final Context context, final XSCallBack xsCallBack, final String id, final String userType) {
        // Calling getPlatformParams also overwrites the userId and userType fields with these
        // arguments.
        Map<String, String> map = getPlatformParams(id, userType);
        LogUtil.e("---------------第三方登录---------  auth:  " + userType + "  id:   " + id);
        OkHttpClient.getInstance(context).post(ApiConstants.LoginAuth_V3, map, new GsonResponseHandler<BaseDataResponse<UserModel>>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, BaseDataResponse<UserModel> userModel) {
                LogUtil.e("---------------第三方登录成功---------  auth:  " + userType + "  id:   " + id + "         ----------------onSuccess   " + userModel.toString());
                // An id of 0 is how this method tells a missing account apart from a real one,
                // because the data wrapper can be present with an empty user.
                if (userModel.getData() != null && userModel.getData().getId() != 0) {
                    AccountServiceImpl.this.userModel = userModel.getData();
                    AccountServiceImpl.this.userModel.setPwd("");
                    if (dealLogin(context, AccountServiceImpl.this.userModel)) {
                        xsCallBack.onCall(null);
                        return;
                    }
                }
                // Reached when there is no usable user or when the local save failed. When the
                // handler reports status 404, that status goes to the caller in a Result; any
                // other status becomes a plain failure text.
                if (statusCode == 404) {
                    xsCallBack.onCall(new Result(404, headers, null, null));
                } else {
                    xsCallBack.onCall(new Result("登录失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode, Throwable throwable) {
                LogUtil.e("---------------第三方登录失败---------  auth:  " + userType + "  id:   " + id + "         ----------------onFailure   " + throwable.toString());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Uses the fields that the platform listener has just filled, passing userId as the openid and
     * loginAuth as the platform type. It fails early unless both the id and the name are present.
     */
    private void loginAuth_V3(final Context context, final String loginAuth, final XSCallBack xsCallBack) {
        if (!TextUtils.isEmpty(AccountServiceImpl.this.userId) && !TextUtils.isEmpty(AccountServiceImpl.this.userName)) {
            loginAuth_V3(context, xsCallBack, AccountServiceImpl.this.userId, loginAuth);
        } else {
            xsCallBack.onCall(new Result("登录失败"));
        }
    }



    /**
     * Logging out only clears the stored account and cookies, and it ignores the boolean that
     * deleteUserCookies returns.
     */
    @Override
    public void logout(Context context) {
        deleteUserCookies(context);
    }

    /**
     * Drops any cached authorization for the platform and requests its user info, then attaches
     * the listener that completes the login. Each of the three listener outcomes reports to
     * xsCallBack once.
     */
    @Override
    public void loginForAuth(final Context context, Platform platform, final String loginAuth, final XSCallBack xsCallBack) {

        platform.removeAccount(true);
        platform.SSOSetting(false);
        platform.showUser(null);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable t) {
                LogUtil.e("--第三方登录---失败      " + platform.getName() + "----------arg1 " + action + "----- 错误 ：" + t.toString());
                // The platform authorization is also removed on error, so the next attempt starts
                // a fresh authorization.
                platform.getDb().removeAccount();
                String resultError = "登录失败";
                String loginSourceName = "";
                // Only Wechat gets its own default message. Weibo and QQ set just a name prefix,
                // used for the two specific exceptions, and any other platform keeps an empty
                // prefix. For example, QQ with an SSLHandshakeException yields "QQ" followed by
                // the network-check text.
                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    resultError= "微信登录失败，请稍后再试";
                    loginSourceName = "微信";
                } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    loginSourceName = "微博";
                } else if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    loginSourceName = "QQ";
                }
                if (t instanceof SSLHandshakeException) {
                    resultError = loginSourceName + "登录失败，请检查你的网络环境";
                } else if (t instanceof WechatClientNotExistException) {
                    resultError = loginSourceName + "登录失败，您没有安装微信客户端";
                }
                xsCallBack.onCall(new Result(resultError));
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
                // This guard runs before anything reads the platform's db, and it fails the login
                // when there is no platform or no db to read.
                if (platform == null || platform.getDb() == null) {
                    String text = "登录失败";
                    xsCallBack.onCall(new Result(text));
                    LogUtil.e("--第三方登录---- 获取用户信息失败   --------arg1 " + action + "----- 失败 ：" + userInfo.toString());
                    return;
                }
                LogUtil.e("--第三方登录 -- " + platform.getName() + " ---成功---------arg1 " + action + "----- 成功 ：" + userInfo.toString());
                LogUtil.e("--第三方登录 -- " + platform.getName() + " ---成功---用户信息--getUserId---" + platform.getDb().getUserId());
                // Starts with the platform db's user id. For Wechat the unionid from userInfo
                // replaces it when present, otherwise the db id stays.
                userId = platform.getDb().getUserId();
                userType = loginAuth;
                //获取微信unionID
                if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    if (userInfo.containsKey("unionid")) {
                        userId = userInfo.get("unionid").toString();
                    }
                }
                // The name and token are read from the db before removeAccount below clears it.
                userName = platform.getDb().getUserName();
                //Token
                access_token = platform.getDb().getToken();

                //移除本地保存的授权
                platform.getDb().removeAccount();

                // Both the id and the name must be non-empty. The V3 overload repeats this check
                // on the same fields.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
                    //登录
                    loginAuth_V3(context, loginAuth, xsCallBack);
                } else {
                    xsCallBack.onCall(new Result("登录失败"));
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                //取消授权后清除授权状态
                platform.getDb().removeAccount();
                xsCallBack.onCall(new Result("已取消第三方登录!"));
            }
        });
    }

    /**
     * Asks the server to send a code to the mobile number after checking the captcha. The reply is
     * parsed as a plain String.
     */
    @Override
    public void registerMobile(Context context, final XSCallBack xsCallBack, String mobile,
            String captcha) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        OkHttpClient.getInstance(context).post(ApiConstants.getRegisterMobile(), map, new GsonResponseHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responses) {
                if (responses != null) {
                    // Strips every non-digit so only the wait time remains; for example, "wait
                    // 60s" becomes "60". A reply with no digits becomes an empty string, and a
                    // null reply keeps the earlier value.
                    Pattern p = Pattern.compile("[^0-9]");
                    Matcher m = p.matcher(responses);
                    waitTimeModel = m.replaceAll("").trim();
                }
                // Success is reported whether or not a wait time was found.
                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers,
                    String responseCode, Throwable throwable) {
                // Network failures use the Result constructor that also carries encodeErrorCode.
                xsCallBack.onCall(new Result(statusCode, encodeErrorCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Fetches a captcha model with a GET. A null body leaves the previous model in place but is
     * still reported as success.
     */
    @Override
    public void verificationCode(Context context, final XSCallBack xsCallBack) {
        OkHttpClient.getInstance(context).get(ApiConstants.getVerificationCodeUrl(), new GsonResponseHandler<VerificationCodeModel>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, VerificationCodeModel responses) {
                if (responses != null) {
                    verificationCodeModel = responses;
                }
                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers,
                    String responseCode, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, encodeErrorCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Posts the user's captcha answer. The null check protects the unboxing into the int field,
     * which keeps its old value when the body is null.
     */
    @Override
    public void CaptchaVerificationCodeUrl(Context context, final XSCallBack xsCallBack,
            String verifier) {
        Map<String, String> map = new HashMap<>();
        map.put("captcha", verifier);

        OkHttpClient.getInstance(context).post(ApiConstants.getCaptchaVerificationCodeUrl(), map, new GsonResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Integer responses) {
                if (responses != null) {
                    CaptchaVerificationCode = responses;
                }
                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers,
                    String responseCode, Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, encodeErrorCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Posts the number with a "fields=mobile" query string and ignores the parsed body. Success
     * here means only that the handler reached onSuccess.
     */
    @Override
    public void ValidateUrl(Context context, final XSCallBack xsCallBack, String number) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", number);
        OkHttpClient.getInstance(context).post(ApiConstants.getValidateUrl() + "?fields=mobile", map, new GsonResponseHandler<ErrorResponse>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, ErrorResponse errorResponse) {
                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode,
                                  Throwable throwable) {
                xsCallBack.onCall(new Result(statusCode, encodeErrorCode, headers, responseCode, throwable));
            }
        });

    }

    /**
     * Posts the number and sign to request an SMS code. The callback gets null even if the body is
     * null or reports a failure, so callers must inspect getCommonResponse.
     */
    @Override
    public void loadVerificationCode(Context context, final XSCallBack xsCallBack,
            String phoneNumber, String signatureID) {
        String url = ApiConstants.getLoadVerificationCode();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        map.put("sign", signatureID);
        OkHttpClient.getInstance(context).post(url, map, new GsonResponseHandler<CommonResponse>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, CommonResponse commonResponse) {
                if (commonResponse != null) {
                    mCommonResponse = commonResponse;
                }
                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode,
                    Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Posts the number and the SMS code for checking. As with loadVerificationCode, the outcome is
     * left in mCommonResponse rather than passed to the callback.
     */
    @Override
    public void verificateSMSCode(Context context, final XSCallBack xsCallBack,
            String phoneNumber, String smsCode) {
        String url = ApiConstants.getVerificationSmscode();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNumber);
        map.put("sms_code", smsCode);
        OkHttpClient.getInstance(context).post(url, map, new GsonResponseHandler<CommonResponse>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, CommonResponse verificationSmscodeModel) {
                if (verificationSmscodeModel != null) {
                    mCommonResponse = verificationSmscodeModel;
                }

                xsCallBack.onCall(null);
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode,
                    Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }

    /**
     * Resets the password using the uid, number and the sign token returned by the SMS steps.
     */
    @Override
    public void resetPassword(Context context, final XSCallBack xsCallBack, String uid,
            String phoneNumber, String token, String password) {
        String url = ApiConstants.getRESETPASSWORD();
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mobile", phoneNumber);
        map.put("sign", token);
        map.put("password", password);

        OkHttpClient.getInstance(context).post(url, map, new GsonResponseHandler<CommonResponse>() {
            @Override
            public void onSuccess(int statusCode, Headers headers, CommonResponse commonResponse) {
                if (commonResponse != null) {
                    mCommonResponse = commonResponse;
                    // A status of 0 means success. Any other status passes the server's info text
                    // to the caller, and a null body gets a fixed failure text.
                    if (mCommonResponse.getStatus() == 0) {
                        xsCallBack.onCall(null);
                    } else {
                        xsCallBack.onCall(new Result(mCommonResponse.getInfo()));
                    }
                } else {
                    xsCallBack.onCall(new Result("重置密码失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, int encodeErrorCode, Headers headers, String responseCode,
                    Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseCode, throwable));
            }
        });
    }


    /**
     * Builds the login form; the number is sent under the "username" key.
     */
    private Map<String, String> getLoginServerParams(String number, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", number);
        params.put("password", password);
        return params;
    }

    private Map<String, String> getloginAuthRequestParams(String loginAuth, String userType) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + loginAuth);
        params.put("type", userType);
        params.put("expand", "role");
        return params;
    }

    /**
     * 保存并组装第三方登录参数
     *
     * @param userId                第三方授权用户id
     * @param userType              第三方登录来源
     * @return 请求参数
     */
    private Map<String,String> getPlatformParams(String userId,String userType){
        // These writes mean a direct call to the public loginAuth_V3 replaces the id and type left
        // by the last platform authorization.
        this.userId = userId;
        this.userType = userType;
        Map<String, String> params = new HashMap<>();
        params.put("openid", userId);
        params.put("platform", userType);
        return params;
    }

    /**
     * Reads the persisted cookies through a new store each time and returns the first one whose
     * name matches ApiConstants.COOKIE_NAME, ignoring case. It returns null when the list is null
     * or nothing matches. It locks the same monitor as the synchronized methods below.
     */
    @Override
    public Cookie checkUserCookieExists(Context context) {
        synchronized (this) {
            PersistentCookieStores persistentCookieStores = new PersistentCookieStores(context);
            List<Cookie> cookies = persistentCookieStores.getCookies();
            if (cookies != null) {
                LogUtil.e("==cookies size==" + cookies.size());
                for (Cookie cookie : cookies) {
                    LogUtil.e("cookie key=   " + cookie.name());
                    if (cookie.name().equalsIgnoreCase(ApiConstants.COOKIE_NAME)) {
                        LogUtil.e("存在Cookie =    " + ApiConstants.COOKIE_NAME + cookie.value());
                        return cookie;
                    }
                }
            } else {
                LogUtil.e("不存在  cookies  null     ");
                return null;
            }
            return null;
        }
    }

    /**
     * Clears the stored accounts, the in-memory Account and the app's saved cookie, and then the
     * persistent cookie store, in that order. It returns true only when the store reports it
     * removed everything.
     */
    @Override
    public synchronized boolean deleteUserCookies(Context context) {
        try {
            AccountInfomationDao accountInfomationDao = DbManager.getDaoSession().getAccountInfomationDao();
            accountInfomationDao.deleteAll();

            Account account = XSApplication.getInstance().getAccount();
            account.setUserModel(null);
            account.setUserCookie(null);
            XSApplication.getInstance().saveCookie(null);

            PersistentCookieStores persistentCookieStores = new PersistentCookieStores(context);
            if (persistentCookieStores.removeAll()) {
                LogUtil.d("退出登录成功");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the row with the latest Login_dt, converted to a UserModel, or null when there are
     * no rows or the query throws.
     */
    @Override
    public synchronized UserModel getLastLoginUser(Context content) {

        LogUtil.e("----获取到用户----getLastLoginUser-------");

        try {
            // Sorting by descending login time puts the newest row first. Because
            // updateAccountInfomation clears the table before each insert, the table normally
            // holds only the latest login.
            Query<AccountInfomation> query = DbManager.getDaoSession().getAccountInfomationDao().queryBuilder()
                    .orderDesc(AccountInfomationDao.Properties.Login_dt).build();
            if (query == null) {
                return null;
            }
            List<AccountInfomation> list = query.list();
            if (list != null && list.size() > 0) {
                AccountInfomation mAccountInfomation = list.get(0);
                if (mAccountInfomation != null) {
                    return convertAccountInformationToUserModel(mAccountInfomation);
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            LogUtil.e("----获取用户异常-----------" + ex.toString());
        }
        return null;
    }

    /**
     * Keeps a single stored account by deleting every row before inserting. insert returns the new
     * row id, so a positive value counts as success.
     */
    @Override
    public synchronized boolean updateAccountInfomation(Context content, UserModel mUserModel) {
        AccountInfomation mAccountInfomation= convertUserModelToAccountInformation(mUserModel);

        AccountInfomationDao accountInfomationDao = DbManager.getDaoSession().getAccountInfomationDao();
        // If the insert below throws, the table has already been emptied.
        accountInfomationDao.deleteAll();
        long res = accountInfomationDao.insert(mAccountInfomation);
        return res > 0;
    }

    /**
     * The constructor arguments are positional and their order differs from the AccountInfomation
     * constructor (mobile comes last here), so both converters must be kept in step with their
     * constructors.
     */
    private UserModel convertAccountInformationToUserModel(AccountInfomation mAccountInfomation) {
        // A null id becomes 0. Login_dt is stored in milliseconds and divided by 1000 to give
        // seconds, so 1,700,000,000,000 ms becomes 1,700,000,000.
        UserModel usermodel = new UserModel((int) (mAccountInfomation.getId() != null ? mAccountInfomation.getId()
                : 0), mAccountInfomation.getUsername(),
                mAccountInfomation.getName(), mAccountInfomation.getDistrict(),
                mAccountInfomation.getAvatar(), mAccountInfomation.getBalance(),
                mAccountInfomation.getRegister_dt(), mAccountInfomation.getLogin_dt() / 1000l,
                mAccountInfomation.getRole(), mAccountInfomation.getRank(),
                mAccountInfomation.getIs_vip(),
                mAccountInfomation.getIs_svip(), mAccountInfomation.getPwd(),
                mAccountInfomation.getHasCoupon(), mAccountInfomation.getViewercount(),
                mAccountInfomation.getPraisecount(), mAccountInfomation.getIscreater(),
                mAccountInfomation.getUsersig(), mAccountInfomation.getHaslive(),
                mAccountInfomation.getIsBindRegister(), mAccountInfomation.getRoomnum(),
                mAccountInfomation.getMedal(), mAccountInfomation.getMobile());
        return usermodel;
    }

    private AccountInfomation convertUserModelToAccountInformation (UserModel mUserModel) {
        // The login time stored is the current device time in milliseconds, not a value from the
        // server model.
        AccountInfomation accountInfomation = new AccountInfomation(Long.valueOf(mUserModel.getId()),
                mUserModel.getUsername(), mUserModel.getName(), mUserModel.getDistrict(),
                mUserModel.getAvatar(), mUserModel.getBalance(), mUserModel.getRegister_dt(),
                System.currentTimeMillis(), mUserModel.getRole(), mUserModel.getRank(),
                mUserModel.isVip(), mUserModel.isSVip(), mUserModel.getPwd(),
                mUserModel.getHasCoupon(), mUserModel.getMobile(), mUserModel.getViewerCount(),
                mUserModel.getPraiseCount(), mUserModel.getIsCreater(), mUserModel.getQcloudSign(),
                mUserModel.getHasLive(), mUserModel.getBindRegister(), mUserModel.getRoomNum(),
                mUserModel.getMedal());
        return accountInfomation;
    }

    //保存登录用户至本地数据库，并缓存当前登录的账户
    private boolean dealLogin(Context content, UserModel mUserModel) {
        // The Account is built and cached only after the database write succeeds, so a failed save
        // leaves the earlier cached account untouched.
        if (updateAccountInfomation(content, mUserModel)) {
            Account account = new Account();
            // Attaches whatever session cookie is persisted at this moment, or null if none
            // matches.
            account.setUserCookie(checkUserCookieExists(content));
            account.setUserModel(mUserModel);
            //缓存当前登录成功的用户信息
            XSApplication.getInstance().setAccount(account);
            // The IMServiceImpl gets the context and the account's cookie, and the reference is
            // not kept by this class.
            new IMServiceImpl(content, account.getUserCookie(), null);
            LogUtil.e("登录数据处理成功");
            return true;
        }else {
            LogUtil.e("登录数据处理失败");
            return false;
        }
    }

}
