/*
 * Runs the screen for signing in with a phone number and an SMS code. Two text watchers enable the
 * get-code link once the phone field holds 11 characters, and the login button once a code is also
 * present. Tapping get-code checks the number and opens the picture-captcha screen. A
 * "verify_code" event from EventBus then starts a countdown on the link. Tapping login sends the
 * "v3/session/sms" request through AccountPresenter, whose result returns in onDataSuccess or
 * onDataFailed. A success starts a session login, and its callback closes the screen. On the first
 * touch in either field, a layout listener is added that scrolls the form above the soft keyboard.
 */
package com.garravex.components.ui.activity.login;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.appedu.R;
import com.garravex.bean.Captcha;
import com.garravex.bean.NoteLoginModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.register.PerfectionInfoActivity;
import com.garravex.components.ui.activity.register.VerifyGraphActivity;
import com.garravex.components.ui.activity.user.PrivacyActivity;
import com.garravex.components.ui.activity.user.UserProtocolActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.live.LoginHelper;
import com.garravex.live.model.MySelfInfo;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.UserLoginResourceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.JsonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.PreferencesUtil;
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
 * 手机验证码
 */

public class NoteLoginActivity extends XSBaseActivity implements View.OnClickListener, View.OnTouchListener {
    @ViewInject(id = R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(id = R.id.et_verify_code)
    private EditText mEtCode;
    @ViewInject(id = R.id.et_phone)
    private ClearEditText mEtPhone;
    @ViewInject(id = R.id.tv_get_code)
    private TextView mTvGetCode;
    @ViewInject(id = R.id.tv_account_login)
    private TextView mTvAccountLogin;
    @ViewInject(id = R.id.rl_top_container)
    private RelativeLayout mIvBack;
    @ViewInject(id = R.id.tv_privacy_protocol)
    private TextView mTvPrivacyProtocol;
    @ViewInject(id = R.id.tv_service_protocol)
    private TextView mTvServiceProtocol;
    @ViewInject(id = R.id.rootView)
    private View mRootView;
    @ViewInject(id = R.id.view_line)
    private View mViewLine;


    private Timer timerSMS;
    private int currentTime = 0;
    private AccountPresenter mAccountPresenter;
    private AccountServiceImpl mLoginServiceImpl;
    private LoginHelper mLLoginHelper;
    private UserLoginResourceImpl mUserLoginResourceImpl;
    private CountDown mCountDown;
    /**
     * Cleared after the first layout pass that finds the keyboard open, so mScrollHeight is
     * measured only once for the life of the activity.
     */
    private boolean isFirstIn = true;
    /**
     * Vertical offset the root is scrolled to while the keyboard is shown; it stays 0 until the
     * keyboard is first detected.
     */
    private int mScrollHeight = 0;
    /**
     * Keeps controlKeyboardLayout from adding a second global layout listener each time a field is
     * touched.
     */
    private boolean mKeyboardListenerAdded = false;
    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_note_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, View contentView) {
        super.onCreate(savedInstanceState, contentView);
        initData();
        initListener();

    }


    private void initListener(){
        // Both controls start disabled; only the text watchers below turn them on after the user
        // types.
        mBtnLogin.setEnabled(false);
        mTvGetCode.setEnabled(false);
        mIvBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mTvAccountLogin.setOnClickListener(this);
        mTvPrivacyProtocol.setOnClickListener(this);
        mTvServiceProtocol.setOnClickListener(this);
        mEtPhone.setOnTouchListener(this);
        mEtCode.setOnTouchListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions must hold: for example phone "13800138000" (length 11) with code
                // "1234" enables the button, while an empty code disables it again. The code
                // watcher repeats the same test because editing either field can change the
                // outcome.
                if ((getPhone().length() >= 11) && mEtCode.getText().toString().trim().length() > 0) {
                    mBtnLogin.setEnabled(true);
                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkInputIsMobile returns true when the number is still too short, so true
                // means keep get-code disabled and grey; from 11 characters on, the link turns
                // blue and becomes clickable.
                if (checkInputIsMobile()) {
                    mTvGetCode.setEnabled(false);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_9B9FAD));
                } else {
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setTextColor(getResources().getColor(R.color.color_428DF4));
                }
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (getPhone().length() >= 11 && mEtCode.getText().toString().trim().length() > 0) {
                    mBtnLogin.setEnabled(true);
                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    mBtnLogin.setEnabled(false);
                    mBtnLogin.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData(){

        // Paired with the unregister in onDestroy; onEvent receives nothing unless this
        // registration has happened.
        EventBus.getDefault().register(this);
        mAccountPresenter = new AccountPresenter(this);
        mUserLoginResourceImpl = new UserLoginResourceImpl();
        mLoginServiceImpl = new AccountServiceImpl();

    }

    /**
     * 通过对比键盘上方的view和根布局的view的高度差来判断键盘的显隐
     * @param root 最外层布局，需要调整的布局
     * @param scrollToView 在最外层布局调整的时候需要顶上去的view
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every global layout pass, including those caused by
                        // root.scrollTo itself, so each branch must give the same scroll for the
                        // same keyboard state.
                        Rect rect = new Rect();
                        //获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        //若不可视区域高度大于300，则键盘显示
                        if (rootInvisibleHeight > 300) {
                            int[] location = new int[2];
                            //获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            //计算root滚动高度，使scrollToView在可见区域的底部
                            if (isFirstIn){
                                mScrollHeight = (location[1] + scrollToView.getHeight())
                                        - rect.bottom;
                                isFirstIn = false;
                            }
                            // A negative mScrollHeight, meaning the view is already above the
                            // keyboard, scrolls the content downward.
                            root.scrollTo(0, mScrollHeight);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The keyboard listener is attached lazily on the first touch of either input, not in
        // onCreate.
        if (!mKeyboardListenerAdded) {
            controlKeyboardLayout(mRootView,mViewLine);
            mKeyboardListenerAdded = true;
        }
        // Returning false lets the EditText still handle the touch, so focus, the cursor and the
        // keyboard behave as usual.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if ("verify_code".equals(messageEvent.getMsg())) {
            new CountDown(mTvGetCode).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks run in order: an empty phone, then the number format via CommonUtil.isMobile, then an
     * empty code. The first failure shows a toast and no request is sent.
     */
    private void invalidateNextInput(String phone, String token) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        if (!CommonUtil.isMobile(phone)) {
            ToastUtil.show("请输入正确的11位手机号码");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show("请输入验证码");
            return;
        }

        showBusyStatus("正在登录");
        // The tag "v3/session/sms" is the key that onDataSuccess and onDataFailed switch on. The
        // code is read again from the field, which gives the same trimmed value that was passed in
        // as token.
        mAccountPresenter.smsLogin("v3/session/sms", mEtCode.getText().toString().trim(), getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_container:
                // Each navigation branch first hides the keyboard opened from the code field.
                hideSoftInputAt(mEtCode);
                finish(true);
                break;
            case R.id.tv_account_login:
                hideSoftInputAt(mEtCode);
                gotoActivity(LoginActivity.class, null);
                finish(true);
                break;
            case R.id.tv_get_code:
                hideSoftInputAt(mEtCode);
                // checkInputPhone returns true when there is a problem, and it has already shown a
                // message, so nothing more happens here.
                if(checkInputPhone(getPhone())){
                    return;
                }
                Bundle bundle = new Bundle();
                // Tells VerifyGraphActivity which kind of captcha flow this is, together with the
                // number that will receive the code.
                bundle.putString("captcha_type", "sms-login");
                bundle.putString("phone", getPhone());
                gotoActivity(VerifyGraphActivity.class, bundle);
                break;
            case R.id.tv_privacy_protocol:
                gotoActivity(PrivacyActivity.class,null);
                break;
            case R.id.tv_service_protocol:
                gotoActivity(UserProtocolActivity.class,null);
                break;
            case R.id.btn_login:
                invalidateNextInput(getPhone(), mEtCode.getText().toString().trim());
                break;
        }
    }

    class SMSTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Receives the result of loginSession, the second step after a successful SMS login. All UI
     * work is moved to the main thread.
     */
    private final XSCallBack xsCallBack = new XSCallBack() {
        @Override
        public void onCall(final Result result) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cancelBusyStatus();
                    // A null result means success here: "oauth_login" is broadcast through sendMsg
                    // and the screen closes. A non-null result carries the failure.
                    if (result == null) {
                        sendMsg("oauth_login");
                        finish(true);
                    } else {
                        // A 404 gets a generic "login failed" message; any other status shows the
                        // server-supplied content.
                        if (result.getStatusCode() == 404) {
                            showMessage("登录失败");
                        } else {
                            ToastUtil.show(result.getContent());
                        }

                    }
                    // Runs after every branch, success included, once the busy indicator has been
                    // cancelled.
                    cancelBusyFailure();
                }
            });


        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (currentTime > 0) {
                        currentTime--;
                        mTvGetCode.setText(currentTime + "s");
                        mTvGetCode.setBackgroundColor(getResources().getColor(R.color.white));
                        mTvGetCode.setEnabled(false);
                    } else {
                        mTvGetCode.setText("获取验证码");
                        mTvGetCode.setTextColor(ContextCompat.getColor(NoteLoginActivity.this, R.color.f5790f0));
                        mTvGetCode.setBackgroundColor(getResources().getColor(R.color.white));
                        mTvGetCode.setEnabled(true);

                        if (timerSMS != null) {
                            timerSMS.cancel();
                            timerSMS.purge();
                            timerSMS = null;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDataSuccess(String tag, Object object) {
        super.onDataSuccess(tag, object);
        // Only the SMS login tag is handled, and other tags are left to the base class.
        switch (tag) {
            case "v3/session/sms":
                // After the SMS step succeeds, the session is set up by AccountServiceImpl. Its
                // outcome comes back through xsCallBack, which is where this screen actually
                // finishes.
                NoteLoginModel noteLoginModel = (NoteLoginModel) object;
                if (null != noteLoginModel) {
                    LogUtil.e("==短信登录成功==" + JsonUtil.bean2String(noteLoginModel));
                    showBusyStatus("正在登录");
                    mLoginServiceImpl.loginSession(this, xsCallBack);
                }
                break;
                default:break;
        }

    }

    @Override
    public void onDataFailed(int code, String tag, Object operation, String message) {
        super.onDataFailed(code, tag, operation, message);
        switch (tag) {
            case "v3/session/sms":
                // 422 carries a list of field validation errors in operation. Only the first
                // message is shown, and an empty or unparsable list shows nothing.
                if (code == 422) {
                    List<ValidatorModel> models = new GsonResponsePasare<List<ValidatorModel>>() {
                    }.deal(operation.toString());
                    if (models != null && models.size() > 0 && models.get(0) != null) {
                        showMessage(models.get(0).getMessage());
                    }
                } else if (code == 302) {
                    Captcha captcha = new GsonResponsePasare<Captcha>() {
                    }.deal(operation.toString());
                    LogUtil.e("==captcha==" + JsonUtil.bean2String(captcha));
                    if (null != captcha) {
                        showMessage(message);
                        Bundle bundle = new Bundle();
                        bundle.putString("captcha", captcha.getCaptcha());
                        bundle.putString("phone", getPhone());
                        gotoActivity(PerfectionInfoActivity.class, bundle);
                    }
                }
                break;
                default:break;
        }
    }

    /**
     * Returns true when the number cannot be used, after showing why. Network availability is
     * checked first, so an offline device is reported before an empty or badly formatted number.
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

    private void loadDifferentIdentity() {
        if (XSApplication.getInstance().getAccount().getUserModel() != null && NetworkHelper.isNetworkAvailable(this)) {
            mUserLoginResourceImpl.loadJudgmentIdentity(NoteLoginActivity.this, new XSCallBack() {
                @Override
                public void onCall(Result result) {
                    if (result == null) {
                        PreferencesUtil.getInstance(NoteLoginActivity.this).setValue("key_user_identity" + XSApplication.getInstance().getAccount().getUserModel().getId(), Integer.valueOf(mUserLoginResourceImpl.getRole()));
                        sendMsg("login");
                        LogUtil.e("---------loadDifferentIdentity---------");
                    }
                }
            }, XSApplication.getInstance().getAccount().getUserModel().getId());
        }
    }

    /**
     * Trimming removes only leading and trailing whitespace, so spaces inside the number still
     * count toward the 11-character length tests.
     */
    private String getPhone() {
        return mEtPhone.getText().toString().trim();
    }

    /**
     * An empty field and one shorter than 11 characters are treated alike; the length test alone
     * would also cover the empty case.
     */
    private boolean checkInputIsMobile() {
        if (TextUtils.isEmpty(getPhone())) {
            return true;
        }
        return getPhone().length() < 11;
    }

    private void initTXYSin() {
        // The rest runs only when the application already holds a logged-in user model. The user
        // id and the signature from that model go both to the login helper and to the cached
        // MySelfInfo.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            UserModel user = XSApplication.getInstance().getAccount().getUserModel();
            mLLoginHelper = new LoginHelper(this);
            mLLoginHelper.iLiveLogin(user.getId() + "", user.getQcloudSign());
            MySelfInfo.getInstance().setId(user.getId() + "");
            MySelfInfo.getInstance().setUserSig(user.getQcloudSign());
            MySelfInfo.getInstance().writeToCache(NoteLoginActivity.this);
        }
    }

    private void notifyDownloadReload() {
        // The reload runs only when the application has a download service instance; otherwise
        // nothing happens.
        DownloadService service = XSApplication.getInstance().getDownloadCacheService();
        if (service != null) {
            service.reloadData();
        }
    }
}
