package com.garravex.bean;

import java.io.Serializable;

public class MyCollectModel implements Serializable, Comparable<MyCollectModel>{
	
	@Override
	public String toString() {
		return "MyCollectModel [id=" + id + ", user_id=" + user_id + ", res_type=" + res_type + ", res_id=" + res_id
				+ ", type=" + type + ", created_dt=" + created_dt + ", res=" + res + "]";
	}

	/**
	 * Pinned to 1L so that compatible field additions do not by themselves stop earlier serialized
	 * instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	private int user_id;
	private int res_type;
	private int res_id;
	private int type;
	private long created_dt;
	
	private ResModel  res;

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
	
	
	/**
	 * Returns 0 when the other model has the same id, otherwise 1.
	 */
	@Override
	public int compareTo(MyCollectModel o) {
		
		// A null argument falls into the else branch and yields 1 rather than throwing. The result
		// is never negative, so for different ids a.compareTo(b) and b.compareTo(a) both return 1;
		// only id equality is expressed.
		if (o!=null&&o.getId()==this.id) {
			return 0;
		}else {
			return 1; 
		}
	}
}
