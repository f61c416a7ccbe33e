/*
 * Declares the account operations: third-party and phone logins, registration, verification codes,
 * password reset, binding and logout, plus access to the current user and its cookie. Request
 * methods take a Context and an XSCallBack and return void, so their outcome arrives through the
 * callback. The no-argument getters return values held by the implementing object rather than
 * starting a request.
 */
package com.garravex.service;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.garravex.app.core.XSCallBack;
import com.garravex.bean.CommonResponse;
import com.garravex.bean.UserModel;
import com.garravex.bean.VerificationCodeModel;

import okhttp3.Cookie;

/**
 * 用户相关
 */
public interface AccountService {

    /**
     * 登录,
     */
    public void loginForAuth(Context context, Platform platform, String openId, XSCallBack xsCallBack);

    /**
     * Returns an OkHttp Cookie for the user, read through the given Context, rather than a yes/no
     * answer.
     */
    public Cookie checkUserCookieExists(Context context);

    public UserModel getLastLoginUser(Context context);

    /**
     * 从缓存中获取用户的basic认证
     *
     * @return
     */
    String getAccess_token();

    public String getUserId();

    public String getUserName();
    public String getUserType();

    public void logout(Context context);

    /**
     * (注册)
     *
     * @param context
     * @param xsCallBack
     */
    public void registerForServer(Context context, final XSCallBack xsCallBack,
                                  String username, String password, String openId, String nickName, String imei);

    //校检用户是否存在
    public void ValidateUrl(Context context, XSCallBack xsCallBack, String mobile);

    //获取验证码时需要
    public void CaptchaVerificationCodeUrl(Context context, XSCallBack xsCallBack, String mobile);

    //仅仅是手机号登录，没有密码
    public void loginForServer(Context context, XSCallBack xsCallBack, String username, String vC);

    //获取验证码
    public void loadVerificationCode(Context context, XSCallBack xsCallBack, String mobile, String code);

    /**
     * Unlike loadVerificationCode, it takes no mobile number, so whatever request data it needs
     * must come from the implementation.
     */
    public void verificationCode(Context context, XSCallBack xsCallBack);

    public void verificateSMSCode(Context context, XSCallBack xsCallBack, String mobile, String MSQEscapeUri);

    public void resetPassword(Context context, XSCallBack xsCallBack, String uid, String phoneNumber, String token, String password);

    public void registerMobile(Context context, XSCallBack xsCallBack, String mobile, String captcha);

    public void boundAuthUser(Context context, String auth, String openId, String username, String password, String access_token, XSCallBack xsCallBack);

    public void registerAuth(Context context, XSCallBack xsCallBack, String auth, String openid, String name, String mobile, String code, String accessToken);

    public int getCaptchaVerificationCode();

    public String getWaitTimeModel();

    public CommonResponse getCommonResponse();

    public VerificationCodeModel getVerificationCodeModel();

    public UserModel getUserModel();

    /**
     * Returns a boolean instead of reporting through an XSCallBack, so its result is known when
     * the call returns; deleteUserCookies below works the same way.
     */
    public boolean updateAccountInfomation(Context context, UserModel userModel);

    public boolean deleteUserCookies(Context context);

}
