/*
 * Signs a user in with a name and password. ToLogin queues callbacks in a static list and opens
 * this screen only when no login cookie is stored. The queued callbacks run, and the list is
 * cleared, whenever a LoginFragment is destroyed, whether or not a login succeeded. On start the
 * fragment prefills the saved credentials and adjusts scrolling when its layout is resized. A tap
 * on the login button checks both fields and calls the user API; its success path stores the login
 * through CommonUtil.dealLogin and then calls LoginHX with the user's name and id.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.UserAPI;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.utils.AESUtils;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.xsteachbbs.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoginFragment extends BaseFragment {
	private final String TAG = LoginFragment.class.getName();
	@ViewInject(id = R.id.btnLogin)Button btnLogin;
	@ViewInject(id = R.id.etUser)EditText etUser;
	@ViewInject(id = R.id.etPwd)EditText etPwd;
	@ViewInject(id = R.id.scrollView)ScrollView scrollView;
	@ViewInject(id=R.id.ivDelUser)ImageView ivDelUser;
	@ViewInject(id=R.id.ivDelPsw)ImageView ivDelPsw;
	
	/**
	 * Static, so callbacks outlive any one fragment. A callback added while a cookie already
	 * exists is not run until some later LoginFragment is destroyed.
	 */
	private static List<Runnable> callBacksList = new ArrayList<Runnable>();

	public static void ToLogin(Context context, Runnable callBack) {
		if (callBack != null) {
			callBacksList.add(callBack);
		}
		if(!CommonUtil.isExistGarravexCookie(context)){
			Bundle bundle = new Bundle();
			bundle.putBoolean(KEY_LOGIN_AFTER_FINISH, true);
			gotoCommonActivity(context, bundle, "loginFragment");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_fragment, container,
				false);
		FinalActivity.initInjectedView(this, rootView);
		ShareSDK.initSDK(context);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records the running app's version code under "lastAppVersionCode" each time this screen
		// opens.
		PreferencesUtil.getInstance(context).setValue(
				"lastAppVersionCode",
				PackageUtil.getAppVersionCode(context));
		initHeaderBtn();
		initProgressBar();
		initDefault();
	}

	@Override
	public void onDestroy() {
		// Callbacks run before the list is cleared and before super.onDestroy(), both after a
		// login and after going back without one. Each callback must therefore check the login
		// state itself if it depends on it.
		for (Runnable runnable : callBacksList) {
			runnable.run();
		}
		callBacksList.clear();
		super.onDestroy();
		ShareSDK.stopSDK(context);
	}

	

	private void loginServer() {
		UserAPI userAPI = new UserAPI(context) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String msg) {
				LogUtil.w(LoginFragment.this.TAG, statusCode + " " + msg);
				displayToast(R.string.login_fail);
				hideProgressBar();
			}

			@Override
			public void onSuccess(UserModel user) {
				super.onSuccess(user);
				// A success reply without a user is handled like a failure: toast, hide the
				// progress bar, stop.
				if (user == null) {
					displayToast(R.string.login_fail);
					hideProgressBar();
					return;
				}
				PreferencesUtil.getInstance(LoginFragment.this.context).setValue(
						"key_login_user_type", "username");
				// The password is read from the field when the reply arrives, not when the request
				// was sent. Edits made in between change what dealLogin receives.
				String password = etPwd.getText().toString();
				CommonUtil.dealLogin(LoginFragment.this.context, user, password, acache);
				LoginHX(user.getUsername(), "" + user.getId());
			}
		};
		String strUser = etUser.getText().toString();
		String strPwd = etPwd.getText().toString();
		String role = "role";
		
		PersistentCookieStore ps = new PersistentCookieStore(context) ;
		userAPI.setCookieStore(ps) ;
		userAPI.login(strUser, strPwd, role);
	}

	private void initDefault() {
		CommonUtil.cleanPersistentCookieStore(context);
		try {
			String user = PreferencesUtil.getInstance(context).getValue("loginUser",
					"");
			String pwd = PreferencesUtil.getInstance(context).getValue("loginPwd",
					"");
			// Only a non-empty saved password is decrypted. If decryption throws, neither field is
			// filled, because both setText calls come after it in the same try block.
			if(!TextUtils.isEmpty(pwd)){
				pwd = AESUtils.decrypt("AES_KEY_PLACEHOLDER", pwd);
			}
			etUser.setText(user);
			etPwd.setText(pwd);
		} catch (Exception e) {
			LogUtil.w(TAG, "解密失败");
			e.printStackTrace();
		}
		
		// 软键盘弹出时滚动到登录区域,收起时回到顶部
		((ResizeLayout) rootView).setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (h < oldh) {
					movePositionToBtnLogin();
				} else {
					movePositionToTop();
				}
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputAt(etUser);
				String strUser = etUser.getText().toString();
				String strPwd = etPwd.getText().toString();
				if (TextUtils.isEmpty(strUser)) {
					displayToast(R.string.common_input_user);
					return;
				}
				if (TextUtils.isEmpty(strPwd)) {
					displayToast(R.string.common_input_pwd);
					return;
				}

				showProgressBar();
				loginServer();
			}
		});
		etUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {  
		    	if(hasFocus){
		    		ivDelUser.setVisibility(View.VISIBLE);
		    	}else{
		    		ivDelUser.setVisibility(View.GONE);
		    	}
		    }
		});  
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {  
		    	if(hasFocus){
		    		ivDelPsw.setVisibility(View.VISIBLE);
		    	}else{
		    		ivDelPsw.setVisibility(View.GONE);
		    	}
		    }
		});  
		ivDelUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the user name also clears the password, while the password's own button
				// clears only the password.
				etUser.setText("");
				etPwd.setText("");
			}
		});
		ivDelPsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etPwd.setText("");
			}
		});
	}

	private void movePositionToBtnLogin() {
		// The 200 ms delay here, and 300 ms when scrolling back to the top, gives the resized
		// layout time to settle before positions are read.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int[] location = new int[2];
				etUser.getLocationOnScreen(location);
				// Scrolls so the user field sits about 10 dp below the header. For example, with
				// the field at screen y 600 px, a 96 px header, a 48 px status bar and 10 dp equal
				// to 30 px, the view scrolls to 426.
				int y = location[1]
						- getResources().getDimensionPixelOffset(
								R.dimen.common_header_height)
						- ScreenSizeUtil.getStatusBarHeight(context)
						- UnitConversionUtil.dpToPx(context, 10);
				scrollView.smoothScrollTo(0, y);
			}
		}, 200);
	}

	private void movePositionToTop() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int y = 0;
				scrollView.smoothScrollTo(0, y);
			}
		}, 300);
	}

	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		ivLeftMenu.setVisibility(View.INVISIBLE);
		tvRightMenu.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.login_title);
		// Arguments must be set, since getArguments() is used directly. The back arrow shows only
		// when the screen was opened with KEY_LOGIN_AFTER_FINISH true, as ToLogin does; otherwise
		// it stays invisible and cannot be tapped.
		final boolean isLoginAfterFinish = getArguments().getBoolean(
				KEY_LOGIN_AFTER_FINISH, false);
		if (isLoginAfterFinish) {
			ivLeftMenu.setVisibility(View.VISIBLE);
			ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		}
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the same flag on to the register screen opened through the common
				// activity.
				bundle.putBoolean(KEY_LOGIN_AFTER_FINISH, isLoginAfterFinish);
				gotoCommonActivity(context, bundle,
						"registerFragment");
			}
		});
	}

	public static final String KEY_LOGIN_AFTER_FINISH = "key_login_after_finish";
}
