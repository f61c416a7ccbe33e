/*
 * Handles account-and-password login and three third-party logins, and ends every successful path
 * in loginSuccess, which sets result 200 and finishes. Password login calls loginForServer with
 * the shared XSLoginCallBack. Third-party login starts bindingForAuth, whose mOauthCallBack passes
 * the open id to v3_oauth. onDataSuccess or onDataFailed then either opens a session or, on 404,
 * opens the phone-binding screen. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy, so an "oauth_login" message received in between also completes the login.
 */
package com.garravex.components.ui.activity.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.XSIMEngine;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.bean.VisitorInfoModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.register.OauthBindingPhoneActivity;
import com.garravex.components.ui.activity.register.OauthCallBack;
import com.garravex.components.ui.activity.register.RegisterActivity;
import com.garravex.components.ui.activity.register.RetrievePasswordActivity;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.LoginHelper;
import com.garravex.live.model.MySelfInfo;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.UserLoginResourceImpl;
import com.garravex.utils.EditTextLimitUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends XSBaseActivity implements View.OnClickListener, TextWatcher,View.OnTouchListener {
    @ViewInject(id = R.id.etUser)
    private ClearEditText etUser;

    @ViewInject(id = R.id.etPwd)
    private ClearEditText etPwd;

    @ViewInject(id = R.id.btnLogin)
    private View btnLogin;



    @ViewInject(id = R.id.layout_login_wechat)
    private View btnWechat;

    @ViewInject(id = R.id.layout_login_qq)
    private View btnQQ;

    @ViewInject(id = R.id.layout_login_weibo)
    private View btnSinaWeibo;

    @ViewInject(id = R.id.iv_close_page)
    private View mIvBack;

    @ViewInject(id = R.id.tv_register)
    private TextView mTvRegister;

    @ViewInject(id = R.id.tv_note_login)
    private TextView mTvNoteLogin;

    @ViewInject(id = R.id.rootView)
    private View mRootView;

    @ViewInject(id = R.id.view_line)
    private View mViewLine;

    @ViewInject(id = R.id.rl_top_container)
    private RelativeLayout mRlTopContainer;

    @ViewInject(id = R.id.tvForgetPas)
    private TextView tvForgetPas;

    @ViewInject(id = R.id.tv_login_desc)
    private TextView tv_login_desc;

    @ViewInject(id = R.id.tv_service_protocol)
    private TextView mTvServiceProtocol;

    @ViewInject(id = R.id.tv_privacy_protocol)
    private TextView mTvPrivacyProtocol;

    private AccountPresenter mAccountPresenter;

    private AccountService mLoginServiceImpl;

    private  AccountServiceImpl mAccountService;

    private UserLoginResourceImpl mUserLoginResourceImpl = null;

    private String wx_id = "YOUR_WECHAT_APP_ID";

    private String qq_id = "YOUR_QQ_APP_ID";

    private String wb_id = "YOUR_WEIBO_APP_ID";

    /**
     * oauth_type and op_id hold the platform and open id of the latest third-party authorization.
     * onDataFailed reads them to fill the binding screen, and it does nothing while op_id is still
     * empty.
     */
    private String oauth_type = "";

    private String op_id = "";

    private LoginHelper mLLoginHelper;


    /**
     * isFirstIn and mScrollHeight work as a pair: the scroll offset is measured the first time the
     * keyboard appears and is reused on every later appearance.
     */
    private boolean isFirstIn = true;
    private int mScrollHeight = 0;
    /**
     * onTouch calls controlKeyboardLayout on every touch of either field, so this flag keeps the
     * layout listener from being added more than once.
     */
    private boolean mKeyboardListenerAdded = false;
    /**
     * The result is applied on the main thread. A null tips value means authorization succeeded:
     * the id and platform are stored and the server is asked through v3_oauth whether the account
     * is known. Otherwise tips is shown as a toast. The busy indicator is cleared in both cases,
     * before v3_oauth answers.
     */
    private final OauthCallBack mOauthCallBack = new OauthCallBack() {
        @Override
        public void onCall(String id, String platform, String tips) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (tips == null) {// 授权成功，校验第三方账号
                        op_id = id;
                        oauth_type = platform;
                        mAccountPresenter.v3_oauth(op_id,oauth_type);
                    } else
                        ToastUtil.show(tips);
                    cancelBusyFailure();

                }
            });

        }

    };
    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        EventBus.getDefault().register(this);
        // mLoginServiceImpl and mAccountService are separate AccountServiceImpl instances. The
        // first serves password login and supplies the id and type that XSLoginCallBack puts into
        // the binding bundle on a 404. The second opens the session after a successful v3_oauth
        // check.
        mLoginServiceImpl = new AccountServiceImpl();
        mAccountService = new AccountServiceImpl();
        mUserLoginResourceImpl = new UserLoginResourceImpl();
        mAccountPresenter = new AccountPresenter(this);
        initViews();
    }



    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_login2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent message) {
        if ("oauth_login".equals(message.getMsg())) {
            LogUtil.e("==oauth_login==");
            // The type is recorded on the shared callback as well, so its state matches the
            // third-party path even though loginSuccess receives the type directly.
            xsCallBack.setType("oauth_login");
            loginSuccess("oauth_login");
        }
    }


    private void initViews() {

        // The callback is created here, before any click handler can run, because doLogin and
        // onDataSuccess call setType on it.
        xsCallBack = new XSLoginCallBack();
        // The button starts disabled; onTextChanged enables it once both fields hold non-blank
        // text.
        btnLogin.setEnabled(false);

        mTvRegister.setOnClickListener(this);
        mTvNoteLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvPrivacyProtocol.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnSinaWeibo.setOnClickListener(this);
        tvForgetPas.setOnClickListener(this);

        tv_login_desc.setOnClickListener(this);

        etUser.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etUser.setOnTouchListener(this);
        etPwd.setOnTouchListener(this);

        EditTextLimitUtils.setLimitSpace(etUser);
        EditTextLimitUtils.setLimitSpaceAndLength(etPwd,15);
        UserModel lastUser = XSApplication.getInstance().getAccount().getUserModel();
        // Without a stored user the fields stay empty. Otherwise only the username is prefilled,
        // never the password.
        if (lastUser == null) return;
        etUser.setText(lastUser.getUsername());
        LogUtil.e("------getLastLoginUser-----------");
    }

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        if (mKeyboardListenerAdded) return;
        mKeyboardListenerAdded = true;

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            /**
             * 1、root.getWindowVisibleDisplayFrame(r)用来计算出可视屏幕的高度 
             * 2、rootInvisibleHeight算出root在垂直方向不可见的区域高度，如果rootInvisibleHeight高度大于300，则说明当前视窗的高度小于原始高度，用户觉得软键盘弹出了
             */
            @Override
            public void onGlobalLayout() {
                // 1、获取main在窗体的可视区域
                Rect r = new Rect();
                // When the keyboard covers part of the window, the bottom of the visible frame
                // moves up. Subtracting it from the root view's height gives the covered height,
                // and a covered height over 300 px counts as the keyboard being shown.
                root.getWindowVisibleDisplayFrame(r);

                // 2、获取main在窗体的不可视区域高度，在键盘没有弹起时，main.getRootView().getHeight()调节度应该和r.bottom相等
                int rootInvisibleHeight = root.getRootView().getHeight() - r.bottom;

                // 3、若不可视区域高度大于300，则键盘显示
                if (rootInvisibleHeight > 300) {
                    int[] location = new int[2];

                    // 4、获取scrollToView在窗体的坐标,并算出滚动的高度
                    scrollToView.getLocationInWindow(location);
                    if (isFirstIn) {
                        // Example: the line's top at y=1500, its height 2, and a visible bottom of
                        // 1200 give 1500 + 2 - 1200 = 302, so root scrolls up 302 px and the line
                        // sits at the visible bottom. Because this runs only once, a later
                        // keyboard of a different height reuses the same offset.
                        mScrollHeight = location[1] + scrollToView.getHeight() - r.bottom;
                        isFirstIn = false;
                    }

                    // 5、让root滚动到mScrollHeight
                    root.scrollTo(0, mScrollHeight);
                } else {
                    // 6、键盘收起，root滚动到初始位置
                    root.scrollTo(0, 0);
                }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        controlKeyboardLayout(mRootView, mViewLine);
        // Returning false lets the field still handle the touch itself, such as taking focus and
        // placing the cursor.
        return false;
    }

    public void gotoRegister(View view) {
        gotoActivityForResult(RegisterActivity.class, new ActivityResultCallback() {

            @Override
            public int getRequestCode() {
                // Request code 7 ties the registration screen's result back to this callback.
                return 7;
            }

            @Override
            public void onActivityResultCall(int resultCode, Intent data) {
                // Registration reports success with code 200. The same code is then passed on to
                // this activity's own caller.
                if (resultCode == 200) {
                    initTXYSin();//注册成功 登录腾讯云
                    setResult(200);
                    finish(true);

                }
            }
        }, null);
    }

    public void back(View view) {
        hideSoftInputAt(etPwd);
        finish(true);
    }

    private XSLoginCallBack xsCallBack;

    private void loginSuccess(String type) {
        // initTXYSin and loadDifferentIdentity both read the stored user model, so the login must
        // already have stored it. setResult(200) comes before finish so the caller receives it.
        cancelBusyStatus();
        notifyDownloadReload();
        hideSoftInputAt(etPwd);
        initTXYSin(); //登录成功，腾讯云直播
        loadDifferentIdentity();

        ToastUtil.show("登录成功");

        sendMsg("login");


        setResult(200);

        finish(true);
    }

    private void notifyDownloadReload() {
        // When no download cache service exists, nothing is reloaded.
        DownloadService service = XSApplication.getInstance().getDownloadCacheService();
        if (service != null)
            service.reloadData();
    }


    // QQ
    public void doQQLogin(View btn) {
        showBusyStatus("正在打开QQ");
        // The platform is set up front and overwritten by the platform the callback reports on
        // success.
        oauth_type = "qq";
        mAccountPresenter.bindingForAuth(this, new QQ(), "qq", mOauthCallBack);
    }

    // 微信
    public void doWechatLogin(View btn) {
        showBusyStatus("正在打开微信");
        oauth_type = "weixin";
        mAccountPresenter.bindingForAuth(this, new Wechat(), "weixin", mOauthCallBack);
    }

    // 新浪微博
    public void doSinaWeiboLogin(View btn) {
        showBusyStatus("正在打开微博");
        oauth_type = "sina";
        mAccountPresenter.bindingForAuth(this, new SinaWeibo(), "sina", mOauthCallBack);
    }

    public void clearUserText(View view) {
        etUser.setText("");
        etPwd.setText("");
    }

    public void clearPwdText(View view) {
        etPwd.setText("");
    }

    public void doLogin(View view) {
        String user = etUser.getText().toString();
        String pwd = etPwd.getText().toString();
        // Guards direct calls with an empty field. The button itself is enabled only when both
        // fields hold text.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            ToastUtil.show("账户名或密码不能为空");
            return;
        }
        showBusyStatus("正在登录...");

        // A null type marks a password login, as opposed to "oauth_login" on the third-party
        // paths. loginSuccess receives this value from the callback.
        xsCallBack.setType(null);
        mLoginServiceImpl.loginForServer(this, xsCallBack, user, pwd);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimmed lengths are used, so fields holding only spaces keep the button disabled. The
        // background drawable is swapped to match the enabled state.
        if (etUser.getText().toString().trim().length() > 0 && etPwd.getText().toString().trim().length() > 0) {
            btnLogin.setEnabled(true);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
        }
    }

    @Override
    public void onDataSuccess(String method, Object obj) {
        super.onDataSuccess(method, obj);
        switch (method) {
            case "v3/session/oauth":
                VisitorInfoModel visitorInfoModel = (VisitorInfoModel) obj;
                // A non-zero id means the server knows this third-party account, so a session
                // login follows with the callback in "oauth_login" mode and its result arrives in
                // XSLoginCallBack.onCall. With id 0 nothing further happens.
                if (visitorInfoModel.getId() != 0) {
                    showBusyStatus("正在登录");
                    xsCallBack.setType("oauth_login");
                    mAccountService.loginSession(this, xsCallBack);//登录
                }
                break;
        }
    }

    @Override
    public void onDataFailed(int statusCode, String method, Object obj, String content) {
        // 未绑定
        switch (method) {
            case "v3/session/oauth":
                // 404 means the third-party account is not yet bound, so the user goes to
                // OauthBindingPhoneActivity with the open id, the platform and captcha type
                // "oauth-bind". onEvent handles a later "oauth_login" message.
                if (statusCode == 404) {
                    if (TextUtils.isEmpty(op_id)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("openid", op_id);
                    bundle.putString("platform", oauth_type);
                    LogUtil.e("----------op_id--"+op_id+"----oauth_type----"+oauth_type);
                    bundle.putString("captcha_type", "oauth-bind");
                    gotoActivity(OauthBindingPhoneActivity.class, bundle);
                } else {
                    // Every other status goes to the base class's two-argument onDataFailed with
                    // the response content.
                    super.onDataFailed(method, content);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_page:
                back(v);
                break;
            case R.id.tv_register:
                gotoRegister(v);
                break;
            case R.id.btnLogin:
                // XSIMEngine.force is set to true before each of the four login paths starts, and
                // not for any other button.
                XSIMEngine.force = true;
                doLogin(v);
                break;
            case R.id.tvForgetPas:
                gotoActivity(RetrievePasswordActivity.class, null);
                break;
            case R.id.layout_login_qq:
                XSIMEngine.force = true;
                doQQLogin(v);
                break;
            case R.id.layout_login_wechat:
                XSIMEngine.force = true;
                doWechatLogin(v);
                break;
            case R.id.layout_login_weibo:
                XSIMEngine.force = true;
                doSinaWeiboLogin(v);
                break;
            case R.id.tv_note_login:
                gotoActivity(NoteLoginActivity.class,null);
                break;
            case R.id.tv_service_protocol:
                gotoActivity(UserProtocolActivity.class,null);
                break;
            case R.id.tv_login_desc:
                testChangUserName();
                break;
            case R.id.tv_privacy_protocol:
                gotoActivity(PrivacyActivity.class,null);
                break;
        }
    }

    /**
     * 调整身份
     */
    private void loadDifferentIdentity() {
        //判断用户身份
        if (XSApplication.getInstance().getAccount().getUserModel() == null)
            return;

        // Without a network the role is not refreshed and no second "login" message is sent.
        if (!NetworkHelper.isNetworkAvailable(this))
            return;

        mUserLoginResourceImpl.loadJudgmentIdentity(LoginActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    // The key joins "key_user_identity" with the user id, so each account keeps
                    // its own stored role, taken from getRole as an Integer. As in
                    // XSLoginCallBack, a null result means success.
                    PreferencesUtil.getInstance(LoginActivity.this).setValue(
                            "key_user_identity" + XSApplication.getInstance().getAccount().getUserModel().getId(),
                            Integer.valueOf(mUserLoginResourceImpl.getRole()));
                    sendMsg("login");
                    LogUtil.e("---------loadDifferentIdentity---------");
                }
            }
        }, XSApplication.getInstance().getAccount().getUserModel().getId());
    }

  /**
     * 登录成功，登录腾讯云
     */
    private void initTXYSin() {

        // This runs only when an account is stored. The user id, as a string, and getQcloudSign go
        // to iLiveLogin and are also cached in MySelfInfo through writeToCache.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            UserModel userModel = XSApplication.getInstance().getAccount().getUserModel();
            mLLoginHelper = new LoginHelper(this);
            mLLoginHelper.iLiveLogin(userModel.getId()+"", userModel.getQcloudSign());
            LogUtil.e("---------getId----------"+userModel.getId());

            MySelfInfo.getInstance().setId(userModel.getId()+"");

            MySelfInfo.getInstance().setUserSig(userModel.getQcloudSign());

            MySelfInfo.getInstance().writeToCache(this);

        }
    }



    /**
     * 测试切换用户
     */
    private void testChangUserName() {

    }
    /**
     * One instance is shared by password login and third-party session login, and setType must be
     * called before each request to choose the label handed to loginSuccess. A null result means
     * success. A 404 opens phone binding with the id and type from mLoginServiceImpl, and any
     * other failure shows the response content.
     */
    private class XSLoginCallBack implements XSCallBack {
        private String type;

        public String getType() {
            return type;
        }

        public XSLoginCallBack setType(String type) {
            this.type = type;
            return this;
        }

        @Override
        public void onCall(final Result result) {
            // The UI work is posted to the main thread, so the login service may call back from
            // any thread. cancelBusyFailure runs on every branch.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        loginSuccess(type);
                    } else {
                        if (result.getStatusCode() == 404) {
                            Bundle bundle = new Bundle();
                            bundle.putString("openid", mLoginServiceImpl.getUserId());
                            bundle.putString("platform", mLoginServiceImpl.getUserType());
                            bundle.putString("captcha_type", "oauth-bind");
                            gotoActivity(OauthBindingPhoneActivity.class, bundle);
                        } else {
                            ToastUtil.show(result.getContent());
                        }
                    }
                    cancelBusyFailure();
                }
            });

        }
    }
}
