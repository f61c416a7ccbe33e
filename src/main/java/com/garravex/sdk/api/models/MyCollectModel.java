/*
 * Describes one item a user has saved: its own id, the owner's user_id, a resource reference given
 * by res_type and res_id, a separate int type, a long creation time and the nested ResModel.
 */
package com.garravex.sdk.api.models;

/**
 * 我的收藏
 */
public class MyCollectModel {
	private int id;
	private int user_id;// 用户的id
	private int res_type;// res资源类型
	private int res_id;// res的id
	/**
	 * type is a field separate from res_type; this class does not relate the two.
	 */
	private int type;
	private long created_dt;// 创建时间

	/**
	 * res stays null until set; toString prints it through its own toString.
	 */
	private ResModel res;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getRes_type() {
		return res_type;
	}

	public void setRes_type(int res_type) {
		this.res_type = res_type;
	}

	public int getRes_id() {
		return res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCreated_dt() {
		return created_dt;
	}

	public void setCreated_dt(long created_dt) {
		this.created_dt = created_dt;
	}

	public ResModel getRes() {
		return res;
	}

	public void setRes(ResModel res) {
		this.res = res;
	}

	@Override
	public String toString() {
		return "MyCollectModel [id=" + id + ", user_id=" + user_id
				+ ", res_type=" + res_type + ", res_id=" + res_id + ", type="
				+ type + ", created_dt=" + created_dt + ", res=" + res + "]";
	}

}
