/*
 * Records the delivery and read state of one message for one receiving user, using int status
 * flags and a long read time behind plain accessors.
 */
package com.garravex.bean;

public class ReadedModel {

	// 接收者用户id
	private int user_id;
	// 消息id
	private int message_id;
	// 消息否已删除. 0 未删除 1 已删除
	private int status;

	// 消息接收状态. 0未完成 1 已完成
	private int rec_state;
	// 消息发送状态. 0未完成 1 已完成
	private int send_state;
	// 接收者阅读时间
	private long readed_dt;

	/**
	 * The flags take the 0 and 1 values given in the field comments, but the setters accept any
	 * int without checking that range.
	 */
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
		// The text begins with the label MessageStatus rather than the class name, so logs show
		// this object under that label.
		return "MessageStatus [user_id=" + user_id + ", message_id="
				+ message_id + ", status=" + status + ", rec_state="
				+ rec_state + ", send_state=" + send_state + ", readed_dt="
				+ readed_dt + "]";
	}

}
