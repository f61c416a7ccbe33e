/*
 * Binds a third-party login, identified by the type and id passed in the launching intent, to an
 * existing account whose user name and password the user types in. onCreate reads the launch
 * bundle and either closes at once with result 404 or wires the listeners in initViews. The submit
 * listener checks the input through invalidateInput and hands it, with the stored id, type and
 * access token, to AccountService. The caller learns the outcome from the activity result: 200
 * after a successful bind, 404 when the id data is missing.
 */
package com.garravex.components.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.utils.ToastUtil;

/**
 *@ClassName: AuthorBoundActivity
 *@Description: 授权登录绑定已有帐号
 */
public class AuthorBoundActivity extends XSBaseActivity {

	@ViewInject(id = R.id.tvTitle)
	private TextView tvTitle;

	@ViewInject(id = R.id.title_back)
	View btnBack;

	@ViewInject(id = R.id.btnRegister)
	View btnRegister;

	@ViewInject(id = R.id.etUser)
	EditText etUser;

	@ViewInject(id = R.id.etPwd)
	EditText etPwd;
	@ViewInject(id = R.id.pwd_checkBox)
	CheckBox pwd_checkBox;

	/**
	 * Filled once in onCreate from the "Bundle" extra; type and id must both be present or the
	 * screen closes before any listener is set.
	 */
	private String type;
	private String id;
	private String access_token;
	private String userName;

	private AccountService service;

	@Override
	public void onCreate(Bundle savedInstanceState, View sourceView) {

		tvTitle.setText("绑定已有账号");

		service = new AccountServiceImpl();
		// getBundleExtra is dereferenced directly, so the launching intent must carry a "Bundle"
		// extra.
		Bundle bundle = getIntent().getBundleExtra("Bundle");
		type = bundle.getString("type", null);
		id = bundle.getString("id", null);
		userName = bundle.getString("username", null);
		access_token = bundle.getString("access_token", null);
		if (type == null || id == null) {

			ToastUtil.show("获取用户id失败");
			this.setResult(404);
			this.finish(true);
		} else {
			initViews();
		}
	}

	private void initViews() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideSoftInputAt(etPwd);
				finish(true);
			}
		});

		

		pwd_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (pwd_checkBox.isChecked()) {
					etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// keep the cursor at the end of the text
				Editable etext = etPwd.getText();
				if (etext instanceof Spannable) {
					Selection.setSelection((Spannable) etext, etext.length());
				}

			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The busy indicator goes up before validation, so every branch below, including
				// the failed-validation one, has to cancel it.
				showBusyStatus("");
				hideSoftInputAt(etPwd);
				final String username = etUser.getText().toString().trim();
				final String pwd = etPwd.getText().toString().trim();
				if (invalidateInput(username, pwd)) {

					service.boundAuthUser(getApplicationContext(), id, type, username, pwd, access_token,
							new XSCallBack() {

								@Override
								public void onCall(Result result) {
									// A null result is the success case here: the screen reports
									// 200 to its caller and closes. Any other result is shown as a
									// toast with its content, and the screen stays open for
									// another try.
									if (result == null) {
										cancelBusyStatus();
										setResult(200);
										finish(true);
									} else {
										cancelBusyStatus();
										ToastUtil.show(result.getContent());
									}
								}
							});
				} else {
					cancelBusyStatus();
				}

			}

		});

	}

	/**
	 * Returns true only when both values are non-empty, and shows a toast for the first empty one.
	 * The caller passes trimmed text, so input of only spaces fails too.
	 */
	private boolean invalidateInput(String name, String pwd) {
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show("请输入用户名");
			return false;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show("请输入用户密码");
			return false;
		}
		return true;
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.author_bound_activity;
	}
}
