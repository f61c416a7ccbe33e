/*
 * Hosts the chat tab. It switches between a conversation list (ChatRecordView) and a message view
 * (MessageView) under a header with chat and message tabs, and shows a login prompt
 * (LoginHintView) when no site login cookie exists. onActivityCreated builds the header, the
 * progress bar and the three views in order. It then tells the parent ContentFragment to show its
 * message view and refreshes the unread badge. The header buttons open the schoolmate screen or
 * group creation when logged in, and the login screen otherwise. Long-pressing a conversation
 * offers deletion, after which the badge and the list are refreshed.
 */
package com.garravex.subject.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.subject.ui.ContentFragment;
import com.garravex.subject.ui.me.BuildChatGroupSelectMemberActivity;
import com.garravex.subject.ui.me.schoolmate.SchoolmateActivity;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;

public class MainChatFragment extends BaseFragment {

	private static final String TAG = MainChatFragment.class.getSimpleName();
	private TextView tvUnreadChatMsgNumber;
	private ImageView ivLeftMenu;
	private ImageView ivRightMenu;
	private TextView tvChat;
	private TextView tvMessage;
	private MessageView messageView;
	private LoginHintView loginHintView;

	private ChatRecordView chatRecordView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header comes first because showChatView and the tab handlers use its views. The chat
		// view must exist before updateUnReadMessageCount, which reloads its list, and the
		// progress bar must exist before ChatRecordView starts a login.
		initHeaderView();
		initProgressBar();

		initChatView();
		initMessageView();
		initLoginHintView();
		((ContentFragment) getParentFragment()).showMessageView();
		updateUnReadMessageCount();
	}


	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG,"chatRepeat-->onResume:");
		// Re-checked on each resume, so the prompt follows the cookie state every time the
		// fragment returns to the foreground.
		setLoginHintViewStatus();
	}
	private void showChatView() {
		tvChat.setSelected(true);
		tvMessage.setSelected(false);
		messageView.hide();
		chatRecordView.show();
	}

	/**
	 * The message tab's own click passes -1 as msgType.
	 */
	public void showMessageView(int msgType) {
		tvChat.setSelected(false);
		tvMessage.setSelected(true);
		chatRecordView.hide();
		messageView.show();
		messageView.showMsgType(msgType);
	}

	/**
	 * The badge shows the total unread count as text: 0 or less hides it, 42 shows "42", and 100
	 * or more shows "99+". The method also reloads the conversation list and asks the parent to
	 * show its new-message hint; any exception is caught and printed.
	 */
	public void updateUnReadMessageCount(){
		try{
			LogUtil.i("","group-->接受到邀请信息4");
			int unReadCount = HuanXinUtils.getUnreadMsgCountTotal();

			if (unReadCount <= 0) {
				tvUnreadChatMsgNumber.setVisibility(View.GONE);
			} else {
				String countMsgStr = unReadCount >= 100 ? "99+" : unReadCount+"";
				tvUnreadChatMsgNumber.setText(countMsgStr);
				tvUnreadChatMsgNumber.setVisibility(View.VISIBLE);
			}
			chatRecordView.updateChatRecord();
			ContentFragment fragment = (ContentFragment) getParentFragment();
			if(fragment!=null){
				fragment.showNewUnreadMessageHint();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	//**************************************私有的分割线************************************************
	private void initChatView() {
		chatRecordView = new ChatRecordView(getFragmentManager(), context, this, getView());
		// Registers the list for long-press menus, which onCreateContextMenu and
		// onContextItemSelected handle.
		registerForContextMenu(chatRecordView.getListView());
	}
	private void initMessageView() {
		messageView = new MessageView(getFragmentManager(), context, getView());
	}
	private void initLoginHintView() {
		loginHintView = new LoginHintView(context, getView());
	}
	private void setLoginHintViewStatus() {
		if(CommonUtil.isExistGarravexCookie(context)){
			loginHintView.hide();
		}else{
			loginHintView.show();
		}
	}

	private void initHeaderView() {
		ivLeftMenu = (ImageView) getView().findViewById(R.id.ivLeftMenu);
		ivRightMenu = (ImageView) getView().findViewById(R.id.ivRightMenu);
		tvChat = (TextView) getView().findViewById(R.id.tvChat);
		tvUnreadChatMsgNumber = (TextView) getView().findViewById(R.id.tvUnreadChatMsgNumber);
		tvMessage = (TextView) getView().findViewById(R.id.tvMessage);

		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtil.isExistGarravexCookie(context)){
					Intent intent = new Intent(context, SchoolmateActivity.class);
					startActivity(intent);
					startActivityAnimat(context);
				}else{
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					gotoCommonActivity(context, bundle, "loginFragment");
				}
			}
		});
		ivRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtil.isExistGarravexCookie(context)){
					// checkIsLogin shows the relogin dialog itself when the chat connection is
					// down, so nothing more is done here on false.
					if(chatRecordView.checkIsLogin()){
						//只有在登录的状态下才能创建群
						Intent bcg = new Intent(context,BuildChatGroupSelectMemberActivity.class);
						startActivityForResult(bcg,BuildChatGroupSelectMemberActivity.REQUEST_CODE);
					}
				}else{
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					gotoCommonActivity(context, bundle, "loginFragment");
				}
			}
		});
		
		tvChat.setSelected(true);
		tvMessage.setSelected(false);
		tvChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab click re-applies the login prompt state before switching panels.
				setLoginHintViewStatus();
				showChatView();
			}
		});
		tvMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLoginHintViewStatus();
				showMessageView(-1);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		context.getMenuInflater().inflate(R.menu.delete_message, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.delete_message) {
				// 删除此会话
				int position = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;

				// The menu's row position goes straight to delChatRecord, which clamps it into
				// range; the badge is recomputed afterwards.
				chatRecordView.delChatRecord(position);
				updateUnReadMessageCount();
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}
}
