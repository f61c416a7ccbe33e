/*
 * Serializable record of the two parties in a chat, the chat type and a send time, filled from and
 * written back to message attributes by HuanXinUtils. Some getters fill empty fields lazily: roles
 * become "", sendTime gets the current time and receiveHXUserId is derived from receiveUserId, and
 * each filled value is then kept in the field.
 */
package com.garravex.xshuanxinlib.chat.model;

import android.text.TextUtils;

import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;

import java.io.Serializable;

public class ChatMsgModel implements Serializable{
	/**
	 * Fixed so that instances serialized earlier still deserialize after fields are added, as long
	 * as the changes stay compatible.
	 */
	private static final long serialVersionUID = -5313402591428832521L;
	/** 聊天类型 
	 * 1:单聊
	 * 2：群聊
	 */
	private int ChatType = 1;
	/** 群组id即环信groupId 接受消息群Id */
	private String receiveHXGroupId = "";
	/** 接收消息用户的环信用户Id */
	private String receiveHXUserId = "";
	/** 发送消息的用户的用户id */
	private String sendUserId = "-1";
	/** 发送消息的用户的名称 */
	private String sendUserName = "";
	/** 发送消息的用户的头像地址 */
	private String sendUserAvatar = "";
	
	/** 发送消息的用户的角色 */
	private String sendUserRole = "";
	
	/** 接收消息用户的用户id，这里指的是接受群消息的用户Id，群聊该字段可为空 */
	private String receiveUserId = "-1";
	/** 接收消息用户的用户名称，这里指的是接受群消息的用户名称，群聊该字段可为空 */
	private String receiveUserName = "";
	/** 接收消息用户的头像地址 */
	private String receiveUserAvatar = "";
	
	/** 接收消息用户的角色 */
	private String receiveUserRole = "";
	
	/**
	 * Empty means not yet set; the first getSendTime call stamps the current time here.
	 */
	private String sendTime = "";
	
	public String getSendUserRole() {
		// Turns a null set through the setter into "", so callers never receive null from this
		// getter.
		if(TextUtils.isEmpty(sendUserRole))sendUserRole = "";
		return sendUserRole;
	}

	public void setSendUserRole(String sendUserRole) {
		this.sendUserRole = sendUserRole;
	}

	public String getReceiveUserRole() {
		if(TextUtils.isEmpty(receiveUserRole))receiveUserRole = "";
		return receiveUserRole;
	}

	public void setReceiveUserRole(String receiveUserRole) {
		this.receiveUserRole = receiveUserRole;
	}

	public String getSendTime() {
		if(TextUtils.isEmpty(sendTime)){
			// Stamped on first read, so a model that is never given a time reports when it was
			// first asked, not when it was created.
			sendTime = HuanXinUtils.getDateTimeFromSystem();
		}
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getChatType() {
		return ChatType;
	}
	public void setChatType(int chatType) {
		ChatType = chatType;
	}
	public String getReceiveHXGroupId() {
		return receiveHXGroupId;
	}
	public void setReceiveHXGroupId(String receiveHXGroupId) {
		this.receiveHXGroupId = receiveHXGroupId;
	}
	public String getReceiveHXUserId() {
		if(TextUtils.isEmpty(receiveHXUserId)){
			// Only an empty value triggers derivation, and the result is cached. With
			// receiveUserId still at its default "-1", the id becomes the hash of that "-1" value,
			// so set receiveUserId before the first read.
			receiveHXUserId = HuanXinUtils.getUserName(getReceiveUserId());
		}
		return receiveHXUserId;
	}
	public void setReceiveHXUserId(String receiveHXUserId) {
		this.receiveHXUserId = receiveHXUserId;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public String getSendUserAvatar() {
		return sendUserAvatar;
	}
	public void setSendUserAvatar(String sendUserAvatar) {
		this.sendUserAvatar = sendUserAvatar;
	}
	public String getReceiveUserId() {
		return receiveUserId;
	}
	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
	public String getReceiveUserName() {
		return receiveUserName;
	}
	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}
	public String getReceiveUserAvatar() {
		return receiveUserAvatar;
	}
	public void setReceiveUserAvatar(String receiveUserAvatar) {
		this.receiveUserAvatar = receiveUserAvatar;
	}
	@Override
	public String toString() {
		// Reads the fields directly, so values the lazy getters have not filled yet print as
		// empty.
		return "ChatMsgModel [ChatType=" + ChatType + ", receiveHXGroupId="
				+ receiveHXGroupId + ", receiveHXUserId=" + receiveHXUserId
				+ ", sendUserId=" + sendUserId + ", sendUserName="
				+ sendUserName + ", sendUserAvatar=" + sendUserAvatar
				+ ", sendUserRole=" + sendUserRole + ", receiveUserId="
				+ receiveUserId + ", receiveUserName=" + receiveUserName
				+ ", receiveUserAvatar=" + receiveUserAvatar
				+ ", receiveUserRole=" + receiveUserRole + ", sendTime="
				+ sendTime + "]";
	}
}
