/*
 * Completes a third-party authorized sign-up: it reads id, type, username and access_token from
 * the "Bundle" intent extra, collects a username, phone and SMS code, and submits them through
 * AccountService.registerAuth. Getting an SMS code is a chain of calls: ValidateUrl checks the
 * phone, verificationCode loads an image captcha shown in a dialog, and CaptchaVerificationCodeUrl
 * then registerMobile send the SMS. The captcha image is downloaded on a worker thread and handed
 * to mHandler, while a Timer ticking into handler counts currentTime down and keeps the code
 * button disabled. The bound link instead opens AuthorBoundActivity and passes on its 200 result.
 */
package com.garravex.components.ui.activity.register;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.AuthorBoundActivity;
import com.garravex.components.ui.activity.WelcomeXSActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ToastUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 授权注册
 */
public class AuthorRegisgerActivity extends XSBaseActivity implements View.OnClickListener {

	@ViewInject(id = R.id.title_back)
	View btnBack;
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id = R.id.etUser)
	EditText etUser;

	@ViewInject(id = R.id.etPhoneNumber)
	EditText etPhoneNumber;

	@ViewInject(id = R.id.etVerificationCode)
	EditText etVerificationCode;
	@ViewInject(id = R.id.tv_code)
	TextView tv_code;
	@ViewInject(id = R.id.btnRegister)
	View btnRegister;
	@ViewInject(id = R.id.tvBound)
	View tvBound;

	@ViewInject(id = R.id.layout_code)
	LinearLayout layout_code;
	/**
	 * Also holds state between calls: getVerificationCodeModel and getWaitTimeModel are read only
	 * after the matching request reports success.
	 */
	private AccountService service;
	private Bundle bundle;
	/**
	 * Filled from the incoming bundle; only id and type are required, so userName and access_token
	 * may stay null and are sent as they are.
	 */
	private String id, type, userName, access_token;

	/**
	 * Seconds left before another SMS code may be requested; set from getWaitTimeModel and
	 * decremented once per timer tick.
	 */
	private int currentTime = 0;
	/**
	 * Non-null only while a countdown runs; handler cancels it and sets it back to null at zero.
	 */
	private Timer timerSMS;
	/**
	 * Reassigned each time the captcha dialog is built, so mHandler always draws into the most
	 * recent dialog's image.
	 */
	private ImageView img_code;

	@Override
	public void onCreate(Bundle savedInstanceState, View contentView) {
		tvTitle.setText("授权登录");
		service = new AccountServiceImpl();
		// The same bundle is forwarded to AuthorBoundActivity from onClick.
		bundle = getIntent().getBundleExtra("Bundle");
		id = bundle.getString("id", null);
		type = bundle.getString("type", null);
		userName = bundle.getString("username", null);
		access_token = bundle.getString("access_token", null);

		// Without an id or type the screen closes at once with result code 404, so the listeners
		// below are never attached.
		if (id == null || type == null) {
			ToastUtil.show("获取用户id失败");
			setResult(404);
			finish(true);
			return;
		}
		layout_code.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvBound.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.author_register_activity;
	}

	/**
	 * Returns true only when every check passes; checks run in order and the first failure shows
	 * its toast and stops. For example, "ab" fails the 3-15 length rule before the name pattern is
	 * tested, and the code is checked only for being non-empty.
	 */
	private boolean invalidateInput(String username, String phone, String code) {
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show("请输入用户名");
			return false;
		}
		if (username.length() < 3 || username.length() > 15) {
			ToastUtil.show("用户名的长度为3-15个字符");
			return false;
		}
		if (!CommonUtil.isName(username)) {
			ToastUtil.show("仅支持字母、数字、汉字、“_”、“-”的组合");
			return false;
		}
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

	private void doRegister() {
		hideSoftInputAt(etVerificationCode);
		String username = etUser.getText().toString().trim();
		String phone = etPhoneNumber.getText().toString().trim();
		String code = etVerificationCode.getText().toString().trim();
		if (invalidateInput(username, phone, code)) {
			// A null Result is treated as success: it posts a "login" event, returns 200 to the
			// caller, finishes, then opens WelcomeXSActivity; any other Result shows its content.
			service.registerAuth(this, new XSCallBack() {
				@Override
				public void onCall(Result result) {
					if (result == null) {
						ToastUtil.show("注册成功");
						EventBus.getDefault().post(
								new MessageEvent("login"));
						setResult(200);
						finish(true);
						gotoActivity(WelcomeXSActivity.class, null);

					} else {
						ToastUtil.show(result.getContent());
					}
				}
			}, id, type, username, phone, code, access_token);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses request code 19; only a 200 result closes this screen with 200 as well, and any
		// other code leaves it open.
		case R.id.tvBound: // 绑定公众号
			gotoActivityForResult(AuthorBoundActivity.class,
					new ActivityResultCallback() {
						@Override
						public void onActivityResultCall(int resultCode,
								Intent data) {
							if (resultCode == 200) {
								setResult(200);
								finish();
							}
						}

						@Override
						public int getRequestCode() {
							return 19;
						}
					}, bundle);
			break;
		case R.id.layout_code: // 获取验证码
			hideSoftInputAt(etVerificationCode);
			getVerificationCode();
			break;
		case R.id.btnRegister: // 注册
			hideSoftInputAt(etVerificationCode);
			doRegister();
			break;
		case R.id.title_back:
			hideSoftInputAt(etVerificationCode);
			finish(true);
			break;
		}
	}

	/**
	 * A request is sent only for a non-empty phone that passes isMobile. A 204 status from
	 * ValidateUrl leads on to the captcha fetch, any other status shows the server text, and a
	 * null result does nothing.
	 */
	private void getVerificationCode() {
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
			ToastUtil.show("请输入手机号码");
			return;
		}
		if (CommonUtil.isMobile(etPhoneNumber.getText().toString().trim())) {
			service.ValidateUrl(this, new XSCallBack() {
				@Override
				public void onCall(Result result) {
					if (result != null) {
						if (result.getStatusCode() == 204) {
							service.verificationCode(
									AuthorRegisgerActivity.this,
									new XSCallBack() {
										@Override
										public void onCall(Result result) {
											// Null means the captcha model is loaded; its URL is
											// relative and gets the host prefixed in the dialog.
											if (result == null) {
												// 获得验证码图像
												showVerificationCodeDialog(
														AuthorRegisgerActivity.this,
														service.getVerificationCodeModel()
																.getUrl());
											}
										}
									});
						} else {
							ToastUtil.show(result.getContent());
						}
					}
				}
			}, etPhoneNumber.getText().toString().trim());
		} else {
			ToastUtil.show("您输入的手机号码有误，请重新输入");
		}
	}


	private void showVerificationCodeDialog(Context context,
			String mImageVCodeUrl) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.layout_verification_code_dialog, null);

		final Dialog retLoginDialog = new Dialog(context, R.style.dialog);
		retLoginDialog.setContentView(layout);
		final EditText editText = (EditText) layout
				.findViewById(R.id.editText);
		// Stored in the field because the download finishes on another thread and mHandler needs
		// this view.
		img_code = (ImageView) layout.findViewById(R.id.img_code);
		String url = "http://api.portal.example" + mImageVCodeUrl;
		okhttp(url);
		final Button btnYes = (Button) layout.findViewById(R.id.btnYes);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		// Tapping the image asks for a new captcha and downloads the new picture into the same
		// view.
		img_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.verificationCode(
						AuthorRegisgerActivity.this,
						new XSCallBack() {
							@Override
							public void onCall(Result result) {
								if (result == null) {
									// 获得验证码图像
									okhttp("http://api.portal.example"
											+ service
													.getVerificationCodeModel()
													.getUrl());
								}
							}
						});
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputAt(editText);
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					ToastUtil.show("请输入图形验证码");
					return;
				}
				// Status 204 means the captcha text was accepted; registerMobile then gets the
				// phone and that text, and the dialog is dismissed right after the request starts,
				// without waiting for its reply.
				service.CaptchaVerificationCodeUrl(
						AuthorRegisgerActivity.this, new XSCallBack() {
							@Override
							public void onCall(Result result) {
								if (result.getStatusCode() == 204) {
									service.registerMobile(
											AuthorRegisgerActivity.this,
											new XSCallBack() {
												@Override
												public void onCall(Result result) {
													if (result == null) {
														// The wait time is parsed as whole seconds, e.g.
														// "60" gives 60. The timer thread is a daemon, ticks
														// first with no delay, then every 1000 ms.
														currentTime = Integer
																.valueOf(service
																		.getWaitTimeModel());
														SMSTask sms = new SMSTask();
														timerSMS = new Timer(
																true);
														timerSMS.schedule(sms,
																0, 1000);
													} else {
														ToastUtil.show("获取验证码失败");
													}
												}
											},
											etPhoneNumber.getText().toString()
													.trim(), editText.getText()
													.toString().trim());
									retLoginDialog.dismiss();
								} else
									ToastUtil.show("你输入的图形验证码有误");
							}
						}, editText.getText().toString().trim());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputAt(editText);
				retLoginDialog.dismiss();
			}
		});
		retLoginDialog.show();
	}

	/**
	 * Runs the download on a new thread because a blocking network call cannot run on the main
	 * thread; the decoded bitmap goes back in a Message bundle under "bitmap".
	 */
	private void okhttp(final String url) {
		// 开启线程来发起网络请求
		new Thread() {
			public void run() {
				try {
					Request mRequest = new Request.Builder().url(url).build();
					Response mResponse = OkHttpClient.getInstance(
							AuthorRegisgerActivity.this).getClient()
							.newCall(mRequest).execute();

					Bitmap bitmap = BitmapFactory.decodeStream(mResponse.body()
							.byteStream());
					// Closed after decoding so the connection is released; the bitmap no longer
					// needs the stream.
					mResponse.close();

					// 使用Message类，向handler发送消息
					Message msg = new Message();

					Bundle bundle = new Bundle();

					bundle.putParcelable("bitmap", bitmap);
					msg.setData(bundle);
					mHandler.sendMessage(msg);

				} catch (IOException ex) {
				}
			}
		}.start();
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the activity, which is
	 * where img_code may be touched.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			// 通过Bundle对象获得Bitmap对象
			Bitmap b = (Bitmap) bundle.getParcelable("bitmap");

			img_code.setImageBitmap(b);

		}
	};

	/**
	 * Runs on the Timer's thread, so it only posts what=1 and leaves all view changes to handler.
	 */
	class SMSTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Tracing currentTime 60: the first tick shows 59 and disables the button, the
			// sixtieth shows 0, and the sixty-first takes the else branch, restores the label,
			// colours and click, and stops the timer.
			if (msg.what == 1) {
				if (currentTime > 0) {
					currentTime--;
					tv_code.setText(currentTime + "s后\n重新发送");
					tv_code.setTextColor(ContextCompat.getColor(
							AuthorRegisgerActivity.this, R.color.a2a9ae));
					layout_code.setBackgroundColor(getResources().getColor(
							R.color.f6f8fa));
					layout_code.setEnabled(false);

				} else {
					tv_code.setText("获取验证码");
					tv_code.setTextColor(ContextCompat.getColor(
							AuthorRegisgerActivity.this, R.color.f5790f0));
					layout_code.setBackgroundColor(getResources().getColor(
							R.color.white));
					layout_code.setEnabled(true);
					// Cancel stops further ticks and purge drops the cancelled task; nulling the
					// field and zeroing currentTime leave the screen ready for the next request.
					timerSMS.cancel();
					timerSMS.purge();
					timerSMS = null;
					currentTime = 0;
				}
			}
		}
	};

}
