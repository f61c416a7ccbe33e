/*
 * Completes a registration that an earlier step began: the phone number, captcha and optional
 * third-party openid and platform arrive in the intent bundle, and this screen collects a username
 * and password. Two text watchers enable the register button only while both fields are long
 * enough. A click validates the input, shows a busy status and sends the request through the
 * presenter. The presenter answers through onDataSuccess or onDataFailed, which switch on the same
 * API path strings. A success with a non-zero id starts a session login whose callback opens a web
 * page. A layout listener, added on the first touch of either field, scrolls the root so the
 * keyboard does not cover the inputs.
 */
package com.garravex.components.ui.activity.register;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.app.common.BaseLazyActivity;
import com.garravex.app.core.AppManager;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.RegisterModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.EditTextLimitUtils;
import com.garravex.utils.JsonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ClearEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 完善信息
 */

public class PerfectionInfoActivity extends BaseLazyActivity implements View.OnClickListener, View.OnTouchListener {

    @ViewInject(id = R.id.iv_back)
    private View mIvBack;                                           // 返回按钮
    @ViewInject(id = R.id.tv_service_protocol)
    private TextView mTvServiceProtocol;                            //服务协议
    @ViewInject(id = R.id.tv_privacy_protocol)
    private TextView mTvPrivacyProtocol;                            //隐私政策
    @ViewInject(id = R.id.et_username)
    private ClearEditText mEtUsername;                              //用户名
    @ViewInject(id = R.id.et_password)
    private ClearEditText mEtPassword;                              //密码
    @ViewInject(id = R.id.btn_register)
    private Button mBtnRegister;                                    // 注册按钮
    @ViewInject(id = R.id.rootView)
    private View mRootView;
    @ViewInject(id = R.id.view_line)
    private View mViewLine;

    /**
     * Makes the scroll offset be measured only on the first keyboard layout; later layouts reuse
     * mScrollHeight, because after the root has scrolled the view's window position no longer
     * gives the same value.
     */
    private boolean isFirstIn = true;
    private int mScrollHeight = 0;
    /**
     * Makes onTouch add the global layout listener only once, so repeated touches do not stack
     * listeners on the root.
     */
    private boolean mKeyboardListenerAdded = false;

    private String mPhone;                                          //手机号
    private String mCaptcha;                                        //验证码
    private String mOpenId;                                         //第三方登录唯一id
    private String mPlatform_id;                                    //第三方登录平台id

    private AccountPresenter mAccountPresenter;
    private AccountServiceImpl mAccountService;


    @Override
    protected void onCreate(Bundle savedInstanceState, View rootView) {
        super.onCreate(savedInstanceState, rootView);
        initData();
    }

    private void initData() {
        // Registering needs at least one @Subscribe method in this class, which is why the empty
        // onEvent exists below.
        EventBus.getDefault().register(this);
        mAccountService = new AccountServiceImpl();
        mAccountPresenter = new AccountPresenter(this);
        // If the bundle is missing the method returns here, so the button and protocol listeners
        // and the text watchers are never attached.
        Bundle mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (mBundle == null) {
            return;
        }
        mPhone = mBundle.getString("phone");
        mCaptcha = mBundle.getString("captcha");
        mOpenId = mBundle.getString("openid");
        mPlatform_id = mBundle.getString("platform");
        // Starts disabled; only the text watchers below enable it, once the password has at least
        // 6 trimmed characters and the username at least 3.
        mBtnRegister.setEnabled(false);
        // A non-null openid marks a third-party sign-up; onClick uses the same test to choose
        // oauth_register over doRegister.
        if (mOpenId != null) {
            mBtnRegister.setText("注册进入学习");
        }
        mIvBack.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvPrivacyProtocol.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);

        // Both fields are capped at 15 characters, the same upper bound that invalidateInput
        // checks for the password.
        EditTextLimitUtils.setLimitSpaceAndLength(mEtPassword, 15);
        EditTextLimitUtils.setLimitSpaceAndLength(mEtUsername, 15);
        mEtUsername.setOnTouchListener(this);
        mEtPassword.setOnTouchListener(this);
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher needs a username of at least 3 trimmed characters. The password
                // watcher needs the same, so the button state does not depend on which field
                // changed last.
                if (mEtPassword.getText().toString().trim().length() >= 6 && mEtUsername.getText().toString().trim().length() >= 3) {
                    mBtnRegister.setEnabled(true);
                    mBtnRegister.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnRegister.setEnabled(false);
                    mBtnRegister.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEtPassword.getText().toString().trim().length() >= 6 && mEtUsername.getText().toString().trim().length() >= 3) {
                    mBtnRegister.setEnabled(true);
                    mBtnRegister.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnRegister.setEnabled(false);
                    mBtnRegister.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_perfection_info;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the first touch on either field adds the global layout listener to the root.
        if (!mKeyboardListenerAdded) {
            mKeyboardListenerAdded = true;
            controlKeyboardLayout(mRootView, mViewLine);
        }
        // Returning false leaves the event unconsumed, so the field still takes focus and opens
        // the keyboard.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_register:
                if (mOpenId != null) {
                    oauth_register();
                } else {
                    doRegister();
                }
                break;
            case R.id.tv_service_protocol: //服务协议
                gotoActivity(UserProtocolActivity.class, null);
                break;
            case R.id.tv_privacy_protocol:
                gotoActivity(PrivacyActivity.class, null);
                break;
        }
    }

    private String getPassword() {
        return mEtPassword.getText().toString().trim();
    }

    private String getUsername() {
        return mEtUsername.getText().toString().trim();
    }

    //手机注册
    private void doRegister() {
        // Phone and captcha come only from the intent bundle; without them the click does nothing
        // and shows no message.
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCaptcha)) {
            return;
        }
        if (invalidateInput(getUsername(), getPassword())) {
            showBusyStatus("注册中...");
            // The first argument is the API path that onDataSuccess and onDataFailed switch on, so
            // it must match those case labels exactly.
            mAccountPresenter.register("v3/member/register", mCaptcha, mPhone, getPassword(), getUsername());
        }
    }

    //第三方注册
    private void oauth_register() {
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCaptcha)) {
            return;
        }
        if (invalidateInput(getUsername(), getPassword())) {
            showBusyStatus("注册中...");
            // The reply is matched in the callbacks under "v3/member/oauth-register"; a busy
            // status stays up until one of them hides or cancels it.
            mAccountPresenter.oauth_register(mCaptcha, mPhone, getPassword(), getUsername(), mOpenId, mPlatform_id);
        }
    }

    @Override
    public void onDataSuccess(String api, Object resultData) {
        super.onDataSuccess(api, resultData);
        switch (api) {
            case "v3/member/register":
                // A null model or an id of 0 is treated as no account created, so no login is
                // started.
                RegisterModel registerModel = (RegisterModel) resultData;
                if (registerModel != null) {
                    if (registerModel.getId() != 0) {
                        // The login result comes back through xsCallBack, which clears the busy
                        // status and goes on to the welcome page.
                        mAccountService.loginSession(this, xsCallBack);//登录
                        LogUtil.e("==registerModel==" + JsonUtil.bean2String(registerModel));
                    }
                }
                break;
            case "v3/member/oauth-register":
                // The third-party path returns a UserModel instead of a RegisterModel, but it
                // applies the same non-zero id test before logging in.
                UserModel resultData1 = (UserModel) resultData;
                if (resultData1 != null) {
                    if (resultData1.getId() != 0)
                        mAccountService.loginSession(this, xsCallBack);//登录
                }
                break;

        }
    }

    @Override
    public void onDataFailed(int code, String url, Object data, String message) {
        switch (url) {
            case "v3/member/register":
                hideLoading();
                // A 422 response carries a list of validation errors; only the message of the
                // first non-null entry is shown. Any other code goes to the base class handler.
                if (code == 422) {
                    List<ValidatorModel> resultList = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    if (resultList != null && resultList.size() > 0) {
                        if (resultList.get(0) != null) {
                            showMessage(resultList.get(0).getMessage());
                        }
                    }
                } else {
                    super.onDataFailed(url, message);
                }
                break;
            case "v3/member/oauth-register":
                hideLoading();
                // This uses the same 422 handling as the phone path, so a change to one branch
                // should be mirrored in the other.
                if (code == 422) {
                    List<ValidatorModel> resultList = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    if (resultList != null && resultList.size() > 0) {
                        if (resultList.get(0) != null) {
                            showMessage(resultList.get(0).getMessage());
                        }
                    }
                } else {
                    super.onDataFailed(url, message);
                }
                break;

        }


    }

    /**
     * Both callers pass the username as the first argument. Returns true only when every check
     * passes. The password is checked first, so at most one toast is shown per click.
     */
    private boolean invalidateInput(String phone, String pwd) {
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 15 || CommonUtil.isPassword(pwd)) {
            ToastUtil.show("密码格式错误,请重新输入");
            return false;
        }

        // An empty username can only get here by a direct call, since the watchers keep the button
        // disabled below 3 characters.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入用户名");
            return false;
        } else {
            // The toast names the characters allowed: letters, digits, Chinese characters,
            // underscore and hyphen.
            if (!CommonUtil.isName(phone)) {
                ToastUtil.show("用户名仅支持字母、数字、汉字、“_”、“-”的组合");
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the result of the session login started after a successful registration.
     */
    private final XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(final Result result) {
            // The callback may arrive off the UI thread, so the busy status, toasts and navigation
            // are all posted to the main thread.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cancelBusyFailure();
                    // A null result means the login succeeded; a non-null result carries the error
                    // text shown in the toast.
                    if (result == null) {
                        // The "oauth_login" message is sent before the activity stack is cleared,
                        // so listeners receive it before any activity finishes.
                        sendMsg("oauth_login");
                        AppManager.getInstance().finishAllActivity(XSMainActivity.class);
                        // Opens the registration welcome page on the image host in a web view.
                        Intent it = WebViewRegisgerActivity.getThisActivityIntent(PerfectionInfoActivity.this, ApiConstants.HOST_GARRAVEX_IMG + "site/registration-polite-view");
                        startActivity(it);
                    } else {
                        ToastUtil.show(result.getContent());
                    }
                }
            });
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {

    }

    /**
     * 如果软键盘弹出
     * 就调整RootView的scrollY
     * 使键盘即使弹出也不会挡住输入框
     *
     * @param root        根布局
     * @param scrollToView 输入框
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener runs on every layout pass of the root, so it also resets the scroll when
        // the keyboard closes.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于300，则键盘显示
                if (rootInvisibleHeight > 300) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    if (isFirstIn) {
                        // Example: a line at window y 1200 with height 2 against a visible bottom
                        // of 1100 gives 1202 − 1100 = 102, so the root scrolls up 102 px and the
                        // line sits at the bottom of the visible area.
                        mScrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                        isFirstIn = false;
                    }
                    root.scrollTo(0, mScrollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
