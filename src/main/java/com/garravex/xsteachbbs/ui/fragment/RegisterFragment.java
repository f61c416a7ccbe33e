/*
 * Registers an account from a username, password and email, checks the fields locally, then calls
 * RegisterAPI and, on success, passes the user to the shared login handling. The click handler
 * validates the fields, requestData checks connectivity and shows progress, and registerUser
 * builds the API callbacks and sends the request with a persistent cookie store. The root
 * ResizeLayout reports size changes: the form scrolls up when its height shrinks and back to the
 * top when it grows.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.RegisterAPI;
import com.garravex.bean.UserModel;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.xsteachbbs.widget.ResizeLayout;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterFragment extends BaseFragment {
	@ViewInject(id=R.id.btnRegister)
	Button btnRegister;
	
	@ViewInject(id=R.id.etUser)
	EditText etUser;
	@ViewInject(id=R.id.etPwd)
	EditText etPwd;

	@ViewInject(id = R.id.etMail)
	EditText etMail;
	
	@ViewInject(id=R.id.scrollView)
	ScrollView scrollView;

	/**
	 * Request code for registration, the only case requestData handles.
	 */
	private  final int REQUEST_TYPE_LOGIN_SERVER=0;

	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.register_fragment, container,false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Records the installed version code in preferences under lastAppVersionCode.
		PreferencesUtil.getInstance(context).setValue("lastAppVersionCode", PackageUtil.getAppVersionCode(context));
		

		// 初始化顶部按钮
		initHeaderBtn(); 
		// 初始化进度条
		initProgressBar();
	
		
		initDefault();
		
	}
	
	private void requestData(int requestType){
		
		// 判断网络是否可用
		if (!NetworkUtil.isNetworkConnected(context)) {
			displayToast(R.string.common_net_off);
			hideProgressBar();
			return;
		}
		
		switch (requestType) {
		case REQUEST_TYPE_LOGIN_SERVER:
			showProgressBar();
			registerUser();
			break;

		default:
			break;
		}
	}
	
	private void registerUser() {
		// 注册账号
		RegisterAPI registerAPI = new RegisterAPI(context) {
			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// A failure with no message shows the generic text; otherwise the status code and
				// message are shown together, separated by a space.
				if (TextUtils.isEmpty(message)) {
					displayToast(R.string.register_fail);
				} else {
					displayToast(statusCode + " " + message);
				}
				
				hideProgressBar();
			}

			@Override
			public void onSuccess(UserModel userModel) {
				hideProgressBar();
				// A success callback without a user is treated as a failed registration.
				if (userModel == null) {
					displayToast(R.string.register_fail);
				} else {

					PreferencesUtil.getInstance(context).setValue(
							"key_login_user_type", "username");
					
					ToastUtil.show(context, R.string.register_success);
					
					// 处理登录成功相关逻辑
					String pwd = etPwd.getText().toString();
					CommonUtil.dealLogin(context, userModel, pwd, acache);
					// The numeric user id is turned into a string by concatenation.
					LoginHX(userModel.getUsername(), userModel.getId()+"");
				}
			}
		};
		
		

		String username = etUser.getText().toString();
		String password =  etPwd.getText().toString();
		String email = etMail.getText().toString();
		String expand="role";
		
		// The loopj PersistentCookieStore keeps cookies set by the server across app restarts.
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		registerAPI.setCookieStore(cookieStore);

		registerAPI.register(username, password, email, expand);
	
	}

	private void initDefault()
	{
		((ResizeLayout)rootView).setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A smaller new height scrolls toward the input fields; any other change scrolls
				// back to the top.
				if(h<oldh){
					movePositionToBtnLogin();
				}else{
					movePositionToTop();
				}
				
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftInputAt(etUser);
				String user=etUser.getText().toString();
				String pwd=etPwd.getText().toString();
				String mail=etMail.getText().toString();
				// Checks run in order and stop at the first problem: user, then password, then
				// mail, then mail format.
				if(TextUtils.isEmpty(user)){
					displayToast(R.string.common_input_user);

				}else if(TextUtils.isEmpty(pwd)){
					displayToast(R.string.common_input_pwd);
				}else if(TextUtils.isEmpty(mail)){
					displayToast(R.string.common_input_mail);
				}else if (!CommonUtil.isEmail(mail))
				{
					displayToast(R.string.common_input_right_mail);
				}else{
					requestData(REQUEST_TYPE_LOGIN_SERVER);
				}
				
			}
		});
	}
	
	
	private void movePositionToBtnLogin(){
		// The 200 ms delay lets the layout settle after the resize before positions are read.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int[] location=new int[2];
				etUser.getLocationOnScreen(location);
				// Places etUser 10 dp below the header; for example, etUser at 900 px, a 120 px
				// header, a 60 px status bar and 10 dp as 30 px give y = 690.
				int y=location[1]-getResources().getDimensionPixelOffset(R.dimen.common_header_height)-ScreenSizeUtil.getStatusBarHeight(context)-UnitConversionUtil.dpToPx(context, 10);
				scrollView.smoothScrollTo(0, y);
			}
		}, 200);
	}
	
	
	private void movePositionToTop(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int y=0;
				scrollView.smoothScrollTo(0, y);
			}
		}, 300);
	}
	
	
	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.register_title);
		
		
		// The left header button becomes a back arrow that closes the screen.
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
}
