/*
 * Lists the chat conversations stored by the Easemob chat SDK, newest first, and shows a
 * placeholder image when there are none. `refresh` reloads them into the same list object the
 * adapter holds. It runs on resume, on a new-message broadcast, on either pull gesture and after a
 * deletion. A tap builds a `ChatMsgModel` from user attributes on the conversation's last message
 * and opens `ChatActivity`, as a group chat when the conversation id matches a joined group. A
 * long press offers a context menu that deletes the conversation from the SDK and from
 * `InviteMessgeDao`.
 */
package com.garravex.subject.ui.me.privatelatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garravex.appedu.R;
import com.garravex.subject.adapter.PrivateLetterAdapter;
import com.garravex.subject.ui.BaseRefreshListViewActivity;
import com.garravex.subject.ui.me.schoolmate.SchoolmateActivity;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.activity.ChatActivity;
import com.garravex.xshuanxinlib.chat.db.InviteMessgeDao;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 私信
 * 
 */
public class PrivateLetterActivity extends BaseRefreshListViewActivity {
	/**
	 * Backed by `conversationList`, which is mutated in place so the adapter sees every change.
	 */
	private PrivateLetterAdapter adapter;
	private List<EMConversation> conversationList;
	private InputMethodManager inputMethodManager;
	/**
	 * Joined groups; fetched again on each tap.
	 */
	private List<EMGroup> groups;
	private static final String TAG = "PrivateLetterActivity";

	private ImageView ivNoPrivateLetter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_letter);
		// `initView` must run before `initListView`, because the empty-state check needs
		// `ivNoPrivateLetter`.
		initView();
		initHeader();
		initdefault();
		initRefreshListView();
		initProgressBar();
		initListView();
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		ivNoPrivateLetter = (ImageView) findViewById(R.id.ivNoPrivateLetter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in `initdefault`.
		destoryNewMessageBroadcaseReceiver();
	}

	private void initdefault() {
		initNewMessageBroadcaseReceiver();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void initHeader() {
		super.initHeader();

		ivLeftMenu.setVisibility(View.VISIBLE);
		ivRightMenu.setVisibility(View.VISIBLE);
		ivRightMenu.setImageResource(R.drawable.private_letter_ic_schoolmate);
		tvTitle.setText(R.string.private_latter_title);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});

		ivRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SchoolmateActivity.class);
				startActivity(intent);
				startActivityAnimat(PrivateLetterActivity.this);
			}
		});
	}

	@Override
	public void onNewHXMessageReceiver(Context context, Intent intent) {
		super.onNewHXMessageReceiver(context, intent);
		refresh();
	}

	@SuppressWarnings("deprecation")
	private void initListView() {
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setFooterDividersEnabled(true);
		// 从本地获取会话列表
		conversationList = loadConversationsWithRecentChat();

		// 检测私信
		checkPrivateLetterStatus();

		// The adapter receives this exact list instance, which is why `refresh` clears and refills
		// it instead of assigning a new list.
		adapter = new PrivateLetterAdapter(this, 1, conversationList);
		refreshListView.setAdapter(adapter);
		groups = EMGroupManager.getInstance().getAllGroups();
		registerForContextMenu(refreshListView);

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = (EMConversation) view.getTag(R.string.key_tag);
				if (conversation == null) {
					ToastUtil.show(getApplicationContext(), R.string.common_load_fail);
				} else {
					String username = conversation.getUserName();
					// Opening a conversation whose id is the logged-in user's own name is refused.
					if (username.equals(DemoApplication.getInstance().getUserName())) {
						ToastUtil.show(getApplicationContext(), "不能和自己聊天");
					} else {
						EMMessage message = conversation.getLastMessage();
						String sendUserId;
						String sendUserName;
						String sendUserAvatar;
						String sendUserRole;
						String receiveUserId;
						String receiveUserName;
						String receiverUserAvatar;
						String receiveUserRole;
						// The attributes describe the sender and receiver of that message. For a
						// received message the roles are swapped so that "send" always means the
						// local user. For example, a message from B stores B under `sendUserID`,
						// which here becomes `receiveUserId`.
						if (message.direct.equals(EMMessage.Direct.SEND)) {
							sendUserId = message.getStringAttribute("sendUserID", "-1");
							sendUserName = message.getStringAttribute("sendUserName", "获取用户名失败");
							sendUserAvatar = message.getStringAttribute("sendUserAvatar", "");
							sendUserRole = message.getStringAttribute("sendUserRole","");
							receiveUserId = message.getStringAttribute("receiveUserId", "-1");
							receiveUserName = message.getStringAttribute("receiveUserName","获取用户名失败");
							receiverUserAvatar = message.getStringAttribute("receiveUserAvatar", "");
							receiveUserRole = message.getStringAttribute("receiveUserRole","");
						} else {
							sendUserId = message.getStringAttribute("receiveUserId", "-1");
							sendUserName = message.getStringAttribute("receiveUserName","获取用户名失败");
							sendUserAvatar = message.getStringAttribute("receiveUserAvatar", "");
							sendUserRole = message.getStringAttribute("receiveUserRole","");
							receiveUserId = message.getStringAttribute("sendUserID", "-1");
							receiveUserName = message.getStringAttribute("sendUserName","获取用户名失败");
							receiverUserAvatar = message.getStringAttribute("sendUserAvatar", "");
							receiveUserRole = message.getStringAttribute("sendUserRole","");
						}
						// "-1" is the default returned when the id attribute is absent, so a
						// conversation without it cannot be opened.
						if (!receiveUserId.equals("-1")) {
							// The chat peer id is the conversation's user name, not a message
							// attribute.
							String receiveHXUserId = conversation.getUserName();
							ChatMsgModel chatMsgModel = new ChatMsgModel();
							chatMsgModel.setChatType(1);
							chatMsgModel.setReceiveHXUserId(receiveHXUserId);
							chatMsgModel.setReceiveUserId(receiveUserId);
							chatMsgModel.setReceiveUserName(receiveUserName);
							chatMsgModel.setReceiveUserAvatar(receiverUserAvatar);
							chatMsgModel.setReceiveUserRole(receiveUserRole);
							chatMsgModel.setSendUserId(sendUserId);
							chatMsgModel.setSendUserAvatar(sendUserAvatar);
							chatMsgModel.setSendUserName(sendUserName);
							chatMsgModel.setSendUserRole(sendUserRole);
							//进入聊天页面
							Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
							intent.putExtra("chatMsg", chatMsgModel);
							EMContact emContact = null;
							// Groups are read again here, so groups joined after the list was
							// built are still matched.
							groups = EMGroupManager.getInstance().getAllGroups();
							for (EMGroup group:groups) {
								if (group.getGroupId().equals(username)) {
									emContact = group;
									break;
								}
							}
							if (emContact != null && emContact instanceof EMGroup) {
								// Group conversations pass chat type 2 and the group id; all
								// others pass the peer's user name.
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
							} else {
								intent.putExtra("userId", username);
							}
							startActivity(intent);
							startActivityAnimat();
						} else {
							ToastUtil.show(getApplicationContext(), "获取用户信息失败");
						}
					}
				}
			}

		});

		refreshListView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still scroll and handle clicks after the keyboard
				// is hidden.
				return false;
			}
		});
	}

	// 检测私信状态 如果没有私信 就显示默认图片
	private void checkPrivateLetterStatus() {
		if (conversationList.isEmpty()) {
			ivNoPrivateLetter.setVisibility(View.VISIBLE);
		} else {
			ivNoPrivateLetter.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新loadmore监听
	 */
	@Override
	public void onPullUpToRefresh() {
		// Both pull gestures only reload the local conversations and end the pull indicator at
		// once.
		refresh();
		stopRefresh();
	}

	/**
	 * 下拉刷新监听
	 */
	@Override
	public void onPullDownToRefresh() {
		refresh();
		stopRefresh();
	}

	private void hideSoftKeyboard() {
		// Hides the keyboard only when the window is not already in the hidden state and a view
		// has focus.
		if (PrivateLetterActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (PrivateLetterActivity.this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(PrivateLetterActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == R.id.delete_message) {
				int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
				// Keeps the menu position within the list: position 5 with 3 conversations becomes
				// 2, and a negative position becomes 0.
				if (position <= 0) {
					position = 0;
				} else if (position >= conversationList.size()) {
					position = conversationList.size() - 1;
				}
				EMConversation tobeDeleteCons = adapter.getItem(position);
				// Removes the conversation and its messages from the SDK; the second argument
				// selects a group or a single chat.
				EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
				// Also drops stored invite messages keyed by the same user name.
				inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
				adapter.remove(tobeDeleteCons);
				adapter.notifyDataSetChanged();
				refresh();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		// Exceptions are caught so the empty-state check below still runs.
		try {
			conversationList.clear();
			conversationList.addAll(loadConversationsWithRecentChat());
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkPrivateLetterStatus();
	}

	/**
	 * 获取所有会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Conversations with no messages are dropped; this also keeps `getLastMessage` in the
			// comparator from having nothing to compare.
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}

		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}

	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				// Sorts by last-message time in descending order: last messages at 100 and 200 put
				// the 200 conversation first, and equal times keep their relative order.
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume shows the new order and latest messages after returning from a chat.
		refresh();
	}

}
