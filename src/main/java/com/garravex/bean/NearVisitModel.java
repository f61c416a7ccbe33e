/*
 * Stores one visit record with host and visitor ids, two long timestamps, a status, an attached
 * VisitorInfoModel and a type for which the CONTENT and TITLE constants give values. toString
 * prints each of these except type.
 */
package com.garravex.bean;

public class NearVisitModel {

	private int id;
	private int host;
	private int visitor;
	private long visited_dt;
	private long created_dt;
	private int status;
	
	/**
	 * null until setVisitorInfo is called; toString then prints null for it.
	 */
	private VisitorInfoModel visitorInfo;
	
	/**
	 * type starts at 0, so a model whose type was never set counts as CONTENT; setType(TITLE)
	 * makes it 1.
	 */
	public static final int CONTENT = 0x00;
	public static final int TITLE = 0x01;
	
	private int type;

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
		return "NearVisitModel [id=" + id + ", host=" + host + ", visitor=" + visitor
				 + ", visited_dt=" + visited_dt +", created_dt=" + created_dt 
				 + ", status="+status
				 + ", visitorInfo="+visitorInfo
				 + "]";
	}
	
	
}
