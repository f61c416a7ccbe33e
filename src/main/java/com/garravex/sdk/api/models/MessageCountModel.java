/*
 * Both values are kept as Strings, so callers parse count and created_dt themselves; each is null
 * until set.
 */
package com.garravex.sdk.api.models;

/**
 * 每个类型各自的最新消息数和最新时间
 *
 */
public class MessageCountModel {
	private String count;
	private String created_dt;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCreated_dt() {
		return created_dt;
	}

	public void setCreated_dt(String created_dt) {
		this.created_dt = created_dt;
	}

}
