/*
 * Stores one user's state for one message: the user and message ids, three int state codes and
 * readed_dt as a long. The codes are kept as raw ints with no checks, and their meanings are not
 * defined in this class.
 */
package com.garravex.sdk.api.models;

public class MessageStatusModel {
	private int user_id;
	private int message_id;
	private int status;
	private int rec_state;
	private int send_state;
	/**
	 * readed_dt is a long and defaults to 0 until set, unlike the String created_dt in
	 * MessageCountModel.
	 */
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

	@Override
	public String toString() {
		return "MessageStatus [user_id=" + user_id + ", message_id="
				+ message_id + ", status=" + status + ", rec_state="
				+ rec_state + ", send_state=" + send_state + ", readed_dt="
				+ readed_dt + "]";
	}

}
