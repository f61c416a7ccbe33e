/*
 * Record of one visit to a user's home page, also usable as a header row through its type field.
 * Fields are set one by one through setters with no checks on their values.
 */
package com.garravex.sdk.api.models.homepage;

import com.garravex.bean.VisitorInfoModel;

public class NearVisitModel {

	/**
	 * The two values type is compared against, CONTENT for a visit row and TITLE for a header row;
	 * a new object has type 0, which is CONTENT.
	 */
	public static final int CONTENT = 0;
	public static final int TITLE = 1;
	private int type; // 类型 0内容 1头部
	private int id; // ID
	private int host; // 被访问者id
	private int visitor; // 访问者id
	private long visited_dt; // 访问时间
	private long created_dt; // 创建时间
	private int status; // 状态
	private VisitorInfoModel visitorInfo; // 用户信息

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHost() {
		return host;
	}

	public void setHost(int host) {
		this.host = host;
	}

	public int getVisitor() {
		return visitor;
	}

	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}

	public long getVisited_dt() {
		return visited_dt;
	}

	public void setVisited_dt(long visited_dt) {
		this.visited_dt = visited_dt;
	}

	public long getCreated_dt() {
		return created_dt;
	}

	public void setCreated_dt(long created_dt) {
		this.created_dt = created_dt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public VisitorInfoModel getVisitorInfo() {
		return visitorInfo;
	}

	public void setVisitorInfo(VisitorInfoModel visitorInfo) {
		this.visitorInfo = visitorInfo;
	}

	@Override
	public String toString() {
		// Lists every field except type, so a header row and a visit row with equal other fields
		// print alike.
		return "NearVisitModel [id=" + id + ", host=" + host + ", visitor="
				+ visitor + ", visited_dt=" + visited_dt + ", created_dt="
				+ created_dt + ", status=" + status + ", visitorInfo="
				+ visitorInfo + "]";
	}

}
