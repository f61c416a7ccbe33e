/*
 * Shows one chat's conversation as lines of text and adds typed text to it. onCreate works out the
 * chat partner from the intent. onResume and each send rebuild the list from the chat manager's
 * stored conversation, and sendText builds a text message addressed to that partner and saves it.
 * activityInstance points at this screen from onCreate until its own onDestroy.
 */
package com.garravex.xshuanxinlib.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.garravex.appedu.R;
import com.garravex.xshuanxinlib.chat.model.ChatMsgModel;
import com.garravex.xshuanxinlib.chat.utils.CommonUtils;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xshuanxinlib.chat.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The older app's chat with one user (chatType 1, the user's "userId" or the "chatMsg"'s chat
 * user) or a group (chatType 2, "groupId"): the conversation's messages and a text field to send
 * more. The open chat is activityInstance, so that its new messages raise no notification.
 */
public class ChatActivity extends BaseActivity {

	public static ChatActivity activityInstance;

	private String toChatUsername;
	private boolean isGroup;
	private ChatMsgModel chatMsgModel;
	private final List<CharSequence> items = new ArrayList<>();
	private ArrayAdapter<CharSequence> adapter;
	private EditText etInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_chat_activity);
		activityInstance = this;
		chatMsgModel = (ChatMsgModel) getIntent().getSerializableExtra("chatMsg");
		// Any chatType other than 2 is a one-to-one chat, including a missing extra, which
		// defaults to 1.
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		String userId = getIntent().getStringExtra("userId");
		// Partner order: for a group, the groupId extra, else the model's group id; for a user,
		// the model's user id, else the name derived from userId. With none of these
		// toChatUsername stays null, and sending and refreshing then do nothing.
		if (isGroup) {
			toChatUsername = getIntent().getStringExtra("groupId");
			if (toChatUsername == null && chatMsgModel != null) {
				toChatUsername = chatMsgModel.getReceiveHXGroupId();
			}
		} else if (chatMsgModel != null && chatMsgModel.getReceiveHXUserId() != null) {
			toChatUsername = chatMsgModel.getReceiveHXUserId();
		} else if (userId != null) {
			toChatUsername = HuanXinUtils.getUserName(userId);
		}
		if (chatMsgModel != null && !TextUtils.isEmpty(chatMsgModel.getReceiveUserName())) {
			((TextView) findViewById(R.id.hx_chat_title)).setText(chatMsgModel.getReceiveUserName());
		}
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
		((ListView) findViewById(R.id.hx_chat_list)).setAdapter(adapter);
		etInput = (EditText) findViewById(R.id.hx_chat_input);
		findViewById(R.id.hx_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(etInput.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		// A newer chat screen may already have replaced activityInstance, so only this screen's
		// own reference is cleared.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void sendText(String text) {
		// The click handler trims the input, so text that is only whitespace is dropped here as
		// well.
		if (TextUtils.isEmpty(text) || toChatUsername == null) {
			return;
		}
		// Marked with direction SEND, from the current user to the partner, with a random UUID as
		// its id.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.direct = EMMessage.Direct.SEND;
		message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.setFrom(EMChatManager.getInstance().getCurrentUser());
		message.setTo(toChatUsername);
		message.setMsgId(UUID.randomUUID().toString());
		message.addBody(new TextMessageBody(text));
		// When a chat model came with the intent, HuanXinUtils gets it together with the message
		// before the message is saved.
		if (chatMsgModel != null) {
			HuanXinUtils.getMessageForChatMsgModel(this, message, chatMsgModel);
		}
		EMChatManager.getInstance().saveMessage(message);
		// The input is cleared before refresh, so the rebuilt list shows the saved message and the
		// field is ready for the next one.
		etInput.setText("");
		refresh();
	}

	private void refresh() {
		// The list is cleared and refilled each time, so it never holds duplicates; each message
		// becomes its digest, with emoticon codes shown as pictures.
		items.clear();
		EMConversation conversation = toChatUsername == null ? null
				: EMChatManager.getInstance().getAllConversations().get(toChatUsername);
		if (conversation != null) {
			for (EMMessage message : conversation.getAllMessages()) {
				items.add(SmileUtils.getSmiledText(this, CommonUtils.getMessageDigest(message, this)));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
