/*
 * Plain holder whose four fields are read and assigned as given, with no conversion between them.
 */
package com.garravex.bean;

/**
 * 登录记录
 * 
 */
public class NoteLoginModel {
	

    /**
     * id and login_count are doubles, so a whole count prints as 3.0, for example, while login_dt
     * is an int.
     */
    private double id;
	
	private double login_count;

	private int login_dt;

	private String login_ip;

	public double getId() {
		return id;
	}

	public void setId(double id) {
		this.id = id;
	}

	public double getLogin_count() {
		return login_count;
	}

	public void setLogin_count(double login_count) {
		this.login_count = login_count;
	}

	public int getLogin_dt() {
		return login_dt;
	}

	public void setLogin_dt(int login_dt) {
		this.login_dt = login_dt;
	}

	public String getLogin_ip() {
		return login_ip;
	}

	public void setLogin_ip(String login_ip) {
		this.login_ip = login_ip;
	}
	

}
