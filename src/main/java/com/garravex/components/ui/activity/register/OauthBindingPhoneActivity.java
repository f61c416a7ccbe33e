/*
 * Binds a third-party account, given by the openid and platform id in the launching bundle, to a
 * phone number the user types in. Text watchers on the phone and code fields decide when the next
 * button and the get-code link are enabled. The get-code link opens VerifyGraphActivity, and an
 * EventBus "verify_code" message later starts a countdown on that link. The next button sends
 * oauth_bind through AccountPresenter, and replies come back to onDataSuccess or onDataFailed,
 * keyed by request path. A successful bind starts loginSession with xsCallBack; a 302 reply leads
 * either to a rebind confirmation dialog (oauth_rebind) or to PerfectionInfoActivity.
 */
package com.garravex.components.ui.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.appedu.R;
import com.garravex.bean.Captcha;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ClearEditText;
import com.garravex.widget.CountDown;
import com.garravex.widget.XSDialog;

import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方账号绑定手机号
 */
public class OauthBindingPhoneActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btn_next)
    private Button mBtnNext;

    @ViewInject(id = R.id.et_register_phone)
    private ClearEditText mEtRegisterPhone;
    @ViewInject(id = R.id.tv_time_verify)
    private TextView mTvTimeVerify;
    @ViewInject(id = R.id.et_verify_code)
    private EditText mEtVerifyCode;
    @ViewInject(id = R.id.tv_login_desc)
    private TextView tv_login_desc;
    @ViewInject(id = R.id.tv_service_protocol)
    private TextView mTvServiceProtocol;
    @ViewInject(id = R.id.tv_privacy_protocol)
    private TextView mTvPrivacyProtocol;
    @ViewInject(id = R.id.rl_top_container)
    private RelativeLayout rl_top_container;
    @ViewInject(id = R.id.iv_close_page)
    private View mIvClosePage;

    private CountDown mCountDown;
    private AccountService service;
    private Bundle mBundle;
    private String phone;

    private String captcha;


    private AccountPresenter mAccountPresenter;//登录网络请求
    private String mFinalPhone;


    private Timer timerSMS;
    private int currentTime = 0;
    /**
     * Default request type; it is replaced by the bundle's "captcha_type" value whenever a bundle
     * is present, even if that key is absent from it.
     */
    private String captcha_type = "oauth-bind"; //微信和qq 回调标志

    /**
     * Shared by both 422 branches of onDataFailed: reset to false, set true when a validation
     * entry names the captcha or mobile field, then used to decide whether to show a toast.
     */
    boolean haveRegister = false;//手机号码是否存在
    /**
     * openid and platform_id come only from the bundle and are passed unchanged to oauth_bind,
     * oauth_rebind and PerfectionInfoActivity.
     */
    private String openid;
    private String platform_id;

    @Override
    public void onCreate(Bundle savedInstanceState, View containerView) {
        mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (mBundle != null) {
            captcha_type = mBundle.getString("captcha_type");
            phone = mBundle.getString("phone");
            openid = mBundle.getString("openid");
            platform_id = mBundle.getString("platform");
        }
        // Registration lets onEvent receive verify and login messages on the main thread.
        EventBus.getDefault().register(this);
        service = new AccountServiceImpl();
        // 初始化presenter
        mAccountPresenter = new AccountPresenter(this);
        // 禁用下一步按钮
        mBtnNext.setEnabled(false);
        // The get-code link stays disabled until the phone watcher sees at least 11 characters.
        mTvTimeVerify.setEnabled(false);
        // 点击监听
        mBtnNext.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);
        mTvPrivacyProtocol.setOnClickListener(this);
        mTvTimeVerify.setOnClickListener(this);
        mIvClosePage.setOnClickListener(this);
        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only when the trimmed phone has at least 11 characters and the
                // trimmed code is non-empty. For example, the 10-character phone "1380013800" with
                // code "1234" keeps it disabled.
                if (getPhone().length() >= 11 && mEtVerifyCode.getText().toString().trim().length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkInputIsMobile is true for an empty or short phone, so the link is greyed
                // out then and turns blue and clickable at 11 or more characters.
                if (checkInputIsMobile()) {
                    mTvTimeVerify.setEnabled(false);  //不能获取验证码
                    mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_9B9FAD));  //不能获取验证码
                } else {
                    mTvTimeVerify.setEnabled(true);
                    mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_428DF4));   //可以获取验证码
                }
            }
        });

        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same check as the phone watcher, so an edit to either field re-evaluates the
                // button.
                if (getPhone().length() >= 11 && mEtVerifyCode.getText().toString().trim().length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 验证输入框内是否为手机号码
     */
    private boolean checkInputIsMobile() {
        // Only the length is tested here; the number's format is checked later by
        // CommonUtil.isMobile inside checkInputPhone.
        if (TextUtils.isEmpty(getPhone())) {
            return true;
        }
        if (getPhone().length() < 11) {
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // "verify_code" starts a fresh CountDown on the get-code link, "login" closes this screen,
        // and any other message is ignored.
        if ("verify_code".equals(event.getMsg())) {
            new CountDown(mTvTimeVerify).start();
            LogUtil.e("BindingPhone====");
        } else if ("login".equals(event.getMsg())) {
            LogUtil.e("==BindingPhone 成功==");
            finish(true);
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_binding_phone;
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_close_page:
            case R.id.title_back:
                hideSoftInputAt(mEtRegisterPhone);
                finish(true);
                break;
            case R.id.btn_next:  //下一步登录
                hideSoftInputAt(mEtVerifyCode);
                // The busy status is cleared by hideLoading in onDataFailed or by
                // cancelBusyFailure in xsCallBack.
                showBusyStatus("正在处理");
                // Arguments go in this order: typed code, trimmed phone, openid, platform id. The
                // reply returns under "v3/member/oauth-bind".
                mAccountPresenter.oauth_bind(mEtVerifyCode.getText().toString().trim(), getPhone(), openid, platform_id);
                break;
            case R.id.tv_service_protocol:  //用户服务条款
                gotoActivity(UserProtocolActivity.class, null);
                break;
            case R.id.tv_privacy_protocol:   //隐私条款
                gotoActivity(PrivacyActivity.class, null);
                break;
            case R.id.tv_time_verify:
                hideSoftInputAt(mEtVerifyCode);
                // checkInputPhone returns true on failure and has already shown its message, so
                // the click stops without opening the captcha screen.
                if (checkInputPhone(getPhone())) {
                    return;
                }
                bundle = new Bundle();
                // The captcha screen always gets "oauth-bind" here, not the captcha_type field.
                bundle.putString("captcha_type", "oauth-bind");
                bundle.putString("phone", getPhone());
                gotoActivity(VerifyGraphActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 接口回调
     */
    @Override
    public void onDataSuccess(final String url, final Object data) {
        super.onDataSuccess(url, data);
        switch (url) {
            case "v3/member/oauth-bind":
                UserModel user = (UserModel) data;
                // Only a non-null user with a non-zero id starts loginSession, and its outcome
                // arrives in xsCallBack.
                if (user != null && user.getId() != 0) { // 调用登录加载数据
                    new AccountServiceImpl().loginSession(OauthBindingPhoneActivity.this, xsCallBack);
                }
                break;
            case "v3/member/oauth-rebind":
                UserModel rebinduser = (UserModel) data;
                // A rebind that succeeds logs in the same way as a bind.
                if (rebinduser != null && rebinduser.getId() != 0) { // 绑定
                    new AccountServiceImpl().loginSession(OauthBindingPhoneActivity.this, xsCallBack);
                }
                break;
        }
    }

    @Override
    public void onDataFailed(final int code, final String url, final Object data, String msg) {
        // Loading is hidden before the switch, so every failure path clears it.
        hideLoading();
        switch (url) {
            case "v3/member/oauth-bind":
                if (code == 422) {  //需要输入验证码或输入手机号有误提示验证码输入错误
                    haveRegister = false;
                    // On 422 the response data is a list of field validation errors.
                    List<ValidatorModel> validatorModels = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    String message = "验证码不正确";
                    if (validatorModels != null && validatorModels.size() > 0) {
                        // Later matching entries overwrite earlier ones: with captcha "A" followed
                        // by mobile "B", the toast shows "B". If no entry names captcha or mobile,
                        // no toast appears, even though a default message is set.
                        for (ValidatorModel model : validatorModels) {
                            if ("captcha".equals(model.getField())) {
                                haveRegister = true;
                                message = model.getMessage();
                                LogUtil.e("------------验证码不正确");
                            } else if ("mobile".equals(model.getField())) {
                                haveRegister = true;
                                message = model.getMessage();
                                LogUtil.e("------------验证码不正确");
                            }
                        }
                        if (haveRegister) ToastUtil.show(message);
                    }

                } else if (code == 302) {  //手机号已绑定其他账号或需完善注册信息
                    // A 302 body is read as a Captcha, and its redirect value chooses what happens
                    // next.
                    Captcha captcha = new GsonResponsePasare<Captcha>() {
                    }.deal(data.toString());
                    if (captcha != null) {
                        if ("rebind".equals(captcha.getRedirect())) {
                            // The server message becomes the dialog text, and outBinDingPhone
                            // substitutes a default when it is empty.
                            outBinDingPhone(captcha.getCaptcha(), msg);
                        } else if ("register".equals(captcha.getRedirect())) {
                            // The register path passes the server-issued captcha, openid, platform
                            // and typed phone on to the next screen.
                            Bundle bundle = new Bundle();
                            bundle.putString("captcha_type", "oauth-bind");
                            bundle.putString("captcha", captcha.getCaptcha());
                            bundle.putString("openid", openid);
                            bundle.putString("platform", platform_id);
                            bundle.putString("phone", getPhone());
                            gotoActivity(PerfectionInfoActivity.class, bundle);
                        }
                        LogUtil.e("-------captcha----------" + captcha.toString());
                    }
                } else {
                    // Any other code goes to the base handler with the server message.
                    super.onDataFailed(url, msg);
                }

                break;
            case "v3/member/oauth-rebind":
                //验证码错误 或者手机号码错误
                if (code == 422) {
                    haveRegister = false;

                    List<ValidatorModel> validatorModels = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    String message = "验证码不正确";
                    if (validatorModels != null && validatorModels.size() > 0) {
                        for (ValidatorModel model : validatorModels) {
                            if ("captcha".equals(model.getField())) {
                                haveRegister = true;
                                message = model.getMessage();
                                LogUtil.e("------------验证码不正确");

                            } else if ("mobile".equals(model.getField())) {
                                haveRegister = true;
                                message = model.getMessage();
                                LogUtil.e("------------验证码不正确");
                            }
                        }
                        if (haveRegister) ToastUtil.show(message);
                    }

                } else {
                    super.onDataFailed(url, msg);
                }
                break;
        }
    }


    /**
     * 提示手机号已被绑定，确认后重新绑定
     *
     * @param captcha 服务器返回的验证码
     * @param data 提示消息
     */
    private void outBinDingPhone(String captcha, String data) {
        // An empty or null message falls back to this built-in prompt.
        if (TextUtils.isEmpty(data)) {
            data = "此手机号已被其他帐号绑定，是否要将手机号绑定至本帐号，并解绑另一帐号？";
        }
        final XSDialog xsDialog = new XSDialog(this, null, data, false);
        xsDialog.setYesText("确定操作");

        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();

                if (mAccountPresenter != null) {
                    // The rebind request sends the server-issued captcha, yet the typed code field
                    // must still be non-empty before it is sent.
                    if (TextUtils.isEmpty(mEtVerifyCode.getText().toString())) {
                        ToastUtil.show("请输入验证码");
                        return;
                    }
                    if (TextUtils.isEmpty(getPhone())) {
                        ToastUtil.show("请输入手机号码");
                        return;
                    }
                    // The result returns under "v3/member/oauth-rebind" in onDataSuccess or
                    // onDataFailed.
                    mAccountPresenter.oauth_rebind(captcha, getPhone(), openid, platform_id);
                }
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();

            }
        });
        xsDialog.show();
    }

    /**
     * 验证验证码/手机号
     *
     * @param phone 手机号
     * @param code 验证码
     * @return 输入是否合法
     */
    private boolean invalidateInput(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return false;
        }
        if (!CommonUtil.isMobile(phone)) {
            ToastUtil.show("您输入的手机号码不合法，请重新输入");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入验证码");
            return false;
        }

        return true;
    }

    /**
     * 获取输入框中的手机号码
     */
    private String getPhone() {
        // Trimmed, so surrounding spaces do not count toward the 11-character threshold.
        return mEtRegisterPhone.getText().toString().trim();
    }

    /**
     * Returns true when the phone cannot be used. Checks run in order: network, then emptiness,
     * then CommonUtil.isMobile, and each failure shows its own message.
     */
    private boolean checkInputPhone(String phone) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMessage("网络错误,请检查您的网络状态");
            return true;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return true;
        }
        if (!CommonUtil.isMobile(phone)) {
            showMessage("请输入正确的手机号");
            return true;
        }
        return false;
    }

    /**
     * Receives loginSession's result and posts the UI work through runOnMainThread, since the call
     * may arrive off the main thread.
     */
    private final XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // 调用UI处理线程
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cancelBusyFailure();
                    // 判断登录结果
                    if (result == null) { // 登录成功
                        finish(true);
                        sendMsg("oauth_login");

                    } else { // 登录失败
                        ToastUtil.show(result.getContent());
                    }
                }
            });
        }
    };
}
