package com.garravex.xshuanxinlib.chat.domain;

/**
 * A request to join a chat group, or an invitation to one.
 */
public class InviteMessage {
	private String from;
	private long time;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public enum InviteMesageStatus {
		/** someone asked to join the group */
		BEAPPLYED
	}
}
