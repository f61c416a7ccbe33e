package com.garravex.xshuanxinlib.chat.domain;

/**
 * A contact of the chat list: user name, nickname and the header letter it is sorted under.
 */
public class User {
	private String username;
	private String nick;
	private String header;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
