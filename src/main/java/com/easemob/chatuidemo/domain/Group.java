package com.easemob.chatuidemo.domain;

/**
 * A chat group: its id and its members as comma-separated chat user names.
 */
public class Group {
	private String groupId;
	private String allusers;

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAllusers() {
		return allusers;
	}

	public void setAllusers(String allusers) {
		this.allusers = allusers;
	}
}
