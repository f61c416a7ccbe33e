/*
 * One play-history entry: ids and play time as strings, resource type and platform as int codes, a
 * created time as long, and a nested format object with its details.
 */
package com.garravex.sdk.api.models;

public class VideoPlayRecordModel {
	/**
	 * The ids are Strings here, unlike the int ids in the other models, so callers comparing
	 * against those must convert.
	 */
	private String res_id;
	private String period_id;
	private String user_id;
	private String play_time;
	private int res_type;
	private int platform;
	private long created_dt;
	/**
	 * format is null until setFormat runs; callers reading its fields must check first.
	 */
	private VideoPlayRecordFormatModel format;

	public String getRes_id() {
		return res_id;
	}

	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}

	public String getPeriod_id() {
		return period_id;
	}

	public void setPeriod_id(String period_id) {
		this.period_id = period_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPlay_time() {
		return play_time;
	}

	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}

	public int getRes_type() {
		return res_type;
	}

	public void setRes_type(int res_type) {
		this.res_type = res_type;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public long getCreated_dt() {
		return created_dt;
	}

	public void setCreated_dt(long created_dt) {
		this.created_dt = created_dt;
	}

	public VideoPlayRecordFormatModel getFormat() {
		return format;
	}

	public void setFormat(VideoPlayRecordFormatModel format) {
		this.format = format;
	}
}
