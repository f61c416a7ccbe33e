/*
 * Runs the phone-number sign-in screen: two text watchers enable the code link and the next button
 * as the fields fill, and the code link validates the phone and opens the graphic captcha screen
 * with the phone and type "sms-login". A "verify_code" EventBus event then starts a countdown on
 * that link, and the next button sends the code and phone through AccountPresenter under the tag
 * "v3/session/sms". The presenter reports back through onDataSuccess, which opens a session via
 * AccountServiceImpl, or through onDataFailed, which shows a validator message or forwards a
 * captcha to PerfectionInfoActivity. The activity subscribes to EventBus in onCreate and
 * unsubscribes in onDestroy, and it adds a keyboard-avoiding scroll listener the first time either
 * field is touched.
 */
package com.garravex.components.ui.activity.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.Captcha;
import com.garravex.bean.NoteLoginModel;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.EncryptionMD5Util;
import com.garravex.utils.JsonUtil;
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

public class RegisterActivity extends XSBaseActivity implements View.OnClickListener, View.OnTouchListener {

    @ViewInject(id = R.id.rootView)
    private View mRootView;
    @ViewInject(id = R.id.view_line)
    private View mViewLine;
    @ViewInject(id = R.id.et_register_phone)
    private ClearEditText mEtRegisterPhone;
    @ViewInject(id = R.id.et_verify_code)
    private EditText mEtVerifyCode;
    @ViewInject(id = R.id.tv_time_verify)
    private TextView mTvTimeVerify;
    @ViewInject(id = R.id.btn_next)
    private Button mBtnNext;
    @ViewInject(id = R.id.tv_service_protocol)
    private TextView mTvServiceProtocol;
    @ViewInject(id = R.id.tv_privacy_protocol)
    private TextView mTvPrivacyProtocol;
    private AccountPresenter mAccountPresenter;

    @ViewInject(id = R.id.iv_close_page)
    private View mIvClosePage;

    /**
     * Timer behind the resend countdown; it is set when a countdown starts and cleared to null by
     * the handler once the count reaches zero.
     */
    private Timer timerSMS;
    private int currentTime = 0;//记录重新获取验证码的时间
    /**
     * Stays true until the first keyboard-open layout pass has measured mScrollHeight, so the
     * offset is measured only once.
     */
    private boolean isFirstIn = true;
    /**
     * Distance in pixels the root view scrolls up while the keyboard is open, measured on the
     * first such pass and reused afterwards.
     */
    private int mScrollHeight = 0;
    /**
     * Stops onTouch from attaching another global layout listener on every touch of the input
     * fields.
     */
    private boolean mKeyboardListenerAdded = false;
    private CountDown mCountDown;
    private AccountServiceImpl service;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_register2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        EventBus.getDefault().register(this);
        service = new AccountServiceImpl();
        mAccountPresenter = new AccountPresenter(this);
        // Both controls start disabled; the text watchers enable them once the input qualifies.
        mBtnNext.setEnabled(false);
        mTvTimeVerify.setEnabled(false);
        mBtnNext.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);
        mTvPrivacyProtocol.setOnClickListener(this);
        mTvTimeVerify.setOnClickListener(this);
        mIvClosePage.setOnClickListener(this);

        mEtRegisterPhone.setOnTouchListener(this);
        mEtVerifyCode.setOnTouchListener(this);

        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables next only when the trimmed phone has at least 11 characters and the code
                // is non-blank, so a 10-character phone keeps it disabled whatever the code. The
                // same test runs in the code field's watcher, so an edit to either field rechecks
                // the button.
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
                // checkInputIsMobile is true while the phone is empty or shorter than 11
                // characters, so the code link stays disabled and grey until 11 characters are
                // typed.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Runs on every global layout pass, including the passes caused by the keyboard opening
        // and closing, so the scroll follows the keyboard state.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // The space between the bottom of the visible frame and the bottom of the root
                // view is taken as the keyboard height. With a 1920 px root view and a visible
                // bottom of 1100, that is 820, which passes the 300 px threshold.
                int keyboardHeight = root.getRootView().getHeight() - rect.bottom;
                if (keyboardHeight > 300) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    if (isFirstIn) {
                        // Bottom edge of view_line in window coordinates minus the visible bottom:
                        // a line at y 1150, 2 px tall, over a visible bottom of 1100 gives 52, so
                        // the root scrolls up 52 px. Once the root has scrolled, the line's window
                        // position already includes that shift, so the first value is kept rather
                        // than measured again.
                        mScrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                        isFirstIn = false;
                    }
                    root.scrollTo(0, mScrollHeight);
                } else {
                    // Below the threshold the keyboard counts as closed and the scroll resets to
                    // the top.
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mKeyboardListenerAdded) {
            mKeyboardListenerAdded = true;
            controlKeyboardLayout(mRootView, mViewLine);
        }
        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor.
        return false;
    }

    /**
     * True means the phone is not yet long enough: empty or under 11 characters. It checks length
     * only, not format.
     */
    private boolean checkInputIsMobile() {
        if (TextUtils.isEmpty(getPhone())) {
            return true;
        } else if (getPhone().length() >= 11) {
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final MessageEvent event) {
        // Delivered on the main thread, so the CountDown can change the code link directly; each
        // event starts a new CountDown on that link.
        if ("verify_code".equals(event.getMsg())) {
            new CountDown(mTvTimeVerify).start();
        } else if ("login".equals(event.getMsg())) {
            LogUtil.e("==Register 注册成功==");
            finish(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                hideSoftInputAt(mEtVerifyCode);//隐藏软键盘
                // The tag passed here must match the case label in onDataSuccess and onDataFailed,
                // or the response is not handled.
                mAccountPresenter.smsLogin("v3/session/sms", mEtVerifyCode.getText().toString().trim(), getPhone());
                break;
            case R.id.tv_service_protocol:
                gotoActivity(UserProtocolActivity.class, null);
                break;
            case R.id.tv_time_verify:
                hideSoftInputAt(mEtVerifyCode);//隐藏软键盘
                // checkInputPhone returns true when the input is rejected, so the captcha screen
                // opens only for a valid phone.
                if (checkInputPhone(getPhone())) return;
                Bundle bundle1 = new Bundle();
                bundle1.putString("captcha_type", "sms-login");
                bundle1.putString("phone", getPhone());
                gotoActivity(VerifyGraphActivity.class, bundle1);
                break;
            case R.id.iv_close_page:
                hideSoftInputAt(mEtRegisterPhone);//隐藏软键盘
                finish(true);
                break;
            case R.id.tv_privacy_protocol:
                gotoActivity(PrivacyActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataSuccess(String requestTag, Object result) {
        // The base class handles the response first; after that only the SMS login tag is handled
        // here.
        super.onDataSuccess(requestTag, result);
        switch (requestTag) {
            case "v3/session/sms":
                NoteLoginModel loginModel = (NoteLoginModel) result;
                if (loginModel != null) {
                    LogUtil.e("==短信登录成功==" + JsonUtil.bean2String(loginModel));
                    showBusyStatus("正在登录");
                    // After the SMS login returns a model, a session login runs and its outcome
                    // arrives in xsCallBack below.
                    service.loginSession(this, xsCallBack);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handles the session login result: null means success, which calls sendMsg with "oauth_login"
     * and closes the screen, while anything else is shown as a toast with its content.
     */
    private final XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(final Result result) {
            // Moves the busy-dialog and view work onto the UI thread, whichever thread calls
            // onCall.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cancelBusyFailure();
                    if (result == null) {
                        sendMsg("oauth_login");
                        finish(true);
                    } else {
                        ToastUtil.show(result.getContent());
                    }
                }
            });
        }
    };

    @Override
    public void onDataFailed(int statusCode, String requestTag, Object data, String errorMsg) {
        switch (requestTag) {
            case "v3/session/sms":
                // A 422 body is parsed as a list of validator entries, and only the first non-null
                // entry's message is shown.
                if (statusCode == 422) {
                    List<ValidatorModel> list = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    if (list != null && list.size() > 0 && list.get(0) != null) {
                        showMessage(list.get(0).getMessage());
                    }
                } else if (statusCode == 302) {
                    Captcha captcha = new GsonResponsePasare<Captcha>() {}.deal(data.toString());
                    LogUtil.e("==captcha==" + JsonUtil.bean2String(captcha));
                    if (captcha != null) {
                        showMessage(errorMsg);
                        Bundle bundle = new Bundle();
                        bundle.putString("captcha", captcha.getCaptcha());
                        bundle.putString("phone", getPhone());
                        gotoActivity(PerfectionInfoActivity.class, bundle);
                    }
                }
                break;
            default:
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (currentTime > 0) {
                    currentTime--;
                    mTvTimeVerify.setText(currentTime + "s");
                    mTvTimeVerify.setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.white));
                    mTvTimeVerify.setEnabled(false);
                } else {
                    mTvTimeVerify.setText("获取验证码");
                    mTvTimeVerify.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.f5790f0));
                    mTvTimeVerify.setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.white));
                    mTvTimeVerify.setEnabled(true);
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
     * Runs on the Timer's background thread and only posts a what = 1 message, so every view
     * change happens in the handler.
     */
    class SMSTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }


    /**
     * Returns true on the first failed check, in this order: no network, empty phone, then a phone
     * that fails CommonUtil.isMobile.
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
     * Returns true when the input is valid, the opposite of checkInputPhone, and shows a toast
     * naming the first failed check.
     */
    private boolean invalidateInput(String phone, String verifyCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return false;
        } else if (!CommonUtil.isMobile(phone)) {
            ToastUtil.show("您输入的手机号码不合法，请重新输入");
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Validates the phone, then asks the service for an SMS code. On success it starts the
     * 60-second countdown with a daemon Timer ticking every 1000 ms from no delay.
     */
    private void getVerificationCode(String phone) {
        if (TextUtils.isEmpty(phone) || !CommonUtil.isMobile(phone)) {
            ToastUtil.show("请输入正确的11位手机号码");
            return;
        }

        final XSCallBack xsCallBack = new XSCallBack() {
            @Override
            public void onCall(Result v) {
                if (v == null) {//设置再次接受短信的状态
                    // A null result alone does not start the countdown; the service's common
                    // response must also report status 0. Otherwise its info text is logged and
                    // shown.
                    if (service.getCommonResponse().getStatus() == 0) {//返回数据成功
                        currentTime = 60;
                        SMSTask sms = new SMSTask();
                        timerSMS = new Timer(true);
                        timerSMS.schedule(sms, 0, 1000);
                    } else {
                        LogUtil.e("==Response status==" + service.getCommonResponse().getInfo());
                        ToastUtil.show(service.getCommonResponse().getInfo());
                    }
                }
            }
        };
        String code = "123@!abc";
        // The request sends the phone along with the MD5 digest of the phone followed by the fixed
        // code string.
        service.loadVerificationCode(this, xsCallBack, phone, EncryptionMD5Util.getMd5Value(phone + code));

    }


    /**
     * Registers with the phone and the untrimmed code once invalidateInput passes, with a busy
     * indicator shown while the call runs.
     */
    private void doRegister() {
        String phone = getPhone();
        String code = mEtVerifyCode.getText().toString();
        if (!invalidateInput(phone, code))
            return;
        showBusyStatus("");
        final XSCallBack xsCallBack = new XSCallBack() {
            @Override
            public void onCall(Result r) {
                cancelBusyStatus();
                // On success it sets result code 200, posts the "login" event, closes the screen
                // and opens the registration web page under the image host path.
                if (r == null) {
                    setResult(200);
                    ToastUtil.show("注册成功");
                    EventBus.getDefault().post(new MessageEvent("login"));
                    finish(true);
                    Intent intent = WebViewRegisgerActivity.getThisActivityIntent(RegisterActivity.this,
                            ApiConstants.HOST_GARRAVEX_IMG + "site/registration-polite-view");
                    startActivity(intent);
                } else {
                    ToastUtil.show(r.getContent());
                }
            }
        };
        service.registerForServer(RegisterActivity.this, xsCallBack, "", "", "", phone, code);
    }

    /**
     * The phone is trimmed here, so leading or trailing spaces never count toward the 11-character
     * checks.
     */
    private String getPhone() {
        return mEtRegisterPhone.getText().toString().trim();
    }
}
