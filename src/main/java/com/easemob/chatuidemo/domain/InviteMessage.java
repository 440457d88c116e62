package com.easemob.chatuidemo.domain;

/**
 * A friend invitation: the chat user name it came from and the reason given.
 */
public class InviteMessage {
	private String from;
	private String reason;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
