/*
 * Presents a three-tab mobile registration form and a resend countdown for the verification code.
 * GoTab shows one tab's content and highlights its label. Tapping either code button checks the
 * mobile number, shows a toast and restarts a 60-second countdown. runnable reposts itself on
 * handler once a second to update btnGetCodeRepeat until the countdown reaches zero, and onDestroy
 * removes any pending tick.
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
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterMobileFragment extends BaseFragment implements View.OnClickListener {
	
	
	@ViewInject(id=R.id.etUserName)
	EditText etUserName;
	@ViewInject(id=R.id.etPwd)
	EditText etPwd;
	
	@ViewInject(id=R.id.etMobile)
	EditText etMobile;
	
	@ViewInject(id=R.id.etCode)
	EditText etCode;
	
	@ViewInject(id=R.id.btnGetCode)
	Button btnGetCode;
	@ViewInject(id=R.id.btnGetCodeRepeat)
	Button btnGetCodeRepeat;
	
	@ViewInject(id=R.id.btnVerifyCode)
	Button btnVerifyCode;
	
	@ViewInject(id=R.id.btnSubmit)
	Button btnSubmit;
	/**
	 * Labels are indexed 0 to 2 in the same order as tabContents, so GoTab pairs each label with
	 * its content by index.
	 */
	TextView[] tabs=new TextView[3];
	View[] tabContents=new View[3];
	/**
	 * Seconds left on the resend countdown; startTimer sets it and runnable decrements it.
	 */
	int remainTime;
	
	Handler handler=new Handler();
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// Decrements before checking, so a start from 60 first shows 59s and the 60th tick
			// enables the button again.
			remainTime--;
			
			if(remainTime>0){
				btnGetCodeRepeat.setEnabled(false);
				btnGetCodeRepeat.setBackgroundColor(getResources().getColor(R.color.login_hint));
				btnGetCodeRepeat.setText("重新获取("+remainTime+"s)");
				handler.postDelayed(this, 1000);
			}else{
				btnGetCodeRepeat.setEnabled(true);
				btnGetCodeRepeat.setBackgroundResource(R.drawable.selector_common_btn);
				btnGetCodeRepeat.setText("重新获取");
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.register_mobile_fragment, container,false);
		FinalActivity.initInjectedView(this, rootView);
		
		tabs[0]=(TextView) rootView.findViewById(R.id.tab1);
		tabs[1]=(TextView) rootView.findViewById(R.id.tab2);
		tabs[2]=(TextView) rootView.findViewById(R.id.tab3);
		
		tabContents[0]=rootView.findViewById(R.id.tabContent1);
		tabContents[1]=rootView.findViewById(R.id.tabContent2);
		tabContents[2]=rootView.findViewById(R.id.tabContent3);
		
		btnGetCode.setOnClickListener(this);
		
		btnGetCodeRepeat.setOnClickListener(this);
	
		btnSubmit.setOnClickListener(this);
		btnVerifyCode.setOnClickListener(this);
		
		
		for (int i = 0; i < tabs.length; i++) {
			// Each iteration gets its own copy of the index, so each listener opens its own tab.
			int j=i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GoTab(j);
				}
			});
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Records the installed version code under lastAppVersionCode.
		PreferencesUtil.getInstance(context).setValue("lastAppVersionCode", PackageUtil.getAppVersionCode(context));
		
	
	
		initHeaderBtn();
		
	}
	
	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.register_mobile_title);
		
		
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void GoTab(int index){
		
		// Resets every label to the hint colour and hides every content view before showing the
		// chosen one, so exactly one tab is active; index must be 0, 1 or 2.
		for (TextView tab : tabs) {
			tab.setTextColor(getResources().getColor(R.color.login_hint));
		}
		tabs[index].setTextColor(getResources().getColor(R.color.blue));
		
		for (View view : tabContents) {
			view.setVisibility(View.GONE);
		}
		tabContents[index].setVisibility(View.VISIBLE);
		
		
	}
	
	@Override
	public void onDestroy() {
		// Removing the callback stops further ticks from touching the buttons after the fragment
		// is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnGetCode:
			getCode();
			startTimer();
			
			break;
		case R.id.btnGetCodeRepeat:
			getCode();
			startTimer();
		default:
			break;
		}
		
	}
	
	public void getCode(){
		 String mobile = etMobile.getText().toString();

		 if (!isMobileNO(mobile)) {
			 displayToast("手机号码格式不正确");
				return;

			}
		 displayToast("发送验证码");
		 
	}
	
	public static boolean isMobileNO(String mobiles) {
		// Matches the whole string: 11 digits, a 1 followed by 3, 5 or 8; for example, 13812345678
		// passes and 12812345678 fails, while null or empty input returns false.
		String telRegex = "[1][358]\\d{9}";
		return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}
	private void startTimer(){
		remainTime=60;
		// Removing any pending tick first stops repeated taps from running two countdowns, which
		// would subtract two seconds every second.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
		
	}
}
