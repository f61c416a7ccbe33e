/*
 * Mutable record of one user's read state for one message: ids, a status flag, two further state
 * codes and a read timestamp held as a long.
 */
package com.garravex.sdk.api.models;

public class ReadedModel {
	private int user_id;
	private int message_id;// 已读idx
	/**
	 * 0 未读; 1 已经读
	 */
	private int status;
	/**
	 * rec_state and send_state are stored and printed as given, with no range check.
	 */
	private int rec_state;
	private int send_state;
	private long readed_dt;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRec_state() {
		return rec_state;
	}

	public void setRec_state(int rec_state) {
		this.rec_state = rec_state;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public long getReaded_dt() {
		return readed_dt;
	}

	public void setReaded_dt(long readed_dt) {
		this.readed_dt = readed_dt;
	}

	/**
	 * The printed text starts with MessageStatus rather than the class name, so log searches must
	 * use that prefix.
	 */
	@Override
	public String toString() {
		return "MessageStatus [user_id=" + user_id + ", message_id=" + message_id + ", status=" + status + ", rec_state=" + rec_state + ", send_state=" + send_state
				+ ", readed_dt=" + readed_dt + "]";
	}

}
