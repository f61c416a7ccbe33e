/*
 * Controls a login prompt panel found in a given root view. Its hint texts and image can be set,
 * the whole panel shown or hidden, and its inner login block toggled on its own. autoShow hides
 * the panel when the site login cookie exists and shows it otherwise. The register and login links
 * open the common activity on the matching fragment, passing key_login_after_finish as true.
 */
package com.garravex.subject.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;

public class LoginHintView
{
	private Context context;
	private View rootView;
	private View rlytLoginHint;
	private View llytLogin;
	
	private ImageView ivHintImage;
	private TextView tvRegister;
	private TextView tvLogin;
	private TextView tvHint;
	private TextView tvHint2;


	/**
	 * Looks up every view at once, so root must already contain the login hint layout.
	 */
	public LoginHintView(Context context, View root)
	{
		this.context = context;
		this.rootView = root;
		init();
	}

	public void setHint(String hintText){
		tvHint.setText(hintText);
	}
	public void setHint2(String hintText){
		tvHint2.setText(hintText);
	}
	public void setHintImage(int resId){
		ivHintImage.setImageResource(resId);
	}

	public void show(){
		rlytLoginHint.setVisibility(View.VISIBLE);
	}
	public void hide(){
		// GONE frees the panel's layout space, unlike the INVISIBLE used for the chat panel.
		rlytLoginHint.setVisibility(View.GONE);
	}

	public void autoShow() {
		if(CommonUtil.isExistGarravexCookie(context)){
			hide();
		}else{
			show();
		}
	}
	
	public void showLoginView(){
		llytLogin.setVisibility(View.VISIBLE);
	}
	
	public void hideLoginView(){
		llytLogin.setVisibility(View.GONE);
	}
	

	private void init()
	{
		rlytLoginHint=rootView.findViewById(R.id.rlytLoginHint);
		llytLogin = rootView.findViewById(R.id.llytLogin);
		
		ivHintImage = (ImageView) rootView.findViewById(R.id.ivHintImage);
		tvRegister = (TextView) rootView.findViewById(R.id.tvRegister);
		tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
		tvHint = (TextView) rootView.findViewById(R.id.tvHint);
		tvHint2 = (TextView) rootView.findViewById(R.id.tvHint2);
		
		// Both links build the same bundle and differ only in the fragment name they ask for.
		tvRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					BaseFragment.gotoCommonActivity(context, bundle, "registerFragment");
			}
		});
		
		tvLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					BaseFragment.gotoCommonActivity(context, bundle, "loginFragment");
			}
		});

	}

	
	
	
}
