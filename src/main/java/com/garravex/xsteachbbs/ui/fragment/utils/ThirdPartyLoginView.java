/*
 * Login view with three third-party buttons. A WeChat or Weibo click clears earlier authorization
 * and asks ShareSDK for the user. The listener stores userId and userName in fields and posts a
 * message code to the handler. The handler turns codes 1 and 2 into loginAuth calls, which send
 * the stored id to UserAPI. A 404 response opens registration with the collected data; a success
 * records the login type and completes login through CommonUtil and the current BaseFragment.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.ACache;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.HashMap;

public class ThirdPartyLoginView extends FrameLayout {
    public ACache acache;
    private Context context;
    private String userName;
    private String userId;
    View llBtnLoginQQ,llBtnLoginWechat,llBtnLoginWeibo;
    /**
     * Inflates nothing and leaves context and the button fields unset; only the attribute
     * constructor builds the view.
     */
    public ThirdPartyLoginView(Context context) {
        super(context, null);
    }

    public ThirdPartyLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.common_third_party_login, this);
       
        llBtnLoginQQ = view.findViewById(R.id.btnQQ);
        llBtnLoginWechat = view.findViewById(R.id.btnWechat);
        llBtnLoginWeibo = view.findViewById(R.id.btnSinaWeibo);
       
        
        initDefault();

    }

    private void initDefault() {

    	// The first button only shows a notice toast and starts no login.
    	llBtnLoginQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show(context, "由于腾讯故障，暂不支持QQ登录，很抱歉给您造成不便，我们将尽快修复并重新开放！");
			}
		});
    	llBtnLoginWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only WeChat checks the network before starting; the Weibo button does not.
				if (!(NetworkUtil.isNetworkConnected(context))) {
					ToastUtil.show(context, R.string.common_net_off);
				} else {
					getThirdPartyMsg(new Wechat(context), 2);
				}

			}
		});
    	llBtnLoginWeibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                getThirdPartyMsg(new SinaWeibo(context), 1);			}
		});

    }

	/**
	 * Codes: 0 is a failure with the Platform in obj, and 1 and 2 match the codes passed by the
	 * Weibo and WeChat buttons. A Handler built without a Looper uses the constructing thread's
	 * looper, so SDK callbacks are moved onto that thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Platform mPlatform = (Platform) msg.obj;
                    if (mPlatform.getName() == Wechat.NAME) {
                        ToastUtil.show(context, "手机未安装最新版微信");
                    } else {
                        ToastUtil.show(context, "登录失败");
                    }
                    break;
                case 1:
                    loginAuth("sina");
                    break;
                case 2:
                    loginAuth("weixin");
                    break;
            }
        }
    };

    private void getThirdPartyMsg(final Platform mPlatform, final int what) {
        // ACache is created lazily on first use.
        if (acache == null) {
            acache = ACache.get(context);
        }
        //清空所有授权信息
        mPlatform.removeAccount();
        //清除上次的用户信息
        CommonUtil.clearLastUserMsg(context, acache);
        //true不使用SSO授权，false使用SSO授权
        mPlatform.SSOSetting(false);
        mPlatform.showUser(null);
        mPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform mPlatform, int arg1, Throwable arg2) {
                // Clears the stored account and reports failure through code 0.
                mPlatform.getDb().removeAccount();
                Message msg = new Message();
                msg.obj = mPlatform;
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // For WeChat a unionid from the result map takes precedence over the platform user
                // id.
                userId = platform.getDb().getUserId();
                //微信且存在unionid时使用unionid
                if(platform.getName().equalsIgnoreCase(Wechat.NAME)&&hashMap.containsKey("unionid")){
                	 userId = hashMap.get("unionid").toString();
                }
                userName = platform.getDb().getUserName();
                // The account is removed after reading, so each login asks for authorization
                // again; both id and name must be non-empty, otherwise failure is posted.
                platform.getDb().removeAccount();
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)) {
                    handler.sendMessage(handler.obtainMessage(0, platform));
                } else {
                    handler.sendEmptyMessage(what);
                }
            }

            @Override
            public void onCancel(Platform mPlatform, int arg1) {
                // Cancelling only clears the account and shows nothing.
                mPlatform.getDb().removeAccount();
            }
        });
    }

    private void loginAuth(final String type) {
        UserAPI userApi = new UserAPI(context) {

            @Override
            protected void onFailure(int statusCode, String content) {
                // A 404 opens authorRegisterFragment with the third-party id, name and type, plus
                // the current fragment's key_login_after_finish flag.
                if (statusCode == 404) {
                	boolean isLoginAfterFinish = BaseFragment.getCurrent().getArguments().getBoolean(
                            "key_login_after_finish", false);
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("userId", userId);
                    bundle.putString("type", type);
                    bundle.putBoolean("key_login_after_finish", isLoginAfterFinish);
                    BaseFragment.gotoCommonActivity(context, bundle, "authorRegisterFragment");
                } else {
                    if (TextUtils.isEmpty(content)) {
                        BaseFragment.getCurrent().displayToast(R.string.login_fail);
                    } else {
                        BaseFragment.getCurrent().displayToast(statusCode + " " + content);
                    }
                }
                // The progress bar is hidden after every failure.
                BaseFragment.getCurrent().hideProgressBar();
            }

            @Override
            protected void onFinish() {
            }

            @Override
            public void onSuccess(UserModel userModel) {
                super.onSuccess(userModel);
                if (userModel == null) {
                    BaseFragment.getCurrent().displayToast(R.string.login_fail);
                } else {
                    //存一个key值标记登陆账号类型
                    PreferencesUtil.getInstance(context).setValue("key_login_user_type",type);
                    // The login is saved with an empty password, then LoginHX runs with the
                    // username and the id as text.
                    String pwd = "";
                    CommonUtil.dealLogin(context, userModel, pwd, acache);
                    BaseFragment.getCurrent().LoginHX(userModel.getUsername(), userModel.getId() + "");
                    BaseFragment.getCurrent().showProgressBar();
                }
            }
        };
        // Reads the fields set in onComplete; a missing id or name only shows the login-failure
        // toast.
        if (TextUtils.isEmpty(userId)) {
            BaseFragment.getCurrent().displayToast(R.string.login_fail);
        } else {
            if (TextUtils.isEmpty(userName)) {
                BaseFragment.getCurrent().displayToast(R.string.login_fail);
            } else {
                String expand = "role";
                // A persistent cookie store is attached before the request.
                userApi.setCookieStore(new PersistentCookieStore(context));
                userApi.loginAuth(userId, type, expand);
                BaseFragment.getCurrent().showProgressBar();
            }
        }
    }
}
