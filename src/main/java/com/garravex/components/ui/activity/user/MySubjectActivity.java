/*
 * Shows a signed-in user's courses in a two-tab pager whose tab strip sits in the title bar, and
 * sets up a login hint view for when no one is signed in. onCreate builds the layout, the injected
 * views, the header and the hint. Every onResume checks for the stored login cookie and, if it is
 * found, calls initNavMenu. The isInited flag lets the adapter and tab strip be built on the first
 * such resume only, so later resumes keep the existing pager.
 */
package com.garravex.components.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.subject.adapter.MySubjectVPAdapter;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.subject.ui.me.MyCacheActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MySubjectActivity extends XSBaseActivity {
	@ViewInject(id=R.id.titleFrame)
	RelativeLayout titleFrame;
	@ViewInject(id=R.id.vpSubjectFrame)
	ViewPager vpSubjectFrame;
	private TabPageIndicator navMenuIndicator;
	private MySubjectVPAdapter adapter;
	private LoginHintView loginHintView;
	/**
	 * Two entries, one per pager tab, refilled with localized titles on every initNavMenu call.
	 */
	private String[] titleArray = new String[2];
	/**
	 * Guards the one-time pager build so titleFrame never receives a second indicator.
	 */
	private boolean isInited = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		// Binds the @ViewInject fields; titleFrame and vpSubjectFrame stay null until this call.
		FinalActivity.initInjectedView(this);
		initHeader();
		initProgressBar();
		loginHintView = new LoginHintView(this, rootView);
		loginHintView.setHintImage(R.drawable.my_cache_no_login);
		loginHintView.setHint("登录后，您就可以在这里");
		loginHintView.setHint2("观看已报名和收藏的课程");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//判断是否已登录
		if(CommonUtil.isExistGarravexCookie(this)){
			initNavMenu();
		}
		// Runs on every resume, whatever the cookie check above found.
		if(loginHintView != null){
			loginHintView.autoShow();
		}
	}
	
	@Override
	public void initHeader() {
		super.initHeader();
		tvTitle.setText(R.string.subject_title);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivRightMenu.setImageResource(R.drawable.subject_ic_cache);
		ivRightMenu.setVisibility(View.VISIBLE);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
		ivRightMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MyCacheActivity.class);
				startActivity(intent);
				startActivityAnimat();
			}
		});
	}
	
	private void initNavMenu(){
		titleArray[0] = getString(R.string.subject_title);
		titleArray[1] = getString(R.string.subject_collect);
		if(!isInited){
			// Set before setAdapter, so if that call throws and the method returns, later resumes
			// do not retry the build.
			isInited = true;
			adapter = new MySubjectVPAdapter(getSupportFragmentManager(), this, titleArray);
			try {
				vpSubjectFrame.setAdapter(adapter);
			} catch (Exception e) {
				ToastUtil.show(getApplicationContext(), R.string.common_load_data_fail);
				e.printStackTrace();
				return;
			}
			navMenuIndicator = new TabPageIndicator(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			navMenuIndicator.setLayoutParams(params);
			titleFrame.addView(navMenuIndicator);
			// The indicator library needs the pager to have an adapter before it is attached,
			// which is why this step comes last.
			navMenuIndicator.setViewPager(vpSubjectFrame);
		}
	}
	
}
