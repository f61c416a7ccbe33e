package com.garravex.subject.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.garravex.appedu.R;
import com.garravex.xshuanxinlib.chat.utils.SmileUtils;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 私信适配器
 * 
 */
public class PrivateLetterAdapter extends ArrayAdapter<EMConversation> {
	private static final String TAG = PrivateLetterAdapter.class
			.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	private List<EMConversation> conversationList;
	/**
	 * Snapshot taken at construction. It is a separate list from conversationList, so clearing
	 * conversationList in publishResults never empties it.
	 */
	private List<EMConversation> copyConversationList;// 用于存放复制的原始数据 方便进行查询

	public PrivateLetterAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// This is the same list object passed to super. Clearing and refilling it changes what
		// getItem and getCount return.
		conversationList = objects;
		copyConversationList = new ArrayList<EMConversation>();
		copyConversationList.addAll(objects);// 获取会话列表副本
		inflater = LayoutInflater.from(context);
	}

	/**
	 * These three fields are shared by all rows and overwritten on every getView. The name
	 * fallback is whatever the previous row set, starting as "获取失败".
	 */
	private String receiveUserName = "获取失败";
	private String receiveUserAvatar = "";
	private String receiveUserRole = "";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i(TAG, "conversationList:" + conversationList.size());
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_item_private_letter, parent, false);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			holder.tvUnreadMsgNumber = (TextView) convertView.findViewById(R.id.tvUnreadMsgNumber);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivAvtar = (ImageView) convertView.findViewById(R.id.ivAvtar);
			holder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
			holder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
			holder.ivMsgState = convertView.findViewById(R.id.ivMsgState);
			holder.list_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		EMMessage message = conversation.getLastMessage();
		// For our own outgoing message, the peer's details come from the receive* attributes. For
		// an incoming one they come from the send* attributes.
		if (message.direct.equals(EMMessage.Direct.SEND)) {
			receiveUserName = message.getStringAttribute("receiveUserName",
					receiveUserName);
			receiveUserAvatar = message.getStringAttribute("receiveUserAvatar",
					"");
			receiveUserRole = message
					.getStringAttribute("receiveUserRole", "");
			Log.i(TAG, "message:自己" + "frome:" + message.getFrom() + " to:"
					+ message.getTo() + " username:" + receiveUserName);
		} else {
			receiveUserName = message.getStringAttribute("sendUserName",
					receiveUserName);
			receiveUserAvatar = message.getStringAttribute("sendUserAvatar", "");
			receiveUserRole = message.getStringAttribute("sendUserRole", "");
			
		}
		boolean isGroup = false;
		EMGroup emGroup = null;
		// A conversation counts as a group chat when its user name equals a known group id. All
		// groups are scanned for every row.
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(username)) {
				isGroup = true;
				emGroup = group;
				break;
			}
		}
		if (isGroup) {// 群聊信息
			holder.ivAvtar.setImageResource(R.drawable.group_icon); 
			holder.ivRole.setVisibility(View.INVISIBLE);
			String groupName = emGroup == null ? " " : emGroup
					.getGroupName();
			holder.tvUser.setText(groupName);
		} else {
			holder.ivAvtar.setImageResource(R.drawable.default_avatar);
			holder.tvUser.setText(receiveUserName);
			ImageLoaderUtil.displayImageAvatar(context, receiveUserAvatar, holder.ivAvtar);
			holder.ivRole.setVisibility(View.VISIBLE);
			// 消息item 根据不同的username 进行特殊处理
			if (username.equals("item_groups")) {// 群聊item
				holder.tvUser.setText("群聊");
				holder.ivAvtar.setImageResource(R.drawable.group_icon);
				holder.ivRole.setVisibility(View.INVISIBLE);
			} else if (username.equals("item_new_friends")) {
				holder.tvUser.setText("申请与通知");
			}
		}
		// 设置角色
		RoleUtil.setRolesImage(receiveUserRole, holder.ivRole);
		if (conversation.getUnreadMsgCount() > 0) {
			int countMsg = conversation.getUnreadMsgCount();
			// Counts of 100 or more show "99+": 99 shows "99", 150 shows "99+".
			String countMsgStr = countMsg >= 100 ? "99+" : countMsg + "";
			holder.tvUnreadMsgNumber.setText(countMsgStr);
			holder.tvUnreadMsgNumber.setVisibility(View.VISIBLE);
		} else {
			holder.tvUnreadMsgNumber.setVisibility(View.INVISIBLE);
		}

		// Content, time and the failed-send marker are updated only when the conversation has
		// messages.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			holder.tvContent.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, getContext())),TextView.BufferType.SPANNABLE);
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_otherday_time));
			holder.tvTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			// The failure marker appears only for outgoing messages whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND&& lastMessage.status == EMMessage.Status.FAIL) {// 发送消息为失败状态时
				holder.ivMsgState.setVisibility(View.VISIBLE);
			} else {
				holder.ivMsgState.setVisibility(View.GONE);
			}
		}
		// Stores the row's conversation on the view under key_tag, apart from the ViewHolder tag.
		convertView.setTag(R.string.key_tag, conversation);
		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// A received location message and unknown types return early. Unknown types yield an empty
		// digest.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				// The location_recv text is a format string filled with the sender's id.
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text messages flagged is_voice_call get the voice_call prefix before their text.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	private static class ViewHolder {
		TextView tvUser;
		TextView tvUnreadMsgNumber;// 未读
		TextView tvContent;
		TextView tvTime;
		ImageView ivAvtar;
		ImageView ivLine;
		ImageView ivRole;
		View ivMsgState;
		RelativeLayout list_item_layout;
	}

	private ConversationFilter conversationFilter;

	/*
	 * 按名字或者群聊的名字进行查询
	 */
	@Override
	public Filter getFilter() {
        // Created once, on first use. It keeps a reference to conversationList itself, not a copy.
        if (null == conversationFilter) {
        	conversationFilter = new ConversationFilter(conversationList);
        }
        return conversationFilter;
	}

	/**
	 * Matches a conversation when its name (a group's name for group chats) or any space-separated
	 * word in it starts with the prefix. The match is case-sensitive. mOriginalValues is
	 * conversationList, so a non-empty prefix searches what the last filter left.
	 */
	private class ConversationFilter extends Filter {
		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			// An empty or null prefix restores the construction-time snapshot. After narrowing 10
			// conversations to 2, clearing the search shows all 10 again.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);
					String username = value.getUserName();
					// 群聊处理
					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					}
					// ... 群聊处理结束
					// 名字或其中某个以空格分隔的单词以输入内容开头
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Example: "Java Basics" matches prefix "Bas" through its second word, but
						// not prefix "bas".
						final String[] words = username.split(" ");
						final int wordCount = words.length;
						// Start at index 0, in case valueText starts
						// with space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Clearing first is possible because results.values is never conversationList itself.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			// An empty result invalidates the list instead of reporting a data change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
