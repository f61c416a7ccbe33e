/*
 * Groups one MessageCountModel per message category: reply, support and system. Any category not
 * set stays null, so callers check each before reading its count; toString nests each one's own
 * toString.
 */
package com.garravex.sdk.api.models;

public class MessageNewCountModel {
	private MessageCountModel reply;
	private MessageCountModel support;
	private MessageCountModel system;

	public MessageCountModel getSystem() {
		return system;
	}

	public void setSystem(MessageCountModel system) {
		this.system = system;
	}

	public MessageCountModel getReply() {
		return reply;
	}

	public void setReply(MessageCountModel reply) {
		this.reply = reply;
	}

	public MessageCountModel getSupport() {
		return support;
	}

	public void setSupport(MessageCountModel support) {
		this.support = support;
	}

	@Override
	public String toString() {
		return "MessageNewCountModel [reply=" + reply + ", support=" + support
				+ ", system=" + system + "]";
	}

}
