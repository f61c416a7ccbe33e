/*
 * Stores one record of ids, a type code, a long created_dt and an attached ResModel, and orders
 * records by id through compareTo, so sorting a list puts them in ascending id order. toString
 * prints every instance field, with res shown through its own toString.
 */
package com.garravex.bean;

import java.io.Serializable;

public class MyCollectModel implements Serializable, Comparable<MyCollectModel>{
	
	@Override
	public String toString() {
		return "MyCollectModel [id=" + id + ", user_id=" + user_id + ", res_type=" + res_type + ", res_id=" + res_id
				+ ", type=" + type + ", created_dt=" + created_dt + ", res=" + res + "]";
	}

	private static final long serialVersionUID = 1L;
	
	private int id;
	private int user_id;
	private int res_type;
	private int res_id;
	private int type;
	/**
	 * A long, unlike the int ids, stored exactly as given with no unit conversion.
	 */
	private long created_dt;
	
	/**
	 * Holds whatever ResModel reference the setter was given, or null until then; toString prints
	 * null in that case.
	 */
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
	 * Orders models by id; returns 0 when the other model has the same id.
	 */
	@Override
	public int compareTo(MyCollectModel o) {
		
		// A null argument yields 1 rather than throwing. Otherwise models are ordered by ascending id.
		if (o==null) {
			return 1;
		}else {
			return Integer.compare(this.id, o.getId()); 
		}
	}
}
