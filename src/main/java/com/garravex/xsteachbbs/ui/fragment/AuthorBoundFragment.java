/*
 * Binds an existing account to an external login identity, reusing the shared author layout as a
 * bind-only form. The identity arrives as the "userId" and "type" fragment arguments, and the user
 * enters an existing username and password. The button checks the inputs, requestData checks the
 * network and shows progress, and boundUser sends the request. On success, the login is stored
 * through CommonUtil.dealLogin and LoginHX is called with the username and the id as text.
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
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 绑定其他用户
 * 
 */
public class AuthorBoundFragment extends BaseFragment {

	/**
	 * Filled by FinalActivity.initInjectedView in onCreateView, so these fields are null before
	 * that call.
	 */
	@ViewInject(id = R.id.etUser)
	EditText etUser;
	@ViewInject(id = R.id.btnRegister)
	Button btnRegister;
	@ViewInject(id = R.id.tvRegister)
	TextView tvRegister;
	@ViewInject(id = R.id.tvMiddleLine)
	TextView tvMiddleLine;

	@ViewInject(id = R.id.etMail)
	EditText etMail;
	@ViewInject(id = R.id.etPwd)
	EditText etPwd;

	private final int REQUEST_TYPE_REGISTER = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.common_author_fragment, container, false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeaderBtn();
		initProgressBar();
		initDefault();
	}

	/**
	 * 请求数据
	 */
	private void requestData(int requestType) {
		// When offline, only a toast is shown; no progress bar appears and no request is sent.
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
		} else {
			switch (requestType) {
			case REQUEST_TYPE_REGISTER:
				showProgressBar();
				boundUser();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绑定用户
	 */
	private void boundUser() {
		UserAPI userAPI = new UserAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// Shows the server message with its status code when there is one, and otherwise
				// the generic login failure text.
				if (TextUtils.isEmpty(message)) {
					displayToast(R.string.login_fail);
				} else {
					displayToast(statusCode + " " + message);
				}
				hideProgressBar();
			}

			@Override
			public void onSuccess(UserModel userModel) {
				super.onSuccess(userModel);
				if (null == userModel) {
					displayToast(R.string.login_fail);
					hideProgressBar();
				} else {
					// The login type is recorded as the fixed value "sina", not taken from the
					// "type" argument, before the login data is saved.
					LogUtil.i("", "bondOtherUser:" + userModel.toString());
					
					//认证方式
					PreferencesUtil.getInstance(context).setValue(
							"key_login_user_type", "sina");
					
					ToastUtil.show(context, R.string.login_author_bound_success);
					
					// 保存用户数据
					String pwd = etPwd.getText().toString();
					// dealLogin receives the password read from etPwd when the response arrives,
					// together with acache.
					CommonUtil.dealLogin(context, userModel, pwd, acache);
					// 登陆环信
					LoginHX(userModel.getUsername(), userModel.getId() + "");
					
					
				}
			}

		};
		String id = getArguments().getString("userId");
		String type = getArguments().getString("type");
		String userName = etUser.getText().toString();
		String password = etPwd.getText().toString();

		String expand = "role";

		// A PersistentCookieStore is attached before the request so that cookies set by the bind
		// response are kept on the device.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this.context);
		userAPI.setCookieStore(cookieStore);

		userAPI.boundAuthUser(id, type, userName, password, null, expand);
	}

	/**
	 * 默认加载设置
	 */
	private void initDefault() {
		// Hides the register link, the email field and the divider and shows the password field,
		// turning the shared author layout into a bind form.
		tvRegister.setVisibility(View.INVISIBLE);
		btnRegister.setText(R.string.login_author_btn_bound);

		etMail.setVisibility(View.GONE);
		tvMiddleLine.setVisibility(View.GONE);
		etPwd.setVisibility(View.VISIBLE);

		etUser.setHint(R.string.login_user_exist);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputAt(etUser);
				String user = etUser.getText().toString();
				String pwd = etPwd.getText().toString();
				// Checks run in order: username, password, then the "userId" argument. The first
				// one missing gets its own toast, and no request is sent.
				if (TextUtils.isEmpty(user)) {
					displayToast(R.string.common_input_user);
				} else if (TextUtils.isEmpty(pwd)) {
					displayToast(R.string.common_input_pwd);
				} else {
					String userId = getArguments().getString("userId");
					if (TextUtils.isEmpty(userId)) {
						displayToast(R.string.login_author_bound_fail);
					} else {
						requestData(REQUEST_TYPE_REGISTER);
					}
				}
			}
		});
		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommonActivity(context, new Bundle(),
						"authorBoundFragment");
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
		// The back arrow only calls finish() on the host activity.
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
