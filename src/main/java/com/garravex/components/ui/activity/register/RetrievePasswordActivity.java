/*
 * Password-recovery screen where the user enters a phone number and an SMS code; a
 * "modify_password" flag in the launch bundle only changes the title. Tapping the code button
 * checks network and phone format, then opens VerifyGraphActivity with the phone and a captcha
 * type. A "verify_code" EventBus event then starts a countdown on that button. Next validates both
 * fields, shows a busy state and asks AccountPresenter to check the code. Success passes the
 * returned captcha and the phone to ResetPasswordActivity, and a 422 failure shows the first
 * validator message.
 */
package com.garravex.components.ui.activity.register;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.appedu.R;
import com.garravex.bean.Captcha;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.CommonUtil;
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
 * 找回密码页面
 */
public class RetrievePasswordActivity extends XSBaseActivity implements View.OnClickListener, View.OnTouchListener {
    @ViewInject(id = R.id.etPhoneNumber)
    private ClearEditText etPhoneNumber;
    @ViewInject(id = R.id.etVerificationCode)
    private EditText etVerificationCode;
    @ViewInject(id = R.id.tv_code)
    private TextView tv_code;
    @ViewInject(id = R.id.btnNext)
    private View btnNext;

    @ViewInject(id = R.id.iv_close_page)
    private View mIvClosePage;
    @ViewInject(id = R.id.tv_find_desc)
    private TextView mTvTitle;
    @ViewInject(id = R.id.rootView)
    private View mRootView;
    @ViewInject(id = R.id.view_line)
    private View mViewLine;

    /**
     * Cancelled, purged and nulled by the handler once the countdown reaches zero.
     */
    private Timer timerSMS;

    /**
     * Seconds left on the code button; the handler lowers it by one for each message whose what is
     * 1.
     */
    private int currentTime = 0;
    private AccountPresenter mAccountPresenter;
    private CountDown mCountDown;
    /**
     * While true, the next keyboard-open layout pass computes mScrollHeight; later passes reuse
     * the cached value.
     */
    private boolean isFirstIn = true;
    private int mScrollHeight = 0;
    /**
     * onTouch fires for every touch event, so this flag attaches the global layout listener only
     * once.
     */
    private boolean mKeyboardListenerAdded = false;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        // The bundle may be absent; the title changes only when the "modify_password" value equals
        // that same string.
        Bundle bundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        if (null != bundle) {
            String modify = bundle.getString("modify_password");
            LogUtil.e("==modifyPassword==" + modify);
            if (!TextUtils.isEmpty(modify) && "modify_password".equals(modify)) {
                mTvTitle.setText("修改密码");
            }
        }
        // Registration lets onEvent receive the countdown and validator-failure events.
        EventBus.getDefault().register(this);
        mAccountPresenter = new AccountPresenter(this);

        // Both buttons start disabled and are enabled only by the text watchers below.
        btnNext.setEnabled(false);
        tv_code.setEnabled(false);
        tv_code.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        initViewsEvents();
        etPhoneNumber.setOnTouchListener(this);
        etVerificationCode.setOnTouchListener(this);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next needs at least 11 trimmed characters of phone and a non-empty code; the
                // background drawable swaps to match the enabled state.
                if (etPhoneNumber.getText().toString().trim().length() >= 11
                        && etVerificationCode.getText().toString().trim().length() > 0) {
                    btnNext.setEnabled(true);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkInputIsMobile is true for an empty phone or one under 11 characters. A
                // 10-digit entry keeps the code button disabled, and the 11th digit enables it and
                // recolours it.
                if (checkInputIsMobile()) {
                    tv_code.setEnabled(false);
                } else {
                    tv_code.setEnabled(true);
                    tv_code.setTextColor(getResources().getColor(R.color.color_428DF4));
                }
            }
        });
        etVerificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only needs a non-empty phone, so a short phone can enable Next; the
                // full mobile check is then left to invalidateNextInput.
                if (etPhoneNumber.getText().toString().trim().length() > 0
                        && etVerificationCode.getText().toString().trim().length() > 0) {
                    btnNext.setEnabled(true);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initViewsEvents() {
        mIvClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputAt(etVerificationCode);
                finish(true);
            }
        });
    }

    /**
     * On each layout pass, the height of the root's window minus the visible frame bottom gives
     * the hidden height; over 300 px counts as the keyboard being open. Example: rect.bottom 1100,
     * line view at y 1150 with height 2, so the root scrolls up by 1150 + 2 - 1100 = 52.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                if (rootInvisibleHeight > 300) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    if (isFirstIn) {
                        // The value is cached because, after scrolling, the view's window location
                        // moves, and recomputing would use the already scrolled position.
                        mScrollHeight = location[1] + scrollToView.getHeight() - rect.bottom;
                        isFirstIn = false;
                    }
                    root.scrollTo(0, mScrollHeight);
                } else {
                    // When the keyboard closes, the scroll offset is reset so the layout returns
                    // to its normal position.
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
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Each "verify_code" event starts a new CountDown on tv_code. Validator failures are shown
        // only when they carry non-empty text.
        if ("verify_code".equals(event.getMsg())) {
            new CountDown(tv_code).start();
        } else if ("mobileValidatorFail".equals(event.getMsg()) && !TextUtils.isEmpty(event.getMessage())) {
            showMessage(event.getMessage());
        }
    }

    /**
     * 检查电话
     */
    private boolean checkInputPhone(String s) {
        // Returns true when the input is rejected, so the caller aborts. Checks run in order
        // (network, then empty, then format), and only the first failing message is shown.
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showMessage("网络错误,请检查您的网络状态");
            return true;
        }
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show("请输入手机号码");
            return true;
        }
        if (!CommonUtil.isMobile(s)) {
            showMessage("请输入正确的手机号");
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The keyboard is hidden before validation so any toast or message stays visible.
                hideSoftInputAt(etVerificationCode);// 下一步
                invalidateNextInput(etPhoneNumber.getText().toString(), etVerificationCode.getText().toString());
                break;
            case R.id.tv_code:// 点击获取验证码
                hideSoftInputAt(etVerificationCode);
                // getPhone trims the text, so surrounding spaces do not reach the graph
                // verification screen.
                if (checkInputPhone(getPhone())) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The captcha type tells VerifyGraphActivity which flow the code request belongs
                // to.
                bundle.putString("captcha_type", "mobile-reset-password");
                bundle.putString("phone", getPhone());
                gotoActivity(VerifyGraphActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDataSuccess(String requestUrl, Object data) {
        super.onDataSuccess(requestUrl, data);
        cancelBusyStatus();
        // Results are routed by exact request URL, which must match the string passed in
        // invalidateNextInput.
        switch (requestUrl) {
            case "v3/member/mobile-reset-password?validator_captcha":
                LogUtil.e("==验证短信验证码成功==");
                Captcha mCaptcha = (Captcha) data;
                // Null data ends the handler without navigating, leaving the user on this screen.
                if (null == mCaptcha) {
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("captcha", mCaptcha.getCaptcha());
                mBundle.putString("phone", getPhone());
                gotoActivity(ResetPasswordActivity.class, mBundle);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDataFailed(int statusCode, String requestUrl, Object data, String msg) {
        cancelBusyStatus();
        switch (requestUrl) {
            case "v3/member/mobile-reset-password?validator_captcha":
                // Only a 422 body is parsed, as a list of ValidatorModel, and only its first
                // entry's message is shown. Other status codes just clear the busy state.
                if (statusCode == 422) {
                    List<ValidatorModel> mDatas = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(data.toString());
                    if (mDatas != null && mDatas.size() > 0) {
                        ValidatorModel mValidatorModel = mDatas.get(0);
                        if (null == mValidatorModel) {
                            return;
                        }
                        showMessage(mValidatorModel.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * 重置密码点击下一步按钮 验证验证码
     *
     * @param phoneNumber      手机号码
     * @param inputVerifyCode  验证码
     */
    private void invalidateNextInput(String phoneNumber, String inputVerifyCode) {
        // Validation runs on the untrimmed field text, while the request below sends trimmed
        // values.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("请输入手机号");
            return;
        } else if (!CommonUtil.isMobile(phoneNumber)) {
            ToastUtil.show("请输入正确的11位手机号码");
            return;
        }
        if (TextUtils.isEmpty(inputVerifyCode)) {
            ToastUtil.show("请输入验证码");
            return;
        }
        showBusyStatus("正在验证");
        // The URL string also serves as the key that onDataSuccess and onDataFailed switch on.
        mAccountPresenter.resetPasswordValidatorCaptcha("v3/member/mobile-reset-password?validator_captcha",
                etVerificationCode.getText().toString().trim(), getPhone());
    }

    /**
     * 获取电话
     */
    private String getPhone() {
        return etPhoneNumber.getText().toString().trim();
    }

    /**
     * 手机号为空或不足11位时返回 true
     */
    private boolean checkInputIsMobile() {
        if (TextUtils.isEmpty(getPhone())) {
            return true;
        }
        if (getPhone().length() < 11) {
            return true;
        }
        return false;
    }

    /**
     * Each message with what 1 lowers currentTime and shows it as "Ns" with the button disabled.
     * Once it reaches zero, the next message restores the label and colour, re-enables the button
     * and discards the timer. Example: starting at 3 shows 2s, 1s and 0s, then the restore.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (currentTime > 0) {
                    currentTime--;
                    tv_code.setText(currentTime + "s");
                    tv_code.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_code.setEnabled(false);
                } else {
                    tv_code.setText("获取验证码");
                    tv_code.setTextColor(ContextCompat.getColor(RetrievePasswordActivity.this,
                            R.color.f5790f0));
                    tv_code.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_code.setEnabled(true);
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
     * SMS task.
     */
    class SMSTask extends TimerTask {

        @Override
        public void run() {
            // The task runs on the Timer's thread, so it posts a message to the handler, which
            // runs on the main thread. The handler then updates tv_code there.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
