/*
 * Verifies the phone number already bound to the account before it is changed: the launching
 * bundle supplies a captcha type and phone, and in rebind mode the phone field is prefilled and
 * locked. Text watchers on the phone and code fields decide when the send-code link and the Next
 * button are enabled. Tapping the link opens VerifyGraphActivity, which posts "verify_code" over
 * EventBus when a code has been sent. onEvent answers that by starting a CountDown on the link.
 * Next submits the code through AccountPresenter, and a returned captcha token leads on to
 * ChangePhoneActivity. Field-level 422 errors are shown as toasts or send the user back to graphic
 * verification.
 */
package com.garravex.components.ui.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garravex.utils.Dimen;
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
 * 旧手机（已绑定手机）安全验证
 *
 */
public class SecurityPhoneActivity extends XSBaseActivity implements View.OnClickListener {
	@ViewInject(id = R.id.title_view)
	private RelativeLayout title_view;
	@ViewInject(id = R.id.title_back)
	private LinearLayout 		title_back;
	@ViewInject(id = R.id.tvTitle)
	private TextView 			tvTitle;
	@ViewInject(id = R.id.tv_time_verify)
	private TextView 			mTvTimeVerify;
	@ViewInject(id = R.id.btn_next)
	private Button 				mBtnNext;
	@ViewInject(id = R.id.et_register_phone)
	private ClearEditText 		mEtRegisterPhone;
	@ViewInject(id = R.id.et_verify_code)
	private EditText 			mEtVerifyCode;
	@ViewInject(id = R.id.tv_phone)
	private TextView 			tv_phone;
	@ViewInject(id = R.id.line_v_title)
	private View mViewLine;
	/**
	 * Phone taken from the launching bundle; this value, not the field text, is what gets
	 * forwarded to ChangePhoneActivity on success.
	 */
	private String phone;
	private CountDown mCountDown;
	private Timer timerSMS;
	private Bundle mBundle;

	private AccountPresenter mAccountPresenter;
	private String mFinalPhone;
	private int currentTime = 0;
	/**
	 * Default type, used only when no bundle is passed; a bundle replaces it with its own value.
	 */
	private String captcha_type = "mobile-rebind";

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_security_phone;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, View mContentView) {
		mBundle = getIntent().getBundleExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE);
		if (null != mBundle) {
			captcha_type = mBundle.getString("captcha_type");
			phone = mBundle.getString("phone");
		}
		// Registration lets onEvent receive the events that VerifyGraphActivity posts while it is
		// on top of this screen.
		EventBus.getDefault().register(this);

		mAccountPresenter = new AccountPresenter(this);

		// Both controls start disabled, and the text watchers below enable them once the input
		// qualifies.
		mBtnNext.setEnabled(false);
		mTvTimeVerify.setEnabled(false);

		mBtnNext.setOnClickListener(this);
		mTvTimeVerify.setOnClickListener(this);

		/**监听手机号码框*/
		mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Next is enabled only when the trimmed phone has at least 11 characters and the
				// code is non-empty; an 11-character phone with code "1234" enables it, while a
				// 10-character phone keeps it grey.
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
				// checkInputIsMobile returns true for an empty or short phone, so true here means
				// the link is disabled and grey; 11 or more characters make it enabled and blue.
				if (checkInputIsMobile()) {
					mTvTimeVerify.setEnabled(false);
					mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_9B9FAD));
				} else {
					mTvTimeVerify.setEnabled(true);
					mTvTimeVerify.setTextColor(getResources().getColor(R.color.color_428DF4));
				}
			}
		});

		/**监听验证码框*/
		mEtVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Same rule as the phone watcher, so editing either field re-evaluates the button.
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

		// This runs after the watchers are attached, so setText fires them and the send-code link
		// is enabled for a prefilled 11-character phone.
		if (captcha_type.equals("mobile-rebind") && !TextUtils.isEmpty(phone)) {
			mEtRegisterPhone.showClearIcon(false);
			mEtRegisterPhone.setText(phone);
			mEtRegisterPhone.setEnabled(false);
			mEtRegisterPhone.setTextColor(Color.parseColor("#9B9FAD"));
		}
		//初始化标题栏
		tvTitle.setText("安全验证");
		tvTitle.setTextSize(Dimen.pxToSp(this, R.dimen.px34));
		mViewLine.setVisibility(View.VISIBLE);
		mViewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ececf3));
		title_back.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		// The HTML markup colours only the number part blue; tapping the view opens the call
		// prompt.
		tv_phone.setText(Html.fromHtml("无法验证请联系班主任或客服 <font color=\"#428DF4\"> 020-55501234</font>"));
	}

	/**
	 * 手机号码是否为空或不足11位
	 */
	private boolean checkInputIsMobile() {
		if (TextUtils.isEmpty(getPhone())) {
			return true;
		}
		// Only length is checked here; the number's format is checked by checkInputPhone before a
		// code is requested.
		if (getPhone().length() < 11) {
			return true;
		}
		return false;
	}

	/**
	 * Delivered on the main thread, so the views can be updated directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent event) {
		if ("verify_code".equals(event.getMsg())) {
			// A fresh CountDown is started on the send-code link each time a code is sent.
			new CountDown(mTvTimeVerify).start();
		} else if ("bind_phone".equals(event.getMsg())) {
			finish(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back: //返回
				hideSoftInputAt(mEtRegisterPhone);
				finish(true);
				break;
			case R.id.tv_time_verify: //验证码
				hideSoftInputAt(mEtVerifyCode);
				// checkInputPhone returns true on invalid input, so the return aborts before
				// VerifyGraphActivity is opened.
				if (checkInputPhone(getPhone()))
					return;
				Bundle bundle = new Bundle();
				bundle.putString("captcha_type", captcha_type);
				bundle.putString("phone", getPhone());
				gotoActivity(VerifyGraphActivity.class, bundle);
				break;
			case R.id.btn_next: //下一步
				hideSoftInputAt(mEtVerifyCode);
				// The code is sent without any local check; the result comes back through
				// onDataSuccess or onDataFailed under the request's url key.
				mAccountPresenter.mobile_rebind_validator_captcha(mEtVerifyCode.getText().toString().trim());
				break;
			case R.id.tv_phone: //联系客服
				callPhoneTips();
				break;
		}
	}

	private void callPhone() {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only fills in the dialer and does not place the call itself.
		Uri data = Uri.parse("tel:" + "02055501234");
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * 拨打电话提示
	 */
	private void callPhoneTips() {
		// Confirmation dialog: the Yes button dismisses it and then dials, while Cancel only
		// dismisses it.
		final XSDialog xsDialog = new XSDialog(this, null, " 020-55501234 ", false);
		xsDialog.setYesText("呼叫");
		xsDialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xsDialog.dismiss();
				callPhone();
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

	@Override
	public void onDataSuccess(String url, Object data) {
		super.onDataSuccess(url, data);
		switch (url) {
			case "v3/user/security/mobile-rebind?validator_captcha":
				Captcha captcha = (Captcha) data;
				// Navigation happens only when the server returned a captcha token; otherwise the
				// screen stays as it is.
				if (captcha != null && captcha.getCaptcha() != null) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("phone", phone);
					bundle1.putString("captcha", captcha.getCaptcha());
					// The next screen works on the new phone, so the type switches to the target
					// variant.
					bundle1.putString("captcha_type", "mobile-rebind-target");
					gotoActivity(ChangePhoneActivity.class, bundle1);
				}
				break;
		}
	}

	@Override
	public void onDataFailed(int requestCode, String url, Object object, String message) {
		switch (url) {
			case "v3/user/security/mobile-rebind?validator_captcha":
				// Every failure of this request goes through dataFailed with a fallback message;
				// failures for other urls are ignored here.
				dataFailed("手机号码已经被注册过了", requestCode, object, url, message);
				break;
		}
	}

	/**
	 * Reset on each 422 parse; true means an error was matched to the mobile or captcha field.
	 */
	boolean haveRegister = false;

	private void dataFailed(String message, int requestCode, Object object, String url, String errorResponse) {
		switch (requestCode) {
			case 422://校验失败
				// The anonymous subclass keeps the generic list type, so the error body can be
				// parsed into ValidatorModel entries.
				List<ValidatorModel> list = new GsonResponsePasare<List<ValidatorModel>>() {
				}.deal(object.toString());
				haveRegister = false;
				if (list != null && list.size() > 0) {
					// A "mobile" error keeps the fallback message, while a "captcha" error
					// replaces it with the server's text. Example: [{field:"captcha",
					// message:"X"}] produces the toast "X". When several captcha entries are
					// present, the last one's message wins.
					for (ValidatorModel model : list) {
						if ("mobile".equals(model.getField())) {
							haveRegister = true;
							LogUtil.e("------------手机号码已被注册了");
						} else if ("captcha".equals(model.getField())) {
							haveRegister = true;
							message = model.getMessage();
							LogUtil.e("------------验证码不正确");
						}
					}
					if (haveRegister) {
						ToastUtil.show(message);
					} else {
						// Errors on other fields only reopen graphic verification for this phone;
						// an empty or unparsable list shows nothing.
						Bundle bundle = new Bundle();
						bundle.putString("captcha_type", "mobile-rebind");
						bundle.putString("phone", getPhone());
						gotoActivity(VerifyGraphActivity.class, bundle);
					}
				}
				break;
			default:
				// Non-422 codes fall back to the base class's handling.
				super.onDataFailed(url, errorResponse);
		}
	}

	/**
	 * 校验网络和手机号
	 *
	 * @param phone
	 */
	private boolean checkInputPhone(String phone) {
		// The checks run in order: network, then empty, then format. Each failure shows a message
		// and returns true, meaning the input is invalid.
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
	 * 输入校验
	 */
	private boolean invalidateInput(String mobile, String verifyCode) {
		// Opposite polarity to checkInputPhone: this method returns true when the input is valid.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show("请输入手机号码");
			return false;
		}
		if (!CommonUtil.isMobile(mobile)) {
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
	 * 获取手机号码
	 */
	private String getPhone() {
		// Trimmed, so surrounding spaces never count towards the 11-character rule.
		return mEtRegisterPhone.getText().toString().trim();
	}

}
