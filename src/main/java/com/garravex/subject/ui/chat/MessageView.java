/*
 * Wraps a message area in an existing layout: a title strip plus a three-page pager for reply,
 * praise/trample and system messages. The constructor looks up the views in the given root and
 * builds the pager adapter and tab indicator, so the other methods rely on that setup having run.
 * showMsgType picks a page, and show and hide toggle the area; hide, like selecting page 1, also
 * makes the page-0 fragment hide its soft keyboard.
 */
package com.garravex.subject.ui.chat;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.message.MsgItemFragment;
import com.garravex.xsteachbbs.adapter.MsgAdapter;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

public class MessageView {

	private final String TAG = MessageView.class.getSimpleName();

	private FragmentManager fragmentManager;
	private View rootView;
	private Context context;

	private View rlytMessage;
	private RelativeLayout titleFrame; // 菜单tab
	private ViewPager vpMsgFrame;
	// 快捷菜单(回复信息，点赞、踩信息，系统广播信息)
	private TabPageIndicator msgMenuIndicator;
	/**
	 * Tab titles in page order (0 reply, 1 praise/trample, 2 system), filled in inintNavMenu
	 * before the adapter is built from them.
	 */
	private String[] titleArray = new String[3];
	private MsgAdapter msgAdapter;

	public MessageView(FragmentManager fm, Context context, View rootView) {
		this.fragmentManager = fm;
		this.context = context;
		this.rootView = rootView;
		// Runs last so the context, fragment manager and root view it reads are already assigned.
		init();
	}

	public void showMsgType(int msgType) {
		// Only 0, 1 and 2 map to a page; any other value, such as 5, leaves item at 0 and shows
		// the reply page.
		int item = 0;
		if (msgType == 0) {
			item = 0;
		} else if (msgType == 1) {
			item = 1;
		} else if (msgType == 2) {
			item = 2;
		}

		vpMsgFrame.setCurrentItem(item);
	}

	public void hide() {
		if (rlytMessage.isShown()) {
			rlytMessage.setVisibility(View.INVISIBLE);
		}

		// Gets the position-0 fragment from the adapter so its keyboard closes along with the
		// panel.
		MsgItemFragment msgItemFragment = (MsgItemFragment) msgAdapter
				.instantiateItem(vpMsgFrame,
						0);
		if (msgItemFragment != null) {
			msgItemFragment.hideSoftInput();
		}
	}

	public void show() {
		if (!rlytMessage.isShown()) {
			rlytMessage.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		// These lookups must come before inintNavMenu, which uses vpMsgFrame and titleFrame.
		rlytMessage = rootView.findViewById(R.id.rlytMessage);
		titleFrame = (RelativeLayout) rootView.findViewById(R.id.titleFrame);
		vpMsgFrame = (ViewPager) rootView.findViewById(R.id.vpMsgFrame);
		inintNavMenu();
	}

	/**
	 * 初始化快捷菜单(回复信息，点赞、踩信息，系统广播信息)
	 */
	private void inintNavMenu() {
		titleArray[0] = context.getString(R.string.msg_reply_msg);
		titleArray[1] = context.getString(R.string.msg_praise_trample_msg);
		titleArray[2] = context.getString(R.string.msg_system_msg);
		msgAdapter = new MsgAdapter(this.fragmentManager, context,
				titleArray);
		// If setting the adapter throws, a toast is shown and the method returns before the
		// indicator is created, leaving msgMenuIndicator null.
		try {
			vpMsgFrame.setAdapter(msgAdapter);
		} catch (Exception e) {
			LogUtil.w(TAG, "initMsgFragment is exception !");
			ToastUtil.show(context, R.string.common_load_data_fail);
			e.printStackTrace();
			return;
		}
		msgMenuIndicator = new TabPageIndicator(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		msgMenuIndicator.setLayoutParams(params);
		// The indicator fills the title frame and takes its tab labels from the adapter once
		// linked to the pager.
		titleFrame.addView(msgMenuIndicator);
		// 关联
		msgMenuIndicator.setViewPager(vpMsgFrame);

		// The listener is set on the indicator, which after setViewPager passes the pager's page
		// events on.
		msgMenuIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Switching to page 1 closes the keyboard of the page-0 fragment; any error while
				// fetching it is only printed.
				if (position == 1) {
					try {
						MsgItemFragment msgItemFragment = (MsgItemFragment) msgAdapter
								.instantiateItem(vpMsgFrame,
										0);
						if (msgItemFragment != null) {
							msgItemFragment.hideSoftInput();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
}
