/*
 * Resets an account password using a phone number and captcha handed over in the launching
 * intent's bundle, with a new password typed into a single field. A text watcher keeps the reset
 * button disabled until at least six non-blank characters are entered, and a click validates the
 * input and asks AccountPresenter to post the reset. The outcome arrives through onDataSuccess or
 * onDataFailed, both of which close the loading indicator opened before the request. On success,
 * if a user is signed in, the IM connection, stored preferences, downloads, live session, cookies
 * and HTTP client are torn down before LoginActivity is opened.
 */
package com.garravex.components.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.AppManager;
import com.garravex.app.core.FragmentFactoryUtil;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.CookieManger;
import com.garravex.app.core.net.GsonResponsePasare;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.im.IMEngineService;
import com.garravex.app.im.XSIMEngine;
import com.garravex.appedu.R;
import com.garravex.bean.ValidatorModel;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.live.LoginHelper;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.EditTextLimitUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ClearEditText;

import java.util.List;

public class ResetPasswordActivity extends XSBaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.btnResetPas)
    private View btnResetPas;
    @ViewInject(id = R.id.iv_close_page)
    private View mIvClosePage;
    private LoginHelper mLoginHelper;
    @ViewInject(id = R.id.etPwd)
    private ClearEditText etPwd;

    /**
     * Captcha and phone are only read in onCreate and only forwarded, unchanged, with the reset
     * request.
     */
    private String mCaptcha;
    private String mPhone;
    private AccountPresenter mAccountPresenter;


    private AccountService service;
    private IMEngineService imEngineService;

    @Override
    public void onCreate(Bundle savedInstanceState, View parentView) {
        // The intent must carry a bundle under FRAGMENT_BUNDLE, because the next line reads from
        // it directly.
        Bundle bd = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
        mPhone = bd.getString("phone");
        mCaptcha = bd.getString("captcha");
        mAccountPresenter = new AccountPresenter(this);
        imEngineService = new IMEngineService();
        mLoginHelper = new LoginHelper(this);
        service = new AccountServiceImpl();
        initViewsEvents();
        // The button starts disabled and only the text watcher below turns it on.
        btnResetPas.setEnabled(false);
        btnResetPas.setOnClickListener(this);
        // Caps the field at 15, the same upper bound that invalidateInput enforces.
        EditTextLimitUtils.setLimitSpaceAndLength(etPwd, 15);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length is counted after trimming, so "  abcde " (5 characters) keeps the button
                // disabled while "abcdef" enables it; invalidateInput later measures the untrimmed
                // text.
                if (etPwd.getText().toString().trim().length() >= 6) {
                    btnResetPas.setEnabled(true);
                    // The background drawable is swapped together with the enabled flag so the
                    // look matches the state.
                    btnResetPas.setBackground(getResources().getDrawable(R.drawable.shape_clickable_btn_login));
                } else {
                    btnResetPas.setEnabled(false);
                    btnResetPas.setBackground(getResources().getDrawable(R.drawable.shape_normal_btn_login));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }




    private void initViewsEvents() {
        etPwd.requestFocus();
        mIvClosePage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideSoftInputAt(etPwd);
                finish(true);
            }
        });
    }

    @Override
    public void onDataSuccess(String url, Object data) {
        super.onDataSuccess(url, data);
        // Closes the loading indicator that invalidateInput showed before sending the request.
        hideLoading();
        showMessage("密码重置成功");
        // Teardown only runs when a user model is present, meaning the reset happened while signed
        // in; otherwise the code goes straight to the login screen.
        if (XSApplication.getInstance().getAccount() != null && XSApplication.getInstance().getAccount().getUserModel() != null) {
            LogUtil.e("==登录以后修改密码==");
            if (XSApplication.getInstance().getImEngineService() != null) {
                XSApplication.getInstance().getImEngineService().logout();
                XSApplication.getInstance().getImEngineService().disConnect();
            }
            // Clears these four preference keys by writing empty strings rather than removing
            // them.
            PreferencesUtil.getInstance(this).setValue("key_tag_select", "");
            PreferencesUtil.getInstance(this).setValue("key_tag_unselect", "");
            PreferencesUtil.getInstance(this).setValue("open_date", "");
            PreferencesUtil.getInstance(this).setValue("home_window_ad_url", "");
            notifyDownloadStop();
            mLoginHelper.iLiveLogout();
            // Stored user cookies and the cookie manager's cookies are both deleted, and then the
            // shared HTTP client is cancelled.
            service.deleteUserCookies(this);
            new CookieManger(this).deleteCookie();
            OkHttpClient.getInstance(this).cancelInstance();
            sendMsg("login");
        }
        // Runs whether or not a session was torn down, so every successful reset ends on
        // LoginActivity.
        AppManager.getInstance().finishAllActivity(XSMainActivity.class);
        gotoActivity(LoginActivity.class, null);

    }

    @Override
    public void onDataFailed(int loadType, String url, Object data, String msgCode) {
        super.onDataFailed(loadType, url, data, msgCode);
        hideLoading();
        LogUtil.e("==密码重置失败==");
        // Only status 422 is turned into a user message; any other failure just logs and hides
        // loading.
        if (loadType == 422) {
            // The empty braces make an anonymous subclass, which keeps the List<ValidatorModel>
            // type argument available at runtime for parsing.
            GsonResponsePasare<List<ValidatorModel>> gsonResponsePasare = new GsonResponsePasare<List<ValidatorModel>>() {
            };
            List<ValidatorModel> list = gsonResponsePasare.deal(data.toString());
            // Shows only the first validator message, and shows nothing for a null list, an empty
            // list or a null first entry.
            if (list != null && list.size() > 0 && list.get(0) != null) {
                ValidatorModel validatorModel = list.get(0);
                showMessage(validatorModel.getMessage());
            }
        }

    }

    private void invalidateInput(String pwd, String pwdAgain) {
        // Rejects empty input, lengths outside 6 to 15, or any value for which
        // CommonUtil.isPassword returns true; for example "12345" (length 5) shows the toast and
        // sends nothing.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 15 || CommonUtil.isPassword(pwd)) {
            ToastUtil.show("请输入6~15位字符密码");
            return;
        }
        // A second value that differs from the first stops the request with its own toast.
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.show("两次密码不一致，请重新输入");
            return;
        }
        showLoading("正在重置...");
        // The reset is sent to the "v3/member/mobile-reset-password" path with the captcha, phone
        // and new password, in that order.
        mAccountPresenter.resetPassword("v3/member/mobile-reset-password", mCaptcha, mPhone, pwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResetPas: {
                // The keyboard is hidden before validation so any toast is not covered.
                hideSoftInputAt(etPwd);
                String pwd = etPwd.getText().toString();
                String pwdRe = etPwd.getText().toString();
                invalidateInput(pwd, pwdRe);
            }
            break;
        }


    }

    //恢复下载
    private void notifyDownloadReload() {
        // Only called from the successful branch of xsCallBack; it does nothing when no download
        // service is registered.
        DownloadService downloadService = XSApplication.getInstance().getDownloadCacheService();
        if (downloadService != null) {
            downloadService.reloadData();
        }
    }

    //停止下载
    private void notifyDownloadStop() {
        // Stops downloads during signed-in teardown; it does nothing if the service is absent.
        DownloadService downloadService = XSApplication.getInstance().getDownloadCacheService();
        if (downloadService != null) {
            downloadService.stopDownLoader();
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_reset_password;
    }

    /**
     * A null result counts as success: it forces an IM reconnect, reloads downloads, returns 200
     * and opens XSMainActivity. A 404 opens AuthorRegisgerActivity with the stored user id, type,
     * name and token under request code 17.
     */
    private final XSCallBack xsCallBack = new XSCallBack() {

        @Override
        public void onCall(final Result result) {
            // The callback may arrive off the main thread, so all UI work is posted to it.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        XSIMEngine.force = true;
                        imEngineService.connect();

                        cancelBusyStatus();
                        notifyDownloadReload();
                        hideSoftInputAt(etPwd);
                        setResult(200);
                        finish(true);
                        gotoActivity(XSMainActivity.class, null);
                    } else {
                        if (result.getStatusCode() == 404) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", service.getUserId());
                            bundle.putString("type", service.getUserType());
                            bundle.putString("username", service.getUserName());
                            bundle.putString("access_token", service.getAccess_token());
                            gotoActivityForResult(AuthorRegisgerActivity.class, new ActivityResultCallback() {

                                @Override
                                public void onActivityResultCall(int resultCode, Intent data) {
                                    // Only a 200 from the author registration screen finishes this
                                    // screen with 200; any other code leaves it open.
                                    if (resultCode == 200) {
                                        setResult(200);
                                        hideSoftInputAt(etPwd);
                                        finish(true);

                                    }

                                }

                                @Override
                                public int getRequestCode() {
                                    return 17;
                                }
                            }, bundle);
                        } else {
                            ToastUtil.show(result.getContent());
                        }
                    }
                    // Runs after every branch, including the success branch.
                    cancelBusyFailure();

                }
            });
        }


    };

}
