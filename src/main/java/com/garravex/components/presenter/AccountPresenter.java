/*
 * Sends account requests for registration, password reset, SMS login, mobile binding and
 * third-party OAuth binding. Each of these methods builds a call from ApiService.appApi() and
 * hands it, with a fixed or caller-given url string, to the inherited getData. bindingForAuth does
 * not call getData: it drives a ShareSDK Platform through sign-in and reports the outcome to an
 * OauthCallBack, either as a user id with the auth string or as an error message.
 */
package com.garravex.components.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.garravex.app.common.ApiService;
import com.garravex.app.common.BaseActivityPresenter;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.components.ui.activity.register.OauthCallBack;
import com.garravex.utils.LogUtil;

import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

public class AccountPresenter extends BaseActivityPresenter {
    public AccountPresenter(XSBaseActivity context) {
        super(context);
    }

    /**
     * The url argument is only forwarded to getData; the request itself is chosen by the method
     * and built here from the mobile alone.
     */
    public void registerValidator(String url, String mobile) {
        getData(url, ApiService.appApi().registerValidator(mobile));
    }

    public void validatorCaptcha(String url, String mobile, String captcha) {
        getData(url, ApiService.appApi().validatorCaptcha(mobile, captcha));
    }

    /**
     * All four values go to the request in the order mobile, captcha, username, password; swapped
     * arguments at a call site are not caught, since all are String.
     */
    public void register(String url, String mobile, String captcha, String username, String password) {
        getData(url, ApiService.appApi().register(mobile, captcha, username, password));
    }

    public void resetPasswordValidatorPhone(String url, String mobile) {
        getData(url, ApiService.appApi().resetPasswordValidatorPhone(mobile));
    }

    public void resetPasswordValidatorCaptcha(String url, String mobile, String captcha) {
        getData(url, ApiService.appApi().resetPasswordValidatorCaptcha(mobile, captcha));
    }

    /**
     * Both password and password_confirmation are forwarded unchecked; the two are not compared
     * here.
     */
    public void resetPassword(String url, String mobile, String password, String password_confirmation) {
        getData(url, ApiService.appApi().resetPassword(mobile, password, password_confirmation));
    }

    public void smsLoginValidatorPhone(String url, String mobile) {
        getData(url, ApiService.appApi().smsLoginValidatorPhone(mobile));
    }

    public void smsLogin(String url, String mobile, String captcha) {
        getData(url, ApiService.appApi().smsLogin(mobile, captcha));
    }
    /**
     * 登录回调验证
     *
     * @param type token参数名;wechat,qq,weibo
     * @param oAuth_token token值;string
     */
    public void v3_oauth(String type, String oAuth_token){
        // Uses a fixed url string instead of taking one from the caller, as does every getData
        // call below.
        getData("v3/session/oauth", ApiService.appApi().v3_oauth(type, oAuth_token));
    }

    /**
     * 第三方一步注册
     *
     * @param type  种类名称;string
     * @param token token;string
     * @param openid;string
     * @param nickname;string
     * @param avatar;string
     * @param mobile;string
     */
    public void oauth_register(String type, String token,String openid,String nickname,String avatar,String mobile){
        getData("v3/member/oauth-register", ApiService.appApi().oauth_register(type,  token,openid,nickname,avatar,mobile));
    }

    /**
     * 第三方绑定用户
     *
     * @param type  种类名称;string
     * @param token token;string
     * @param openid;string
     * @param mobile;string
     */
    public void oauth_bind(String type, String token,String openid,String mobile){
        getData("v3/member/oauth-bind", ApiService.appApi().oauth_bind(type,  token,openid,mobile));
    }
    /**
     * 第三方重新绑定用户
     *
     * @param type  种类名称;string
     * @param token token;string
     * @param openid;string
     * @param mobile;string
     */
    public void oauth_rebind(String type, String token,String openid,String mobile){
        getData("v3/member/oauth-rebind", ApiService.appApi().oauth_rebind(type,  token,openid,mobile));
    }

    public void mobile_bind(String mobile, String captcha) {
        getData("v3/user/security/mobile-bind", ApiService.appApi().mobile_bind(mobile, captcha));
    }

    /**
     * Here the url parameter is not what getData receives: it is passed into the request, while
     * getData gets a fixed string. The same holds for the next three methods and for
     * user_oauth_unbind.
     */
    public void mobile_validator(String url) {
        getData("/v3/user/security/mobile-bind?validator", ApiService.appApi().mobile_validator(url));
    }

    public void mobile_rebind_validator_captcha(String url) {
        getData("v3/user/security/mobile-rebind?validator_captcha", ApiService.appApi().mobile_rebind_validator_captcha(url));
    }

    public void mobile_rebind_validator(String url) {
        getData("v3/user/security/mobile-rebind?validator", ApiService.appApi().mobile_rebind_validator(url));
    }

    public void mobile_rebind(String url, String mobile, String new_mobile) {
        getData("v3/user/security/mobile-rebind", ApiService.appApi().mobile_rebind(url, mobile, new_mobile));
    }

    public void user_oauth_indexr() {
        getData("v3/user/oauth/index", ApiService.appApi().user_oauth_indexr());
    }

    /**
     * 第三方登录用户已登录绑定
     *
     * @param type  token参数名;wechat,qq,weibo
     * @param token token值;string
     */
    public void user_oauth_bind(String type, String token){
        getData("v3/user/oauth/bind", ApiService.appApi().user_oauth_bind(type, token));
    }

    public void user_oauth_unbind(String url) {
        getData("v3/user/oauth/unbind", ApiService.appApi().user_oauth_unbind(url));
    }

    public void user_oauth_rebind(String type, String token){
        getData("v3/user/oauth/rebind", ApiService.appApi().user_oauth_rebind(type, token));
    }

    public void getUserInfo(String url) {
    }

    //第三方登陆
    public void bindingForAuth(final Context context, final Platform plat, final String auth, final OauthCallBack xsCallBack) {
        // Clears any stored account on the platform so the sign-in that follows does not reuse an
        // earlier one.
        plat.removeAccount(true);//先登出
        plat.SSOSetting(false);
        plat.showUser(null);
        // Each of the three callbacks ends with exactly one onCall, carrying either (userID, auth,
        // null) on success or (null, null, message) otherwise.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform thePlatform, int action, HashMap<String, Object> map) {
                //得到权限数据
                if (thePlatform != null && thePlatform.getDb() != null) {
                    LogUtil.e("--第三方登录 -- " + thePlatform.getName() + " ---成功---------arg1 " + action + "----- 成功 ：" + map.toString());
                    LogUtil.e("--第三方登录 -- " + thePlatform.getName() + " ---成功---用户信息--getUserId---" + thePlatform.getDb().getUserId());

                    // authId is the auth string the caller passed in, echoed back unchanged in the
                    // success call.
                    String authId = auth;
                    String userID = thePlatform.getDb().getUserId();
                    // 微信使用unionid作为用户标识
                    if (thePlatform.getName().equalsIgnoreCase(Wechat.NAME)
                            && map.containsKey("unionid")) {
                        userID = map.get("unionid").toString();
                    }
                    String nikeName = thePlatform.getDb().getUserName();                        //名称
                    thePlatform.getDb().getToken();

                    // The stored account is removed before the checks, so it is gone whether the
                    // callback then reports success or failure; onError and onCancel do the same.
                    thePlatform.getDb().removeAccount();
                    // Both the id and the nickname must be non-empty; e.g. an id with an empty
                    // user name still fails, and the nickname itself is not passed on.
                    if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(nikeName)) {
                        xsCallBack.onCall(null, null, "授权失败");
                        return;
                    }
                    xsCallBack.onCall(userID, authId, null);
                } else {
                    xsCallBack.onCall(null, null, "授权失败，请稍后再试");
                    LogUtil.e("--第三方登录---- 获取用户信息失败   --------arg1 " + action + "----- 失败 ：" + map.toString());
                }
            }

            @Override
            public void onError(Platform thePlatform, int action, Throwable t) {
                LogUtil.e("--第三方登录---" + "失败" + "      " + thePlatform.getName() + "----------arg1 " + action + "----- 错误 ：" + t.toString());
                thePlatform.getDb().removeAccount();
                String auth_desc = "授权失败";
                String platformName;
                // The message starts generic, and only Wechat.NAME gets its own default text.
                // Weibo and QQ set just a platform label, which the two exception cases below use,
                // and unknown platforms get an empty label.
                if (thePlatform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    auth_desc = "微信授权失败，请稍后再试";
                    platformName = "微信";
                } else if (thePlatform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    platformName = "微博";
                } else if (thePlatform.getName().equalsIgnoreCase(QQ.NAME)) {
                    platformName = "QQ";
                } else {
                    platformName = "";
                }
                // The exception type overrides the default: SSLHandshakeException yields a network
                // message and WechatClientNotExistException a missing-client message. Both are
                // prefixed with the label, e.g. a QQ handshake failure gives QQ followed by the
                // network text.
                if (t instanceof SSLHandshakeException) {
                    auth_desc = platformName + "授权失败，请检查你的网络环境";
                } else if (t instanceof WechatClientNotExistException) {
                    auth_desc = platformName + "授权失败，您没有安装微信客户端";
                }
                xsCallBack.onCall(null, null, auth_desc);
            }

            @Override
            public void onCancel(Platform thePlatform, int action) {
                // Cancellation also clears the stored account before reporting a fixed cancel
                // message.
                thePlatform.getDb().removeAccount();
                xsCallBack.onCall(null, null, "已取消第三方授权");
            }
        });
    }

}
