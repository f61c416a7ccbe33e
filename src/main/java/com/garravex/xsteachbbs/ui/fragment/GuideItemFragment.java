/*
 * Inflates one guide page chosen by the page argument and, on page 2, wires the register, login
 * and use-now buttons.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garravex.appedu.R;

/**
 * 导航页Item
 * 
 */
public class GuideItemFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getInt gives 0 when the key is absent, so a missing argument shows the first layout;
		// values outside 0 to 2 keep the default guide_item_one.
		int page = getArguments().getInt("page");
		int guideItemLayout = R.layout.guide_item_one;
		switch (page) {
		case 0:
			guideItemLayout = R.layout.guide_item_one;
			break;
		case 1:
			guideItemLayout = R.layout.guide_item_two;
			break;
		case 2:
			guideItemLayout = R.layout.guide_item_three;
			break;
		default:
			break;
		}
		View viewRoot = inflater.inflate(guideItemLayout, container, false);
		// The buttons are looked up and wired only for page 2.
		if (page == 2) {
			Button btnRegister = (Button) viewRoot.findViewById(R.id.btnRegister);
			Button btnLogin = (Button) viewRoot.findViewById(R.id.btnLogin);
			Button btnUseNow = (Button) viewRoot.findViewById(R.id.btnUseNow);
			// 登录页
			btnLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Login and use-now finish this screen after opening the next one; register
					// does not, so this screen stays open beneath the registration page.
					gotoCommonActivity(context, new Bundle(), "loginFragment");
					finish(false);
				}
			});
			// 注册页
			btnRegister.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoCommonActivity(context, new Bundle(), "registerFragment");
				}
			});
			
			btnUseNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 直接进入主界面
					gotoMainActivity(context, new Bundle(),null);
					finish(false);
				}
			});
		}
		
		return viewRoot;
	}
}
