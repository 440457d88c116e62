// Stand-in for the Easemob chat SDK's EMConversation (the messages exchanged with one chat user or in one group), kept in the device-side store (ChatStore).
package com.easemob.chat;

import java.util.List;

public class EMConversation {

	private final String user;

	private final String username;

	private final List<EMMessage> messages;

	EMConversation(String user, String username, List<EMMessage> messages) {
		this.user = user;
		this.username = username;
		this.messages = messages;
	}

	/** The other chat user, or the group id. */
	public String getUserName() {
		return username;
	}

	/** The messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getMsgCount() {
		return messages.size();
	}

	/** The newest message, or null. */
	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * Adds the message to the conversation and keeps it in the device-side store (when a chat
	 * user is logged in).
	 */
	public void addMessage(EMMessage message) {
		messages.add(message);
		if (user != null) {
			ChatStore.save(user, message);
		}
	}
}
