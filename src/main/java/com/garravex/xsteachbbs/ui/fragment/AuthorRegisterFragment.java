/*
 * Collects a username and email after a third-party sign-in, validates them, and sends a
 * registration request tied to the external account's userId and type from the fragment arguments.
 * onActivityCreated sets up the header and progress bar, then initDefault prefills the username
 * and wires two clickable views. The register button validates the input and calls requestData,
 * which checks connectivity and dispatches to registerUser. On success the user type is stored,
 * CommonUtil.dealLogin receives the model and the password field text, and LoginHX is called. The
 * other view forwards the userId, type and after-finish flag to "authorBoundFragment".
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 第三方登录成功后的初始注册界面
 * 
 */
public class AuthorRegisterFragment extends BaseFragment {
	@ViewInject(id = R.id.etUser)
	EditText etUser;
	@ViewInject(id = R.id.etPwd)
	EditText etPwd;
	@ViewInject(id = R.id.etMail)
	EditText etMail;
	@ViewInject(id = R.id.btnRegister)
	Button btnRegister;
	@ViewInject(id = R.id.tvRegister)
	TextView tvRegister;

	private final int REQUEST_TYPE_REGISTER = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.common_author_fragment,
				container, false);
		// Injection has to run after inflation so the @ViewInject fields resolve against
		// contentView; until then they are null.
		FinalActivity.initInjectedView(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeaderBtn();
		// The progress bar is set up before initDefault wires the register button, because that
		// click path ends in showProgressBar.
		initProgressBar();
		initDefault();
	}

	/**
	 * 根据请求类型，加载数据
	 */
	private void requestData(int requestType) {
		// Offline requests stop here, before the progress bar is shown, so no spinner is left
		// running.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			return;
		}
		switch (requestType) {
		// Only one request type exists; any other value falls to default and does nothing.
		case REQUEST_TYPE_REGISTER:
			showProgressBar();
			registerUser();
			break;

		default:
			break;
		}
	}

	/**
	 * 注册用户
	 */
	private void registerUser() {
		// onFinish is empty, so the progress bar is hidden only in the failure path, the
		// null-model path and the missing-userId path.
		UserAPI userAPI = new UserAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String content) {
				if (TextUtils.isEmpty(content)) {
					displayToast(R.string.login_fail);
				} else {
					// With status 400 and body "bad", the toast reads "400 bad".
					displayToast(statusCode + " " + content);
				}
				hideProgressBar();
			}

			@Override
			public void onSuccess(UserModel model) {
				super.onSuccess(model);
				if (model == null) {
					displayToast(R.string.login_fail);
					hideProgressBar();
				} else {
					displayToast(R.string.login_author_register_success);
					// 存储用户类型，记录为sina用户
					PreferencesUtil.getInstance(context).setValue(
							"key_login_user_type", "sina");
					// The password is read when the response arrives, not at click time, and the
					// click validation never checks it, so it may be empty.
					String password = etPwd.getText().toString();
					// 处理本应用的登录账号
					CommonUtil.dealLogin(context, model, password, acache);
					// 环信登录
					LoginHX(model.getUsername(), model.getId() + "");
				}
			}

		};
		// Only userId is checked; type is sent as given. If the fragment was created without
		// arguments, getArguments returns null and this line throws.
		String userId = getArguments().getString("userId");
		String type = getArguments().getString("type");
		String username = etUser.getText().toString();
		String email = etMail.getText().toString();
		// The expand parameter is always the fixed value "role".
		String expand = "role";
		if (TextUtils.isEmpty(userId)) {
			displayToast(R.string.register_fail);
			hideProgressBar();
		} else {
			// 同步cookie
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					context);
			// A PersistentCookieStore keeps cookies across app restarts, so cookies set by the
			// registration response outlive this fragment.
			userAPI.setCookieStore(myCookieStore);
			// 请求注册
			userAPI.registerAuth(userId, type, username, email, expand, null);
		}

	}

	/**
	 * 初始化界面
	 */
	private void initDefault() {
		// 初始化用户名
		String name = getArguments().getString("userName");
		// The name is prefilled only when the caller supplied a non-empty one.
		if (!TextUtils.isEmpty(name)) {
			etUser.setText(name);
		}
		// 注册
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputAt(etUser);
				String name = etUser.getText().toString();
				String mail = etMail.getText().toString();
				// Checks run in order: empty name, then empty mail, then mail format; only the
				// first failing check shows its toast.
				if (TextUtils.isEmpty(name)) {
					displayToast(R.string.common_input_user);
				} else if (TextUtils.isEmpty(mail)) {
					displayToast(R.string.common_input_mail);
				} else if (!CommonUtil.isEmail(mail)) {
					displayToast(R.string.common_input_right_mail);
				} else {
					requestData(REQUEST_TYPE_REGISTER);
				}
			}
		});
		// 去绑定界面
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag defaults to false when absent and is passed on unchanged with userId
				// and type.
				boolean isLoginAfterFinish = getArguments().getBoolean(
						"key_login_after_finish", false);
				Bundle bundle = new Bundle();
				bundle.putBoolean("key_login_after_finish",
						isLoginAfterFinish);
				bundle.putString("userId", getArguments().getString("userId"));
				bundle.putString("type", getArguments().getString("type"));
				gotoCommonActivity(context, bundle, "authorBoundFragment");
			}
		});
	}

	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.login_author);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		// The back icon just closes the host, discarding any typed input.
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
