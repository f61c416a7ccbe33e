/*
 * Hosts three message tabs in a ViewPager, with a TabPageIndicator placed in the title frame.
 * onCreate injects the annotated views before inintNavMenu uses them. The isInited flag lets the
 * adapter and indicator be built once, while later intents only switch the tab.
 */
package com.garravex.subject.ui.me.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.adapter.MsgAdapter;
import com.garravex.xsteachbbs.ui.fragment.MsgFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@Deprecated
public class MessageActivity extends XSBaseActivity {
	private static final String TAG = MsgFragment.class.getSimpleName();
	/**
	 * Intent extra naming the tab to open; the MSG_TYPE_* values below are both its values and the
	 * indexes into titleArray.
	 */
	public static final String MSG_TYPE_KEY = "msgType";
	public static final int	MSG_TYPE_REPLY = 0;
	public static final int MSG_TYPE_SUPPORT = 1;
	public static final int MSG_TYPE_SYSTEM = 2;
	private TabPageIndicator msgMenuIndicator; // 未读消息菜单
	private MsgAdapter msgAdapter;
	private String[] titleArray = new String[3];
	/**
	 * Set before setAdapter is tried, so a failed attempt is not repeated on later calls.
	 */
	private boolean isInited = false;
	
	@ViewInject(id = R.id.titleFrame)RelativeLayout titleFrame;
	@ViewInject(id = R.id.vpMsgFrame)ViewPager vpMsgFrame;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_fragment);
		// Fills the @ViewInject fields; it must run before inintNavMenu, which uses vpMsgFrame and
		// titleFrame.
		FinalActivity.initInjectedView(this);
		initHeader();
		initProgressBar();
		inintNavMenu();
	}
	
	 

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra gives 3; ViewPager clamps an index past its last page to the last page.
		int currentItem = intent.getIntExtra(MSG_TYPE_KEY, 3);
			if (vpMsgFrame != null) {
				vpMsgFrame.setCurrentItem(currentItem);
			} else {
				inintNavMenu();
			}
	}



	@Override
	public void initHeader() {
		super.initHeader();
		tvTitle.setText(R.string.msg_title);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (msgAdapter != null) {
					// Hides the keyboard through the adapter before leaving; skipped if the
					// adapter was never built.
					msgAdapter.hideSoftInput();
				}
				finish(true);
			}
		});
	}
	
	/**
	 * 初始化消息类别
	 */
	private void inintNavMenu() {
		titleArray[MSG_TYPE_REPLY] = getString(R.string.msg_reply_msg);
		titleArray[MSG_TYPE_SUPPORT] = getString(R.string.msg_praise_trample_msg);
		titleArray[MSG_TYPE_SYSTEM] = getString(R.string.msg_system_msg);
		if (!isInited) {
			isInited = true;
			// 初始化fragment 适配器//
			msgAdapter = new MsgAdapter(getSupportFragmentManager(),this, titleArray);
			try {
				vpMsgFrame.setAdapter(msgAdapter);
			} catch (Exception e) {
				LogUtil.w(TAG, "initMsgFragment is exception !");
				ToastUtil.show(getApplicationContext(), R.string.common_load_data_fail);
				e.printStackTrace();
				// Returning here leaves the tab indicator unbuilt and unattached to the pager.
				return;
			}
			msgMenuIndicator = new TabPageIndicator(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			msgMenuIndicator.setLayoutParams(params);
			titleFrame.addView(msgMenuIndicator);
			msgMenuIndicator.setViewPager(vpMsgFrame);
			// The first open picks the tab from the launch intent, defaulting to the reply tab;
			// later intents switch tabs in onNewIntent.
			int showType = getIntent().getIntExtra(MSG_TYPE_KEY, MSG_TYPE_REPLY);
			vpMsgFrame.setCurrentItem(showType);
		}
	}

 
	
	
	
}
