/*
 * Binds a phone number to the signed-in account, or moves the binding to a new number, depending
 * on the captcha_type in the launch bundle. Typing in the phone and code fields toggles the
 * get-code link and the next button. The get-code link sends a validator request, and its success
 * opens VerifyGraphActivity with the phone. The next button submits the code and phone to the bind
 * or rebind request. Results arrive in onDataSuccess and onDataFailed keyed by method string; a
 * successful bind writes the new mobile into the cached account, sends messages and closes, while
 * EventBus messages start the countdown or close the screen.
 */
package com.garravex.components.ui.activity.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.appedu.R;
import com.garravex.bean.Captcha;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.Dimen;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ClearEditText;
import com.garravex.widget.CountDown;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机绑定界面
 */
public class ChangePhoneActivity extends XSBaseActivity implements View.OnClickListener {
    /**
     * Issues the validator and bind requests from onClick.
     */
    private AccountPresenter mAccountPresenter;
    @ViewInject(id = R.id.btn_next)
    private Button mBtnNext;
    @ViewInject(id = R.id.et_register_phone)
    private ClearEditText mEtRegisterPhone;
    @ViewInject(id = R.id.et_verify_code)
    private EditText mEtVerifyCode;
    @ViewInject(id = R.id.tv_time_verify)
    private TextView mTvTimeVerify;
    @ViewInject(id = R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(id = R.id.title_back)
    private LinearLayout title_back;
    @ViewInject(id = R.id.line_v_title)
    private View mViewLine;
    private CountDown mCountDown;
    /**
     * Code taken from the launch bundle and passed as the first argument of mobile_rebind; it
     * stays null when no bundle is supplied.
     */
    private String captcha;
    private Bundle mBundle;
    private String mFinalPhone;//最后的电话
    private Timer timerSMS;//计时间隔
    /**
     * Seconds left on the countdown shown by handler; each tick lowers it by one, and at 0 the
     * get-code link is enabled again.
     */
    private int currentTime = 0;// 当前剩余秒数
    /**
     * Selects the flow: "mobile-rebind-target" (kept when no bundle is given) and "mobile-bind"
     * send requests directly, while any other value makes the get-code link open
     * VerifyGraphActivity instead. The bundle value replaces it in onCreate.
     */
    private String captcha_type = "mobile-rebind-target";//验证码类型
    /**
     * Reset on each 422 failure and set when any validator entry names the phone or code field; a
     * toast is shown only when it is set.
     */
    boolean haveRegister = false;//判断是否已经注册

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // Read before the views are set up, because captcha_type decides the title below and the
        // request paths in onClick.
        mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (null != mBundle) {
            captcha_type = mBundle.getString("captcha_type");
            captcha = mBundle.getString("captcha");
        }
        //注册EventBus
        EventBus.getDefault().register(this);
        mAccountPresenter = new AccountPresenter(this);
        // Both controls start disabled, and the text watchers enable them once the input
        // qualifies.
        mBtnNext.setEnabled(false);
        mTvTimeVerify.setEnabled(false);
        mBtnNext.setOnClickListener(this);
        mTvTimeVerify.setOnClickListener(this);
        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The next button needs at least 11 characters of trimmed phone and a non-empty
                // trimmed code. For example, 11 digits with "1234" enables it, while 10 digits
                // keeps it disabled. The code field's watcher repeats this check so that either
                // field can complete the condition.
                if (getPhone().length() >= 11 && mEtVerifyCode.getText().toString().trim().length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // checkInputIsMobile returns true for an unusable phone, so the get-code link
                // stays disabled and grey while fewer than 11 characters are typed.
                if (checkInputIsMobile()) {
                    mTvTimeVerify.setEnabled(false);
                    mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_9B9FAD));
                } else {
                    mTvTimeVerify.setEnabled(true);
                    mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_428DF4));
                }
            }
        });
        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (getPhone().length() >= 11 && mEtVerifyCode.getText().toString().trim().length() > 0) {
                    mBtnNext.setEnabled(true);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Any captcha_type other than mobile-bind, including the default rebind type, gets the
        // change-binding title.
        if (captcha_type.equals("mobile-bind")) {
            tvTitle.setText("手机绑定");
        } else {
            tvTitle.setText("更换手机绑定");
        }
        tvTitle.setTextSize(Dimen.pxToSp(this, R.dimen.px34));
        mViewLine.setVisibility(View.VISIBLE);
        mViewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ececf3));
        title_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断输入的电话是否不合法
     *
     * @return true:为空或不足11位
     */
    private boolean checkInputIsMobile() {
        if (TextUtils.isEmpty(getPhone())) {
            return true;
        } else if (getPhone().length() < 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 实时更新数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Runs on the main thread, so it can touch views directly: verify_code starts a fresh
        // CountDown on the get-code link, and login closes this screen.
        if ("verify_code".equals(event.getMsg())) {
            new CountDown(mTvTimeVerify).start();
            LogUtil.e("BindingPhone====");
        } else if ("login".equals(event.getMsg())) {
            LogUtil.e("==BindingPhone 成功==");
            finish(true);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                hideSoftInputAt(mEtVerifyCode);
                // Rebind sends the stored captcha together with the new code and phone, while bind
                // sends only the code and phone. Any other captcha_type sends nothing here.
                if (captcha_type.equals("mobile-rebind-target")) {
                    showBusyStatus("正在绑定");
                    mAccountPresenter.mobile_rebind(captcha, mEtVerifyCode.getText().toString().trim(), getPhone());

                } else if (captcha_type.equals("mobile-bind")) {
                    showBusyStatus("正在绑定");
                    mAccountPresenter.mobile_bind(mEtVerifyCode.getText().toString().trim(), getPhone());
                }
                break;
            case R.id.title_back://返回键
                hideSoftInputAt(mEtRegisterPhone);
                finish(true);
                break;
            case R.id.tv_time_verify://获取验证码
                hideSoftInputAt(mEtVerifyCode);
                // checkInputPhone returns true after showing a message when the network is down or
                // the phone is empty or malformed, and then no request is made.
                if (checkInputPhone(getPhone())) {
                    return;
                }
                if (captcha_type.equals("mobile-rebind-target")) {
                    mAccountPresenter.mobile_rebind_validator(getPhone());

                } else if (captcha_type.equals("mobile-bind")) {
                    mAccountPresenter.mobile_validator(getPhone());

                } else {
                    // Other types skip the validator request and go straight to the graphic check
                    // screen with the type and phone.
                    Bundle bundle = new Bundle();
                    bundle.putString("captcha_type", captcha_type);
                    bundle.putString("phone", getPhone());
                    gotoActivity(VerifyGraphActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时刷新获取验证码按钮
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what==1 message moves the countdown by one second. Above 0 it decrements and
            // shows, for example, "59s" after 60, with the link disabled. At 0 it restores the
            // label, enables the link and cancels the timer so no further ticks are scheduled.
            if (msg.what == 1) {
                if (currentTime > 0) {
                    currentTime--;
                    mTvTimeVerify.setText(currentTime + "s");
                    mTvTimeVerify.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvTimeVerify.setEnabled(false);
                } else {
                    mTvTimeVerify.setText("获取验证码");
                    mTvTimeVerify.setTextColor(ContextCompat.getColor(ChangePhoneActivity.this, R.color.f5790f0));
                    mTvTimeVerify.setBackgroundColor(getResources().getColor(R.color.white));
                    mTvTimeVerify.setEnabled(true);
                    // The null check keeps ticks that were already queued after cancellation from
                    // failing; purge drops the cancelled tasks before the field is cleared.
                    if (timerSMS != null) {
                        timerSMS.cancel();
                        timerSMS.purge();
                        timerSMS = null;
                    }
                }
            }
        }
    };

    /**
     * 创建计时间隔
     */
    class SMSTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message, and handler
            // applies the view changes on the thread that created it.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDataSuccess(String method, Object data) {
        super.onDataSuccess(method, data);
        // Cases match the method strings exactly, including the leading slash on the bind
        // validator; an unmatched string does nothing beyond super.onDataSuccess.
        switch (method) {
            case "v3/user/security/mobile-rebind?validator":

                // A null Captcha means no navigation; otherwise the graphic check screen opens for
                // the rebind target.
                Captcha mCaptcha = (Captcha) data;
                if (null != mCaptcha) {
                    Bundle bundle = new Bundle();
                    bundle.putString("captcha_type", "mobile-rebind-target");
                    bundle.putString("phone", getPhone());
                    gotoActivity(VerifyGraphActivity.class, bundle);
                }
                break;
            case "/v3/user/security/mobile-bind?validator"://判断手机号码是否已经注册
                // The bind validator result is not inspected, so success alone opens the graphic
                // check screen.
                Bundle bundle = new Bundle();
                bundle.putString("captcha_type", "mobile-bind");
                bundle.putString("phone", getPhone());
                gotoActivity(VerifyGraphActivity.class, bundle);
                break;

            case "v3/user/security/mobile-rebind":
                UserModel userModel = (UserModel) data;
                UserModel user = XSApplication.getInstance().getAccount().getUserModel();
                // The cached user gets the returned mobile only when both exist. The messages,
                // closing and toast follow only when updateAccountInfomation reports true.
                if (user != null && userModel != null && userModel.getMobile() != null) {
                    AccountServiceImpl impl = new AccountServiceImpl();
                    user.setMobile(userModel.getMobile());
                    if (impl.updateAccountInfomation(this, user)) {
                        // bind_phone is the message MobileBindingActivity listens for to redisplay
                        // the number.
                        sendMsg("bind_phone");
                        sendMsg("oauth_login");
                        finish(true);
                        ToastUtil.show(userModel.getMobile() + "绑定成功");
                    }
                }
                break;
            // Same update as the rebind case, applied to a first-time bind.
            case "v3/user/security/mobile-bind":
                UserModel userBind = (UserModel) data;
                UserModel users = XSApplication.getInstance().getAccount().getUserModel();
                if (users != null && userBind != null && userBind.getMobile() != null) {
                    AccountServiceImpl impl = new AccountServiceImpl();
                    users.setMobile(userBind.getMobile());
                    if (impl.updateAccountInfomation(this, users)) {
                        sendMsg("bind_phone");
                        sendMsg("oauth_login");
                        finish(true);
                        ToastUtil.show(userBind.getMobile() + "绑定成功");
                    }
                }
                break;
        }
    }

    @Override
    public void onDataFailed(int cmd, String method, Object data, String errMsg) {
        // Each flow's validator and submit failures share field names: rebind errors use
        // target_mobile and target_captcha, and bind errors use mobile and captcha.
        switch (method) {
            case "v3/user/security/mobile-rebind?validator":
                dataFailed("target_mobile", "target_captcha", "手机号码已经被注册了", cmd, data, method,errMsg);
                break;
            case "/v3/user/security/mobile-bind?validator":
                dataFailed("mobile", "captcha", "手机号码已经被注册了", cmd, data, method,errMsg);
                break;
            case "v3/user/security/mobile-rebind":
                dataFailed("target_mobile", "target_captcha", "手机号码已经被注册了", cmd, data, method,errMsg);
                break;
            case "v3/user/security/mobile-bind":
                dataFailed("mobile", "captcha", "手机号码已经被注册了", cmd, data, method,errMsg);
                break;
        }
    }

    /**
     * 处理请求失败
     *
     * @param key
     * @param verify_key
     * @param msg        默认提示信息
     * @param data
     */
    private void dataFailed(String key, String verify_key, String msg, int cmd, Object data, String method,String errMsg) {
        // Status 422 carries a list of field validation errors in data; any other status goes to
        // the base handler with errMsg.
        if (cmd == 422) {
            List<ValidatorModel> list = new GsonResponsePasare<List<ValidatorModel>>() {
            }.deal(data.toString());
            haveRegister = false;
            if (null != list && list.size() > 0) {
                //当返回有数据时,获取返回数据中有没有相同的电话号码
                for (ValidatorModel item : list) {
                    // A phone-field entry uses its own message if it is non-empty, otherwise the
                    // default; a code-field entry always takes its message. When both appear, the
                    // later entry wins, so [mobile, captcha] shows the captcha message.
                    if (key.equals(item.getField())) {//已经注册过了
                        haveRegister = true;
                        msg = (TextUtils.isEmpty(item.getMessage())) ? msg : item.getMessage();
                        LogUtil.e("------------手机号码已被注册了");
                    } else if (verify_key.equals(item.getField())) {//验证码输入错误!
                        haveRegister = true;
                        msg = item.getMessage();
                        LogUtil.e("------------验证码不正确");
                    }
                }
                // An empty list, or entries for other fields only, show nothing.
                if (haveRegister) {
                    ToastUtil.show(msg);
                }
            }
        } else {
            super.onDataFailed(method, errMsg);
        }
    }


    /**
     * 专门检查输入的手机号码是否合格
     */
    private boolean checkInputPhone(String phone) {
        // Network is checked first, so an offline user sees the network message even with an empty
        // phone. Returning true tells the caller to skip the request.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMessage("网络错误,请检查您的网络状态");
            return true;
        }
        //检查手机号是否正确
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return true;
        } else if (!CommonUtil.isMobile(phone)) {
            showMessage("请输入正确的手机号");
            return true;
        }
        return false;
    }

    /**
     * 验证输入信息是否合法
     *
     * @param phone
     * @param verify
     * @return true:输入合法
     */
    private boolean invalidateInput(String phone, String verify) {
        //检查手机号是否正确
        if (TextUtils.isEmpty(phone)) {
            // Unlike checkInputPhone, true here means acceptable input. The checks run in order
            // (empty phone, phone format, empty code) and stop at the first failure.
            ToastUtil.show("请输入手机号码");
            return false;
        } else if (!CommonUtil.isMobile(phone)) {
            ToastUtil.show("您输入的手机号码不合法，请重新输入");
            return false;
        } else if (TextUtils.isEmpty(verify)) {
            ToastUtil.show("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Trimmed phone text; the length and format checks above all call this.
     */
    private String getPhone() {
        return mEtRegisterPhone.getText().toString().trim();
    }
}
