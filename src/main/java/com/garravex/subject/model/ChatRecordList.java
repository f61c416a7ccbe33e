/*
 * Merges chat conversations and chat groups into one indexed list for display, with groups first
 * and conversations after them. addEMGroups drops each group whose id matches a conversation's
 * user name, but only when conversations are already set, so call addEMConversations before
 * addEMGroups.
 */
package com.garravex.subject.model;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;

import java.util.List;

public class ChatRecordList {

	private List<EMConversation> conversationList;
	private List<EMGroup> groups;

	public void addEMConversations(List<EMConversation> conversationList) {
		this.conversationList = conversationList;
	}

	public void addEMGroups(List<EMGroup> groups) {
		this.groups = groups;
		// 有群聊天记录，删除已经存在的群记录
		if (conversationList != null && groups != null && groups.size() > 0) {
			for (EMConversation conversation : conversationList) {
				String conversationName = conversation.getUserName();
				for (EMGroup group : groups) {
					if (group.getGroupId().equals(conversationName)) {
						// This removes from the caller's own list, since the field holds the same
						// reference; the break that follows ends the inner loop before the changed
						// list is iterated again.
						groups.remove(group);
						break;
					}
				}
			}
		}
	}

	/**
	 * Example with 2 groups and 3 conversations: position 1 gives group 1, position 3 gives
	 * conversation 1 (3 - 2), and position 5 or more gives null.
	 */
	public Object get(int position) {
		Object object = null;
		if (groups != null && position < groups.size()) {
			object = groups.get(position);
		} else {
			if (groups != null) {
				position = position - groups.size();
			}
			if (conversationList != null && position < conversationList.size()) {
				object = conversationList.get(position);
			}
		}
		return object;
	}

	public int size() {
		return (conversationList == null ? 0 : conversationList.size()) + (groups == null ? 0 : groups.size());
	}
}
