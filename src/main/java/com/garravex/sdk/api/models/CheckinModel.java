/*
 * Pairs an int code with a CheckinConentModel payload; content stays null until set, and toString
 * embeds the payload's own toString.
 */
package com.garravex.sdk.api.models;

public class CheckinModel {
	private int code;
	private CheckinConentModel content;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public CheckinConentModel getContent() {
		return content;
	}

	public void setContent(CheckinConentModel content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "CheckinModel [code=" + code + ", content=" + content + "]";
	}

}
